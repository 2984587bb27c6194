/*
 * Runs the login screen: email and password login, a password-reset dialog, and Facebook, Weibo
 * and Twitter sign-in. Each path either calls UserWSHelper in an AsyncTask or hands off to an
 * outside authorization flow, and every success ends in NavActivity.LoginSuccess. The host
 * activity's SocialType field is written when a flow starts and read later in onActivityResult to
 * tell which flow a result belongs to. When a social result calls for it, a ChooseView popup lets
 * the user link or register, and that choice comes back through mLoginedListener. One
 * progressDialog field is shared by all the background tasks.
 */
package com.valderia.nopaper.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.valderia.nopaper.NavActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.RegisterActivity;
import com.valderia.nopaper.TwitterActivity;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.AccessTokenKeeperWeibo;
import com.valderia.nopaper.utils.AuthDialogListener;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.view.ChooseView;
import com.valderia.nopaper.view.OnChooseClickListener;
import com.valderia.nopaper.webservice.UserWSHelper;
import com.weibo.sdk.android.Weibo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserLoginFragment extends Fragment {
	private EditText editEmail,editPass;
	private ImageView imgHeadBg;
	private RelativeLayout headLayout;
	private Button  btnLoginW,btnLoginT,btnLoginF;
	private Button registerBtn,loginBtn,changeBtn;
	/**
	 * Refreshed from UserKeeper after each successful login, so it reflects the stored user rather
	 * than the typed fields.
	 */
	private clsUser mUser;
	/**
	 * Created in onCreateView, and replaced by a new dialog each time the Facebook session
	 * callback opens, so whichever task runs next dismisses the latest one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Every cast of this to NavActivity or Activity depends on the host activity being a
	 * NavActivity; any other host throws ClassCastException.
	 */
	private Context mContext ;
	public final static String TAG = "UserLoginFragment";
	public final static int TWITTER_LOGIN = 1;
	/**
	 * Stays null until the Facebook button is tapped, and FBLoginClear sets it back to null.
	 */
	private Session currentSession;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private Weibo mWeibo;
	/**
	 * Gives the anonymous Facebook click listener a reference to the fragment, since this inside
	 * that listener is the listener itself; OpenRequest needs the fragment so the authorize result
	 * comes back to onActivityResult here.
	 */
	private Fragment oFragment = this ;
	/**
	 * Decor view of the host window, fetched lazily and used as the anchor for every ChooseView
	 * popup.
	 */
	View mParentView ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this.getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with onStop so the session callback is registered only between start and stop;
		// imgHeadBg is safe to touch because onCreateView runs before onStart.
		if (currentSession !=null)
			currentSession.addCallback(statusCallback);
		imgHeadBg.setImageResource(R.drawable.icon);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (currentSession !=null)
			currentSession.removeCallback(statusCallback);
		// Clears the header image while stopped; onStart sets it again.
		imgHeadBg.setImageResource(0); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext=this.getActivity();
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		imgHeadBg = (ImageView)v.findViewById(R.id.imgBg);	
		headLayout =(RelativeLayout)v.findViewById(R.id.headLayout);
		editEmail = (EditText)v.findViewById(R.id.editEmail);
		editPass = (EditText)v.findViewById(R.id.editPass);
		registerBtn=(Button)v.findViewById(R.id.registerBtn);
		loginBtn=(Button)v.findViewById(R.id.loginBtn);
		changeBtn=(Button)v.findViewById(R.id.changeBtn);
		btnLoginW =(Button)v.findViewById(R.id.btnLoginW);
		btnLoginT =(Button)v.findViewById(R.id.btnLoginT);
		btnLoginF =(Button)v.findViewById(R.id.btnLoginF);
		RelativeLayout.LayoutParams oParams =(RelativeLayout.LayoutParams) headLayout.getLayoutParams();
		// Header and icon sizes are scaled from fixed design values, for example 175 for the
		// header height, through SystemMethod.getScaledValue.
		oParams.height=SystemMethod.getScaledValue(175);
		RelativeLayout.LayoutParams oHeadBgParams =(RelativeLayout.LayoutParams)imgHeadBg.getLayoutParams();
		oHeadBgParams.height=SystemMethod.getScaledValue(113);
		oHeadBgParams.width=SystemMethod.getScaledValue(132);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		loginBtn.setOnClickListener(loginBtnListener);
		registerBtn.setOnClickListener(btnListener);
		changeBtn.setOnClickListener(forgetPassword);
		btnLoginW.setOnClickListener(btnLoginWClickListener);
		btnLoginT.setOnClickListener(btnLoginTClickListener);
		btnLoginF.setOnClickListener(btnLoginFClickListener);

		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html");
		return v;
	}

	/**
	 * Notifies the activity only when a user record was stored, so a result with no saved user
	 * does nothing.
	 */
	private void LoginSuccess(){
		mUser = UserKeeper.readUser(mContext);
		if (mUser!=null ){
			((NavActivity) mContext).LoginSuccess(); 
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode:" + requestCode);
		String SocialType=((NavActivity) mContext).SocialType; 
		if (resultCode == Activity.RESULT_OK) {
			int result=data.getIntExtra("Result", 0);
			// SocialType records which flow started this result: "0" is registration, "1"
			// Facebook, "2" Weibo and "3" Twitter. USER_REGISTER_REQUESTCODE comes from
			// RegisterActivity, TWITTER_LOGIN_REQUESTCODE from TwitterActivity, and the Facebook SDK
			// uses its default authorize code.
			if (SocialType.equals("0") && requestCode == SystemMethod.USER_REGISTER_REQUESTCODE ){
				LoginSuccess(); 
			}
			else if (SocialType.equals("1")){
				UserInfo userInfo;
				switch (requestCode) {
				// Registration started from the Facebook chooser popup finished: the new account
				// is linked by saving the Facebook session under the stored user ID.
				case SystemMethod.USER_REGISTER_REQUESTCODE:
					mUser = UserKeeper.readUser(mContext);
					userInfo = data.getParcelableExtra("UserInfo");
					FBLoginSuccess(mUser.getUserID(),userInfo.getSocialID(),userInfo.getFBName());
					break;
				case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
					// Hands the authorize result to the session so it can finish opening, which in
					// turn fires SessionStatusCallback.
					currentSession.onActivityResult((NavActivity) mContext, requestCode, resultCode, data);
					break;
				}
			}
			else if (SocialType.equals("2")){
				LoginSuccess(); 
			}
			else {
				UserInfo userInfo = data.getParcelableExtra("UserInfo");
				if (requestCode == SystemMethod.TWITTER_LOGIN_REQUESTCODE){
					if (result ==1 ){
						editEmail.setText("");
						editPass.setText("");
						LoginSuccess(); 
					}
					else if (result == 42){
						if (mParentView == null)
							mParentView = ((Activity) mContext).getWindow()
							.getDecorView();
						ChooseView view = new ChooseView(mContext);
						PopupWindow mPopupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
						view.setData(4,userInfo,mParentView,mPopupWindow,mLoginedListener);
						mPopupWindow.update();
						mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
					}
					else
						SystemMethod.showAlertDialog(mContext, getString(R.string.login_fail), null);
				}
				else  if (requestCode == SystemMethod.USER_REGISTER_REQUESTCODE){
					LoginSuccess(); 
				}
			}
		}
		else{	
			// A cancelled or failed Facebook authorization drops the half-open session so the next
			// tap starts clean.
			if ((SocialType !=null) && SocialType.equals("1") && requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE  ){
				FBLoginClear();
				SystemMethod.showAlertDialog(mContext, getString(R.string.FB_Auth_fail), null);
			}
		}
	}

	private View.OnClickListener btnLoginWClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// network state 3 means no connection
			if (SystemMethod.getNetWorkState(mContext) == 3){
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			}else{
				// Cookies are cleared before the Weibo web authorization starts; the Twitter
				// button does the same before launching TwitterActivity.
				SystemMethod.clearCookies(mContext);
				SystemMethod.WeiboAuthorize(mContext,mWeibo,0,mAuthCallback);
			}
		}
	};

	private OnChooseClickListener mLoginedListener =new OnChooseClickListener() {

		@Override
		public void OnLogined(int type,UserInfo mUserInfo) {
			String socialID =mUserInfo.getSocialID(); 
			switch (type) {
			case 2:
				UserKeeper.setSocial(mContext, 1,socialID);
				FBLoginSuccess(UserKeeper.getUserID(mContext), mUserInfo.getSocialID(),mUserInfo.getFBName());
				break;
			case 3:
				UserKeeper.setSocial(mContext, 2,socialID);
				// Reads the Weibo token saved under the empty key and saves it again under the
				// current user ID; case 4 does the same for Twitter.
				AccessTokenKeeperWeibo.keepAccessToken(mContext, AccessTokenKeeperWeibo.readAccessToken(mContext,""), UserKeeper.getUserID(mContext));
				break;
			case 4:
				UserKeeper.setSocial(mContext, 3,socialID);
				AccessTokenKeeperTwitter.keepAccessToken(mContext, AccessTokenKeeperTwitter.readAccessToken(mContext,""), UserKeeper.getUserID(mContext));
				break;
			}
			// Runs for every type, including one outside 2 to 4, and in that case only the
			// stored-user check decides the outcome.
			LoginSuccess();	
		}

		@Override
		public void OnChooseRegister(UserInfo mUserInfo) {
			Intent intent =new Intent(mContext,RegisterActivity.class);
			// Type 1 marks registration with social data prefilled, while the register button
			// sends Type 0; the result returns through USER_REGISTER_REQUESTCODE and is sorted by
			// SocialType.
			intent.putExtra("Type",1);
			intent.putExtra("User", mUserInfo);
			startActivityForResult(intent, SystemMethod.USER_REGISTER_REQUESTCODE);
		}

		@Override
		public void OnCanceled() {
			// Only the Facebook flow holds an open session that must be closed when the popup is
			// dismissed.
			if ( ((NavActivity) mContext).SocialType.equals("1")) 
				FBLoginClear();
		}
	};

	public AuthDialogListener.OnAuthListener mAuthCallback  =new AuthDialogListener.OnAuthListener() {

		@Override
		public void OnAuthed(int result,UserInfo userInfo) {
			if (result == 1){
				editEmail.setText("");
				editPass.setText("");
				LoginSuccess(); 
			} 
			else if (result ==  32) {
				((NavActivity) mContext).SocialType="2";
				if (mParentView == null)
					mParentView = ((Activity) mContext).getWindow()
					.getDecorView();
				ChooseView view = new ChooseView(mContext);
				PopupWindow mPopupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
				view.setData(3,userInfo,mParentView,mPopupWindow,mLoginedListener);
				mPopupWindow.update();
				mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			}
			else{
				SystemMethod.showAlertDialog(mContext, getString(R.string.login_fail), null);
			}
		};

	};

	private View.OnClickListener btnLoginTClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3){
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			}else{
				SystemMethod.clearCookies(mContext);
				Intent intent = new Intent();	
				((NavActivity) mContext).SocialType="3";
				intent.setClass(mContext, TwitterActivity.class);
				startActivityForResult(intent, SystemMethod.TWITTER_LOGIN_REQUESTCODE);
			}
		}
	};

	private View.OnClickListener btnLoginFClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
			} else {
				((NavActivity) mContext).SocialType="1";
				// Always leaves currentSession null, so the branch below builds a fresh session on
				// every tap.
				FBLoginClear();
				if (currentSession ==null ){
					Session.Builder oBuilder = new Session.Builder(mContext);
					currentSession = oBuilder.build();
					currentSession.addCallback(statusCallback);
				}
				Session.OpenRequest openRequest = new Session.OpenRequest(oFragment);	
				// Uses the SDK's default code so onActivityResult can recognise the result and
				// forward it to the session.
				openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
				openRequest.setPermissions(SystemMethod.getFBpermission());
				openRequest.setCallback(statusCallback);	
				currentSession.openForRead(openRequest);
		}
	}};
	
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			} else {
				((NavActivity) mContext).SocialType="0";
				Intent intent = new Intent(mContext, RegisterActivity.class);
				intent.putExtra("Type", 0);
				startActivityForResult(intent, SystemMethod.USER_REGISTER_REQUESTCODE);
			}
		}
	};


	private View.OnClickListener loginBtnListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			} else {
				String strEmail = editEmail.getText().toString();
				String strPass = editPass.getText().toString();
				if (strEmail.equals("")|| strPass.equals("")){
					SystemMethod.showAlertDialog(mContext, getString(R.string.login_no_null), null);
				}
				else{
					// login takes six positional strings: "1" selects email login with email and
					// password in slots two and three, while AsyncFBLogin sends "2" with the
					// Facebook ID in slot four.
					new AsyncLogin().execute("1",strEmail,strPass,"","","");
				}
			}
		}
	};

	/**
	 * Safe to call with no session; it closes and wipes cached tokens only for a session that is
	 * still open, then always clears the field.
	 */
	private void FBLoginClear(){
		if ((currentSession !=null ) && !currentSession.isClosed() )
			currentSession.closeAndClearTokenInformation();
		currentSession =null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy:" + this.getClass().getSimpleName());
		// Destroys the shared image cache from SystemMethod, so any other screen using it loses
		// its cached entries as well.
		SystemMethod.getmImageCache().destroy();
		System.gc();
	}

	/**
	 * Stores the Facebook session under the app user ID and then finishes the login.
	 */
	private void FBLoginSuccess(String pUserID,String pFBID,String pFBName){
		editEmail.setText("");
		editPass.setText("");
		SharedPreferencesTokenCachingStrategy tokenCache = 
				new SharedPreferencesTokenCachingStrategy(mContext,pUserID);  
		// Loads first so existing cached entries survive; the Facebook ID and name are then added,
		// saveSession writes the session state into the same bundle, and only then is it saved.
		Bundle oBundle = tokenCache.load();
		oBundle.putString(SystemMethod.CACHE_USER_ID_KEY, pFBID);
		oBundle.putString(SystemMethod.CACHE_USER_NAME_KEY, pFBName);
		Session.saveSession(currentSession, oBundle);
		tokenCache.save(oBundle);
		// Publishes the session through a static field so other code can reach it after this
		// fragment is gone.
		SystemMethod.CurrSession=currentSession;
		((NavActivity) mContext).LoginSuccess();
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Acts only once the session is open, so intermediate states such as opening or a
			// failed open do nothing here.
			if (currentSession!=null && currentSession.isOpened() ){
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(mContext.getString(R.string.logining));
				progressDialog.show();
				// The Graph "me" request runs asynchronously, and its user object is passed to
				// AsyncFBLogin for the server check.
				Request.executeMeRequestAsync(currentSession,new FaceBookGraphUserCallback());
			}
		}
	}

	private class FaceBookGraphUserCallback implements Request.GraphUserCallback{
		@Override
		public void onCompleted(GraphUser mGraphUser, Response response) {
			new AsyncFBLogin(mGraphUser).execute();
		}
	}
	
	private class AsyncFBLogin extends AsyncTask<String,Integer,Integer> {
		private GraphUser mGraphUser;
		public AsyncFBLogin(GraphUser pGraphUser) {
			mGraphUser=pGraphUser;
		}

		@Override
		protected void onPreExecute() {		
		}

		@Override
		protected Integer doInBackground(String... params) {		
			// Runs on a worker thread; mGraphUser was captured on the UI thread by the
			// constructor.
			return new UserWSHelper(mContext).login("2","","",mGraphUser.getId(),"","");	
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			// Result 1 means the server knows this Facebook ID, 22 opens the type 2 chooser with
			// Facebook profile data, and anything else shows the failure alert.
			if (result==1){
				mUser = UserKeeper.readUser(mContext);
				FBLoginSuccess(mUser.getUserID(),mGraphUser.getId(),mGraphUser.getName());
			}			
			else if (result == 22){
				UserInfo userInfo =new UserInfo();
				userInfo.setFirstName(mGraphUser.getFirstName());
				userInfo.setLastName(mGraphUser.getLastName());
				userInfo.setScreenName(mGraphUser.getUsername());
				userInfo.setBirthday(mGraphUser.getBirthday());
				userInfo.setSocialID(mGraphUser.getId());
				userInfo.setSocialType("1");
				userInfo.setEmail(mGraphUser.getProperty("email").toString());
				userInfo.setFBName(mGraphUser.getName());
				ChooseView view = new ChooseView(mContext);
				if (mParentView == null)
					mParentView = ((Activity) mContext).getWindow()
					.getDecorView();
				PopupWindow mPopupWindow =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
				view.setData(2,userInfo,mParentView,mPopupWindow,mLoginedListener);
				mPopupWindow.update();
				mPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);			
			}	
			else
				SystemMethod.showAlertDialog(mContext, getString(R.string.login_fail), null);
		}
	}
	

	private class AsyncLogin extends AsyncTask<String,Integer,Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(mContext.getString(R.string.logining));
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {		
			return new UserWSHelper(mContext).login(params[0],params[1],params[2],params[3],params[4],params[5]);	
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();	
			}
			String msg = "";
			switch (result){
			case 1:	
				editEmail.setText("");
				editPass.setText("");
				LoginSuccess(); 
				// Returns early so the success path skips the alert below.
				return  ;
			case 2:
			// Results 2 and 12 share one message; unlisted codes fall to the generic failure text.
			case 12:
				msg = mContext.getString(R.string.login_fail2);
				break;
			case 3:
				msg = mContext.getString(R.string.login_fail3);
				break;
			case 4:
				msg = mContext.getString(R.string.login_fail4);
				break;
			default:
				msg = mContext.getString(R.string.login_fail);
			}
			SystemMethod.showAlertDialog(mContext,msg, null);
		}
	}

	private View.OnClickListener forgetPassword = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword),null);
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
				ad.setTitle(mContext.getString(R.string.forgetPsssWord));
				final EditText editUserID = new EditText(mContext);
				// Hints an email keyboard; the text is still checked by the regex below.
				editUserID.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				ad.setView(editUserID);
				ad.setPositiveButton(mContext.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String strEmail = editUserID.getText().toString();
								if (strEmail.equals("")){
									SystemMethod.showAlertDialog(mContext, getString(R.string.no_null001),null);
								}
								else {
									String check = "^[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)+$";
									Pattern regex = Pattern.compile(check);
									Matcher matcher = regex.matcher(strEmail);
									if (!matcher.matches()){
										SystemMethod.showAlertDialog(mContext, getString(R.string.no_null007),null);
									}
									else if (SystemMethod.getNetWorkState(mContext) == 3) {
										SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword),null);
									} else {
										new AsyncForgetPassword().execute(strEmail);
									}
								}

							}
						});
				ad.setNegativeButton(mContext.getString(R.string.cancel), null);
				ad.show();
			}
		}
	};

	private class AsyncForgetPassword extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return new UserWSHelper(mContext).forgetPassword(params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();	
			}
			String msg = "";
			// Only result 1 counts as success; every other value, including failures, shows the
			// getNullPassword message.
			switch (result){
			case 1:	
				msg = mContext.getString(R.string.getPassword);
				break;
			default:
				msg = mContext.getString(R.string.getNullPassword);
			}
			SystemMethod.showAlertDialog(mContext,msg, null);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(mContext.getString(R.string.logining));
			progressDialog.show();
		}
	}
}
