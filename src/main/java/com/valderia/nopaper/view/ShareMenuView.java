/*
 * Share menu shown in a popup, with Facebook, Weibo, Twitter and close buttons. setView must be
 * called first to supply the page, the popup, and the parent view the popup is shown over. A share
 * click dismisses the menu, then requires a network and a logged-in user. Facebook also needs a
 * bound ID and hands off to IssueViewActivity. Weibo and Twitter need a stored token, then reuse
 * the same popup for a share form filled with the page title and small image.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.valderia.nopaper.IssueViewActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.AccessTokenKeeperWeibo;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;

public class ShareMenuView extends RelativeLayout {
	private Context mContext;
	private Button btnShareF;
	private Button btnShareW;
	private Button btnShareT;
	private Button btnShareC;
	
	private clsPage mClsPage;
	private PopupWindow mPopupWindow;	
	private View mParentView;

	/**
	 * The menu is dismissed before any check, so when a check fails only the alert remains.
	 */
	private OnClickListener clickListener = new OnClickListener() { 
		
		public void onClick(View v) {
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			
			
			int result = SystemMethod.getNetWorkState(mContext);
			
        	// 無網路
			if (result == 3){
				
				SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.no_netword), null);
				return;
        		
        	} else {
			
			
			    //分享功能要登入
				String userID =UserKeeper.getUserID(mContext);
		
				if (userID.isEmpty()){
				
					SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.share_no_login), null);											
					return;				
				} else {
			
					switch (v.getId()) {
					case R.id.btnShareF:
							
						Session oActiveSession = SystemMethod.CurrSession;							
						
						String FBID = UserKeeper.getSocial(mContext, 1);					
						//fb未綁定
						if (FBID.isEmpty()){
							
							SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.share_no_bind), null);				
							return;
						}
						
		
						// The context must be an IssueViewActivity, or this cast throws.
						IssueViewActivity oIssueView = (IssueViewActivity)mContext;
							
						// With no session or a closed one, a Facebook login runs first; otherwise
						// the session is set up and the share view is shown directly.
						if ((oActiveSession == null) ||(oActiveSession.isClosed())){
								
							oIssueView.FBLogin(userID);
								
						}else {
								
							oIssueView.InitFBSession();
							oIssueView.ShowFBView();
						
						}
						
						break;
					case R.id.btnShareW:
		                if (TextUtils.isEmpty(AccessTokenKeeperWeibo.readAccessToken(mContext,userID).getToken())) {
		        			SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.share_no_bind), null);							
		        			return;                	
		                    
		                } else {			                
		                					                    	
	                    	// The same popup gets the share form as new content, and update
	                    	// applies it before the popup is shown again, centered over the parent
	                    	// view.
	                    	ShareViewW weiboShareView = new ShareViewW(mContext);						
	                    	mPopupWindow.setContentView(weiboShareView);							
		                	weiboShareView.setView(GetTitle(),GetImageFile(),mPopupWindow);			                	
		                	mPopupWindow.update();							
		                	mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);		                    
		                }						
						break;
					case R.id.btnShareT:
		                if (TextUtils.isEmpty(AccessTokenKeeperTwitter.readAccessToken(mContext,userID).getToken())) {
		        			SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.share_no_bind), null);							
		        			return;                	
		                    
		                } else {			                	
		                	
	                    	// Same flow as Weibo: the popup that held the menu now holds the
	                    	// Twitter form.
	                    	ShareViewT twitterShareView = new ShareViewT(mContext);						
	                    	mPopupWindow.setContentView(twitterShareView);							
	                    	twitterShareView.setView(GetTitle(),GetImageFile(),mPopupWindow);			                	
		                	mPopupWindow.update();							
		                	mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);		                    
		                }
						
						
						break;
					}
				}
        	}
		
		}
	};
	
	   /**
	    * Returns an empty string when no page was set, so share forms get text rather than null.
	    */
	   private String GetTitle(){
	   	  
	   	   String strTitle = "";
	   	   if (mClsPage != null)
	   		   strTitle = mClsPage.getTitle();
	   	   
	   	   return strTitle;
	   	      	   
	   }
	   
	   /**
	    * Same fallback as GetTitle, for the page's small image name.
	    */
	   private String GetImageFile(){
		   	  
		   String strImageFile = "";
		   if (mClsPage != null)
			   strImageFile = mClsPage.getSmallImgName();
		   
		   return strImageFile;
		      	   
		}	   
	
	public ShareMenuView(Context context) {
		super(context);
		mContext = context;					

		
		LayoutInflater.from(mContext).inflate(R.layout.view_share_menu, this);
		btnShareF = (Button) findViewById(R.id.btnShareF);
		btnShareW = (Button) findViewById(R.id.btnShareW);
		btnShareT = (Button) findViewById(R.id.btnShareT);
		btnShareC = (Button) findViewById(R.id.btnShareC);
		
		btnShareF.setOnClickListener(clickListener);
		btnShareW.setOnClickListener(clickListener);
		btnShareT.setOnClickListener(clickListener);
		// Close only dismisses the popup and skips the network and login checks.
		btnShareC.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
			}
		});

}
	
	
	/**
	 * Must be called before any button is clicked, since every handler uses mPopupWindow.
	 */
	public void setView(clsPage clsPage,PopupWindow popupWindow, View parent){
		
		mClsPage = clsPage;
		mPopupWindow = popupWindow;
		mParentView = parent;		
		
	}


}
