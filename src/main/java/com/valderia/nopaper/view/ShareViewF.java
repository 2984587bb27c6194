/*
 * Shows a share panel with an editable text box and an optional image preview, used as the body of
 * a PopupWindow. setView fills the text, loads the image file and stores the popup. The send
 * button checks for non-empty text and a network state other than 3, disables itself and calls
 * publishStory on the hosting IssueViewActivity. setView must run before destroyView, because
 * destroyView dismisses the popup that only setView stores.
 */
package com.valderia.nopaper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valderia.nopaper.IssueViewActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.SystemMethod;

public class ShareViewF extends RelativeLayout {
	/**
	 * Compared with String.length(), so 140 chars keep send enabled and a 141st disables it.
	 */
	public static final int MAX_LENGTH = 140;
	private EditText editShre;
	private ImageView imgShare;
	private Button btnShare;
	private Button btnBack;
	private String mPicPath = "";
	private Context mContext;
	private PopupWindow mPopupWindow;
	private Bitmap mBitmap;
	private String mContent = "";
	/**
	 * Reads the live edit box, so it reflects edits made after setView, unlike mContent.
	 */
	public String GetCommentText() {
		return editShre.getText().toString();
	}
	/**
	 * Null when setView got no image, when BitmapFactory could not decode the file, or after
	 * destroyView recycled it.
	 */
	public Bitmap GetPicBitmap() {
		return mBitmap;
	}
	public ShareViewF(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_share, this);
		editShre = (EditText) findViewById(R.id.editShre);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnBack = (Button) findViewById(R.id.btnBack);
		editShre.setText(mContent);
		// Disable sharing and warn while the text is longer than MAX_LENGTH
		editShre.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change while over the limit shows another toast, e.g. typing from 141 to
				// 143 chars gives three.
				String strText = editShre.getText().toString();
				int len = strText.length();
				if (len <= MAX_LENGTH) {
					if (!btnShare.isEnabled()) {
						btnShare.setEnabled(true);
					}
				} else {
					showToast(mContext.getText(R.string.share_too_long)
							.toString());
					if (btnShare.isEnabled()) {
						btnShare.setEnabled(false);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnShare.setOnClickListener(mSendClickListener);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				destroyView();
			}

		});
	}

	public void setView(String title, String img, PopupWindow pPopupWindow) {
		mPopupWindow = pPopupWindow;
		if (title == null || title.equals("")) {
			mContent = mContext.getString(R.string.share_text);
		} else {
			mContent = title;
		}
		// setText fires the watcher above, so a title longer than MAX_LENGTH disables send at
		// once.
		editShre.setText(mContent);
		if (img == null || img.equals("")) {
			imgShare.setVisibility(View.GONE);
			mPicPath = "";
		} else {
			imgShare.setVisibility(View.VISIBLE);
			// No separator is inserted, so img is joined to FilePathRoot as is, e.g. FilePathRoot
			// + "p1.jpg".
			mPicPath = SystemMethod.FilePathRoot + img;
			mBitmap = BitmapFactory.decodeFile(mPicPath);

			imgShare.setImageBitmap(mBitmap);
		}
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order: empty text first, then network state 3, which raises the
			// no_netword alert.
			mContent = editShre.getText().toString();
			if (mContent.equals("")) {
				SystemMethod.showAlertDialog(mContext,
						mContext.getString(R.string.share_no_null), null);
			} else if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						mContext.getString(R.string.no_netword), null);
			} else {
				// Blocks repeat taps; only EnableShare or a text change within the limit enables
				// it again. The context must be an IssueViewActivity for the cast below.
				btnShare.setEnabled(false);
				((IssueViewActivity) mContext).publishStory();
			}
		}

	};

	public void EnableShare() {
		btnShare.setEnabled(true);
	}

	public void destroyView() {
		// The image view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		imgShare.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Posts through Activity.runOnUiThread, so the context must be an Activity.
	 */
	private void showToast(final String text) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

}
