/*
 * Popup content that asks the user to log in, register or go back, and shows the user's screen
 * name. setData must run before any button is pressed, because the click handler uses the popup
 * window, parent view and listener it stores. Every click first dismisses the popup. Login then
 * reuses the same PopupWindow with a LoginWindowView as its new content. Register and back are
 * handed to the OnChooseClickListener.
 */
package com.valderia.nopaper.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.UserInfo;

public class ChooseView extends RelativeLayout {

	private Context mContext;
	private Button btnChoose_login, btnChoose_register,btnChoose_back;
	private PopupWindow mPopupWindow;
	private ProgressDialog progressDialog;

	/**
	 * Only passed on to LoginWindowView when the user chooses to log in.
	 */
	private int mType;
	private TextView txtName;
	private UserInfo mUserInfo;

	private OnChooseClickListener mOnChooseClickListener;
	private View mParentView;

	public ChooseView(Context context) {
		super(context);

		mContext = context;

		LayoutInflater.from(mContext).inflate(R.layout.view_register_or_login, this);

		txtName = (TextView) findViewById(R.id.txtName);

		btnChoose_login = (Button) findViewById(R.id.btnChoose_login);
		btnChoose_register = (Button) findViewById(R.id.btnChoose_register);
		btnChoose_back = (Button) findViewById(R.id.btnChoose_back);

		btnChoose_login.setOnClickListener(clickListener);
		btnChoose_register.setOnClickListener(clickListener);
		btnChoose_back.setOnClickListener(clickListener);

		// 進度
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);

	}

	public void destroyView() {
	}

	/**
	 * 設定說明小視窗
	 * 
	 */
	public void setData(int Type, UserInfo userInfo, View parentView, PopupWindow popupWindow, OnChooseClickListener oOnChooseClickListener) {
		// A null userInfo leaves the earlier user and the shown name in place. Register and login
		// still receive mUserInfo, which may then be null.
		mType = Type;
		if (userInfo != null) {
			mUserInfo = userInfo;
			txtName.setText(mUserInfo.getScreenName());
		}

		mParentView = parentView;
		mPopupWindow = popupWindow;

		mOnChooseClickListener = oOnChooseClickListener;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// mPopupWindow comes from setData; a click before setData throws a
			// NullPointerException here.
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss(); // 窗口關閉

			switch (v.getId()) {
			case R.id.btnChoose_login:
				// The dismissed window is reused: its content is swapped for the login view,
				// update applies the change, and it is shown again centred over mParentView.
				LoginWindowView oLoginWindowView = new LoginWindowView(mContext);
				oLoginWindowView.createView(mType, mUserInfo, mPopupWindow, mOnChooseClickListener);
				mPopupWindow.setContentView(oLoginWindowView);
				mPopupWindow.update();
				// 顯示PopupWindow
				mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
				break;
			case R.id.btnChoose_register:
				if (mOnChooseClickListener != null)
					mOnChooseClickListener.OnChooseRegister(mUserInfo);
				break;
			// Back and any other id end up here and report a cancel.
			default:
				if (mOnChooseClickListener != null)
					mOnChooseClickListener.OnCanceled();
				break;
			}
		}
	};

}
