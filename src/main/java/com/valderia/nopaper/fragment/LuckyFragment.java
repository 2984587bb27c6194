/*
 * Shows the current lottery as a scaled background image, with two tappable hotspots laid over it:
 * one shares the lottery and one joins it. onCreateView works out a scale factor and centring
 * margins from the screen size. onStart either fetches the lottery on a background task or lays
 * out at once, and both paths end in setLuckyView. The join hotspot opens a login popup when no
 * user is stored and then runs a check task. onActivityResult starts the join task when the
 * user-info request returns OK. oClsLottery is shared by the fetch task, the layout code and both
 * click listeners.
 */
package com.valderia.nopaper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsLottery;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.CheckUserLotteryAsyncTask;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.JoinLotteryAsyncTask;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.view.LoginWindowView;
import com.valderia.nopaper.view.OnChooseClickListener;
import com.valderia.nopaper.view.ValderiaImageView;
import com.valderia.nopaper.webservice.LotteryWSHelper;

public class LuckyFragment extends Fragment {
	public final static String TAG = "LuckyFragment";

	/**
	 * Passed to imgLottery.LoadImage and destroyed in onStop; setLuckyView loads the image again
	 * on the next start.
	 */
	private ImageCache1 oImageCache = new ImageCache1();
	private ValderiaImageView imgLottery;
	/**
	 * Null until the web service returns a lottery; it is kept across stop and start, so a later
	 * onStart reuses it and does not fetch again.
	 */
	private clsLottery oClsLottery;
	private LinearLayout oLoadingLayout;
	private ImageView btnShare, btnJoin;
	private AbsoluteLayout oLuckyLayout;
	private Context mContext;

	/**
	 * Set by CalculateLuckyScaling, which sets one of the two to zero, so setLuckyView applies
	 * either top and bottom margins or left and right margins.
	 */
	private int MarginsTop, MarginsLeft;
	/**
	 * Design units per screen pixel; getScaledValue divides by it to turn design units into
	 * pixels.
	 */
	private double Scaling;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		mContext = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance().setContext(mContext);
		EasyTracker.getTracker().sendView("Lucky");

		// A fetch runs only when no lottery is held and getNetWorkState does not return 3;
		// otherwise setLuckyView runs directly and shows either the held lottery or a standby
		// image.
		if (oClsLottery == null) {
			int iResult = SystemMethod.getNetWorkState(mContext);

			if (iResult != 3) {
				GetDataAsyncTask oGetDataAsyncTask = new GetDataAsyncTask();
				oGetDataAsyncTask.execute("");
			} else {
				setLuckyView();
			}
		} else {
			setLuckyView();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the image and its cache on every stop; onStart rebuilds them through
		// setLuckyView.
		imgLottery.DestoryImageView();
		oImageCache.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lucky, container, false);

		oLoadingLayout = (LinearLayout) v.findViewById(R.id.layoutLoading);
		oLuckyLayout = (AbsoluteLayout) v.findViewById(R.id.layoutLottery);
		
		imgLottery = (ValderiaImageView) v.findViewById(R.id.imgLottery);

		// Must run here, because setLuckyView in onStart reads Scaling and the margins.
		CalculateLuckyScaling();
		
