/*
 * An image button for joining a lottery. setData takes the lottery ID and an expiry day from the
 * component's properties, and InitControl sets the click listener. A tap stores the lottery ID on
 * the hosting IssueViewActivity. With a stored user it then runs CheckUserLotteryAsyncTask at
 * once; with no stored user it first shows a login popup and runs the same task after login.
 * InitControl does not call setData, so mLotteryID stays null until setData is called.
 */
package com.valderia.nopaper.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valderia.nopaper.IssueViewActivity;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsProperties;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.CheckUserLotteryAsyncTask;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.view.LoginWindowView;
import com.valderia.nopaper.view.OnChooseClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LuckyButton extends NoPaperImageView implements IPageControl{

	private clsComponent				moClsComponent;
	private String				mExpireday;
	private String				mLotteryID;

	private static final String TAG = "LuckyButton";
	public LuckyButton(Context context) {
		this(context, null);
	}

	public LuckyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(clsComponent pclsComponent)
	{

		// Properties match by exact name; a later match replaces an earlier one, and other names
		// are skipped.
		List<clsProperties> ocolProperties = pclsComponent.getcolComponentProperties(mContext);
		
		if(!ocolProperties.isEmpty())
		{
			for (clsProperties oclsProperties : ocolProperties) {
			
				if (oclsProperties!= null && oclsProperties.getPropertyName().equals("Expireday")) {
					mExpireday = oclsProperties.getPropertyValue();
					// The parsed day is midnight at its start in the default time zone, so a value
					// naming today already counts as past and is cleared. A value that fails to
					// parse leaves expiredate null and is kept as written.
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
					Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
					Date expiredate = null;
					try {
						expiredate = formatter.parse(mExpireday);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if(expiredate != null && expiredate.getTime() < curDate.getTime())
					{
						mExpireday = "";
					}
				} 
				else if (oclsProperties!= null && oclsProperties.getPropertyName().equals("LotteryID")) 
				{
					mLotteryID = oclsProperties.getPropertyValue();
				}
			}
		}
	}
	

	
	@Override
	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache,ViewGroup pCurrentView) {
		
		if(pComponent == null)
			return ;
		moClsComponent = pComponent;
		super.InitControl(moClsComponent,pimageCache,pCurrentView);
		
		
		this.setOnClickListener(mJoinLotteryListener);
	}

	@Override
	public void DestroyControl() {
		
		Log.d(TAG, "Destroy");
		
		DestoryView();
	}

	
	@Override
	public void RecycleControl() {
	    // Removes the shown bitmap; ReLoadControl then calls RefreshView.
	    this.setImageBitmap(null);	    
	    this.SetStatus("1");
	}
	
	
	@Override
	public void ReLoadControl() {
		this.RefreshView() ;
	}

	private View.OnClickListener  mJoinLotteryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			OnChooseClickListener mLoginedListener = new OnChooseClickListener() {

				@Override
				public void OnLogined(int pcomponentID, UserInfo pUserInfo) {
					
					// Read again rather than captured, because the user read below was null when
					// this popup opened.
					clsUser oclsUser = UserKeeper.readUser(mContext);
					CheckUserLotteryAsyncTask task = new CheckUserLotteryAsyncTask(oclsUser.getUserID(),mLotteryID,mContext);

					task.execute("");
				}

				@Override
				public void OnCanceled() {
					
					
					
				}


				@Override
				public void OnChooseRegister(UserInfo mUserInfo) {

					
					
					
				}
			};
			
			
			clsUser oclsUser = UserKeeper.readUser(mContext);
			//设置当前的本期ID
			((IssueViewActivity)mContext).CurLotteryID = mLotteryID;
			
			if(oclsUser==null)//未注册
			{
				LoginWindowView oLoginWindowView = new LoginWindowView(mContext);
				// The last argument makes the popup focusable, so it takes input until it is
				// dismissed.
				PopupWindow oPopupWindow = new PopupWindow(oLoginWindowView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
				
				oLoginWindowView.createView(1, null, oPopupWindow,mLoginedListener);
				oPopupWindow.update();
				// mContext is cast to IssueViewActivity above, and to Activity here, so it must be
				// one.
				oPopupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				
			}
			else
			{
				//判断该用户是否已经加入 该抽奖
				CheckUserLotteryAsyncTask task = new CheckUserLotteryAsyncTask(oclsUser.getUserID(),mLotteryID,mContext);
				task.execute("");
				
			}
		}
	};
	
	/**
	 * Returns "" when setData found no Expireday or cleared it as past; otherwise the stored text.
	 */
	public String getExpireday()
	{
		return mExpireday == null ? "" : mExpireday;
	}
	
}
