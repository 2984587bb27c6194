/*
 * Email and password login form shown inside a popup window. createView must be called before any
 * button is pressed, since both handlers use the popup, the listener and the type stored there.
 * The login button checks the input and the network, fills one social ID slot chosen by the type,
 * and runs AsyncLogin. Its result code either closes the popup and reports OnLogined, or shows a
 * matching alert. The back button closes the popup and reports OnCanceled.
 */
package com.valderia.nopaper.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.webservice.UserWSHelper;

public class LoginWindowView extends RelativeLayout{
	private Context mContext;
	private EditText editEmail;
	private EditText editPass;
	private Button loginBtn;
	private Button backBtn;	
	
    private OnChooseClickListener mOnChooseClickListener;
    private PopupWindow mPopupWindow;
    private ProgressDialog progressDialog;
    private int mType;
    private UserInfo mUserInfo;

	/**
	 * Type chooses which social slot receives the user's social ID at login: 2, 3 or 4. Any other
	 * value sends all three slots empty.
	 */
	public void createView(int Type,UserInfo userInfo,PopupWindow popupWindow,OnChooseClickListener pOnChooseClickListener) {
		
			mType = Type;
		    mUserInfo = userInfo;
		    mPopupWindow = popupWindow;
           	mOnChooseClickListener = pOnChooseClickListener;	
		
		
	}
	
	public void destroyView(){		
 
	}	
	
	
	public LoginWindowView(Context context) {
		super(context);
		mContext = context;		
		
		LayoutInflater.from(mContext).inflate(R.layout.view_login_window, this);			
		editEmail = (EditText) findViewById(R.id.editEmail);
		editPass = (EditText) findViewById(R.id.editPass);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(clickListener);
		loginBtn.setOnClickListener(loginBtnListener);
		
		// A single non-cancelable dialog that AsyncLogin shows before the request and dismisses
		// when the result arrives.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() { 
		
		public void onClick(View v) {
			
			// The backBtn case does nothing of its own; every click here dismisses the popup and
			// notifies the listener.
			switch (v.getId()) {
			case R.id.backBtn:
				break;
			}
			
			if (mPopupWindow.isShowing())
				mPopupWindow.dismiss();
			
		    if (mOnChooseClickListener != null)
		    	mOnChooseClickListener.OnCanceled();
			
		}
	};	
	
private View.OnClickListener loginBtnListener = new View.OnClickListener() { 
		
		public void onClick(View v) {
			
			String strEmail = editEmail.getText().toString();
			String strPass = editPass.getText().toString();
			// An empty email or password stops here with an alert, and no request is made.
			if (strEmail.equals("")|| strPass.equals("")){
				
				SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.login_no_null), null);				
				return;
				
			}
			
			
			
			int result = SystemMethod.getNetWorkState(mContext);
			
			// State 3 is handled as no network, which matches the alert that is shown.
			if (result == 3){
				
				SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.no_netword), null);
				return;
			}		
			
	        String strFacebook = "";
	        String strWeibo = "";
	        String strTwitter = "";
	        // Only the slot matching mType is filled. For example, type 3 sends the social ID as
	        // the Weibo value, with empty Facebook and Twitter values.
	        if (mType == 2){
	        	strFacebook = mUserInfo.getSocialID();
	        }

	        if (mType == 3){
	        	strWeibo = mUserInfo.getSocialID();
	        }

	        if (mType == 4){
	        	strTwitter = mUserInfo.getSocialID();
	        }		
			
			// Arguments are passed in the order doInBackground hands them to login: a leading "1",
			// then email, password and the three social IDs.
			new AsyncLogin().execute("1",strEmail,strPass,strFacebook,strWeibo,strTwitter);		
			
		}
	};	
	
	
    /**
     * The web-service login runs off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so they can touch the dialog and the fields.
     */
    class AsyncLogin extends AsyncTask<String, Integer, Integer> { 
    	 
        @Override 
        protected Integer doInBackground(String... params) { 
	       
	        UserWSHelper userWSHelper = new UserWSHelper(mContext);     
            
	        return userWSHelper.login(params[0], params[1], params[2], params[3], params[4], params[5]);
        } 

        @Override 
        protected void onPostExecute(Integer result) { 
        	
    		super.onPostExecute(result);
    		
    		if (progressDialog.isShowing()) 
    			progressDialog.dismiss();
    		
    		String msg = "";
    		
    		// Codes 2 and 12 share one message, and any code without a case gets the generic
    		// failure text. Only code 1 leaves msg empty, so no alert follows a success.
    		switch (result){
    		
    		case 1:
    			//登入成功
        		editEmail.setText("");
        		editPass.setText("");    			
    			if (mPopupWindow.isShowing())
    				mPopupWindow.dismiss();
    			
    		    if (mOnChooseClickListener != null)
    		    	mOnChooseClickListener.OnLogined(mType,mUserInfo);    			
    			break;    			
    		    		
    		case 2://用戶不存在
    		case 12:    			
    			msg = mContext.getString(R.string.login_fail2);
    			break;  	

    		case 3://傳入訊息不足
    			msg = mContext.getString(R.string.login_fail3);
    			break;  	
    			
    		case 4://該用戶已停用
    			msg = mContext.getString(R.string.login_fail4);
    			break;     			
    		
    		default:
    			msg = mContext.getString(R.string.login_fail);    		
    			break;
    		
    		}
    		
		    if (!msg.equals(""))
		    	SystemMethod.showAlertDialog(mContext, msg, null);
        	
        }

        @Override 
        protected void onPreExecute() { 
            super.onPreExecute();

        	progressDialog.setMessage(mContext.getString(R.string.logining));
        	progressDialog.show();        	
            
        }
	}	
	
	
}