		return v;
	}

	private class GetDataAsyncTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			oLoadingLayout.setVisibility(View.VISIBLE);
			oLuckyLayout.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// onPostExecute ignores this flag; setLuckyView checks oClsLottery itself, so a thrown
			// exception leaves it null and the standby image is shown.
			Boolean blnResult = false;
			LotteryWSHelper oLotteryWSHelper;

			try {
				oLotteryWSHelper = new LotteryWSHelper(mContext);
				oClsLottery = oLotteryWSHelper.getCurrentLottery();

				if (oClsLottery != null) {
					blnResult = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return blnResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			setLuckyView();
		}
	}

	private void setLuckyView(){
		String strFilePath = FileUtils.getRootPath() + "NoPaper/lottery/";
		
		oLoadingLayout.setVisibility(View.GONE);
		oLuckyLayout.setVisibility(View.VISIBLE);
		
		/**
		 * 背景放置於 RelativeLayout 中
		 * 需要动态设置oLuckyLayout之位置及大小
		 */
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oLuckyLayout
				.getLayoutParams();

		// The layout keeps the design aspect ratio, and the margins centre it in the leftover
		// space.
		params.width = getScaledValue(SystemMethod.BasicWidth);
		params.height = getScaledValue(SystemMethod.BasicHeight);
		if (MarginsTop > 0)
			params.setMargins(0, MarginsTop, 0, MarginsTop);
		else
			params.setMargins(MarginsLeft, 0, MarginsLeft, 0);
		
		if (oClsLottery != null) {
			//设置背景
			imgLottery.LoadImage(
					strFilePath,
					"http://app.example/lottery/",
					oClsLottery.getPhoto(), null,oImageCache);
			
			// The buttons of an earlier start are removed before new ones are added.
			oLuckyLayout.removeView(btnJoin);
			oLuckyLayout.removeView(btnShare);
			//设置参与活动按钮
			btnJoin = new ImageView(mContext);
			// Hotspot geometry comes from the lottery record and goes through
			// SystemMethod.getScaledValue, not this class's own getScaledValue.
			AbsoluteLayout.LayoutParams btnParams = new AbsoluteLayout.LayoutParams(
					SystemMethod.getScaledValue(oClsLottery.getBtnWidth()),
					SystemMethod.getScaledValue(oClsLottery.getBtnHeight()),									 										  
					SystemMethod.getScaledValue(oClsLottery.getBtnX()),
					SystemMethod.getScaledValue(oClsLottery.getBtnY()));
			oLuckyLayout.addView(btnJoin, btnParams);
			btnJoin.setOnClickListener(mJoinLotteryListener);
			
			//设置分享按钮
			btnShare = new ImageView(mContext);
			AbsoluteLayout.LayoutParams shareBtnParams = new AbsoluteLayout.LayoutParams(
					SystemMethod.getScaledValue(oClsLottery.getShareBtnWidth()),
					SystemMethod.getScaledValue(oClsLottery.getShareBtnHeight()),					
						 										  
					SystemMethod.getScaledValue(oClsLottery.getShareBtnX()),
					SystemMethod.getScaledValue(oClsLottery.getShareBtnY()));	
			
			oLuckyLayout.addView(btnShare, shareBtnParams);
			btnShare.setOnClickListener(btnSharelistener);
				
		} else {
			// No lottery is held, so the standby image is picked by network state, using the same
			// check as onStart.
			int iResult = SystemMethod.getNetWorkState(mContext);
			if (iResult != 3) {
				imgLottery.LoadImgFromRes(R.drawable.lucky_draw_standby0a);
			} else {
				imgLottery.LoadImgFromRes(R.drawable.lucky_draw_standby);
			}
		}

	}
	
	private void CalculateLuckyScaling(){
		// Worked example with design 480x800 on a 960x1700 screen: Scaling is 0.5, CurrHeight is
		// 1700-148=1552, and the scaled standard height of 726 gives 1452, which is not greater,
		// so MarginsTop=(1552-1452)/2=50. On a 960x1500 screen CurrHeight is 1352, which is
		// smaller, so Scaling becomes 726/1352≈0.537, the width scales to 894 and
		// MarginsLeft=(960-894)/2=33.
		Scaling = SystemMethod.BasicWidth / (double) SystemMethod.ScreenWidth;

		// The same 74 design units are taken off both heights before they are compared.
		int StandardHeight = SystemMethod.BasicHeight - 74;
		int CurrHeight = SystemMethod.ScreenHeight-getScaledValue(74);
		if (getScaledValue(StandardHeight)
				 > CurrHeight) { //高度缩放

			// Height-limited case: the scale is rebased on height, and the design width then fits
			// inside the screen with side margins.
			Scaling = StandardHeight / (double) CurrHeight;
			MarginsLeft = (SystemMethod.ScreenWidth
					- getScaledValue(SystemMethod.BasicWidth))  //一半的宽度
					/ 2;
			MarginsTop = 0;
		} else { //宽度缩放
			MarginsTop = (CurrHeight
					- getScaledValue(StandardHeight)) 
					/ 2;
			MarginsLeft = 0;
		}		
	}
	
	  private int getScaledValue(int val)
	    { 
	    	// Math.rint rounds exact halves to the nearest even integer.
	    	return (int)  Math.rint( val/Scaling);
	    }
	
	private View.OnClickListener btnSharelistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The share hotspot is only added when oClsLottery is set, so the lottery is present
			// when this runs.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, oClsLottery.getShareContent());
			mContext.startActivity(Intent.createChooser(share, ""));
		}
	};

	private View.OnClickListener mJoinLotteryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String strLotteryID = oClsLottery.getLotteryID();
			clsUser oclsUser = UserKeeper.readUser(mContext);
			// With no stored user, a login popup is shown; after login the user is read again and
			// the check task runs with the lottery ID captured above.
			if (oclsUser == null) {
			
				OnChooseClickListener mLoginedListener = new OnChooseClickListener() {
					
					@Override
					public void OnLogined(int type, UserInfo mUserInfo) {
						clsUser oclsUser = UserKeeper.readUser(mContext);
						
						CheckUserLotteryAsyncTask oCheckUserLotteryAsyncTask = new CheckUserLotteryAsyncTask(
								oclsUser.getUserID(), strLotteryID, mContext);

						oCheckUserLotteryAsyncTask.execute( "");
					}
					
					@Override
					public void OnChooseRegister(UserInfo mUserInfo) {
						
					}

					@Override
					public void OnCanceled() {
						
					}
				};
					
				LoginWindowView view = new LoginWindowView(mContext);				
				final PopupWindow mPopupWindow = new PopupWindow(view,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);	
				
				view.createView(1, null, mPopupWindow,mLoginedListener);
				
				mPopupWindow.update();
				// The cast holds because mContext is set from getActivity in onCreate.
				mPopupWindow.showAtLocation(((Activity) mContext)
						.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					
			} else {
				CheckUserLotteryAsyncTask oCheckUserLotteryAsyncTask = new CheckUserLotteryAsyncTask(
						oclsUser.getUserID(), strLotteryID, mContext);

				oCheckUserLotteryAsyncTask.execute( "");
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			// Joining needs both a stored user and oClsLottery; both are read again here when the
			// result arrives.
			case SystemMethod.FILL_USER_INFO_REQUESTCODE:
				if (resultCode == Activity.RESULT_OK) {
					clsUser oClsUser = UserKeeper.readUser(mContext);
					String userID = oClsUser.getUserID();
					
					JoinLotteryAsyncTask oJoinLotteryAsyncTask = new JoinLotteryAsyncTask(
							userID, oClsLottery.getLotteryID(), mContext);

					oJoinLotteryAsyncTask.execute( );
				}
				break;
			default:
				break;

		}			

	}

}
