/*
 * A settings screen where a logged-in user links or unlinks Facebook, Weibo and Twitter accounts,
 * turns GCM push registration on or off, opens profile editing and logs out. onCreateView reads
 * the stored user and wires the buttons, then RefreshView sets each button's label and its
 * "bind"/"unbind" tag from that user and the cached tokens. Link and unlink requests go to web
 * services in AsyncTasks, and numeric result codes (21 Facebook, 31 Weibo, 41 Twitter) pick which
 * button and which UserKeeper social slot (1, 2 or 3) to update. mUser is read again after every
 * change. The Facebook session is shared through SystemMethod.CurrSession, and GCM outcomes arrive
 * through a broadcast receiver registered in onCreateView and unregistered in onDestroy.
 */
package com.valderia.nopaper.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.valderia.nopaper.EditUserActivity;
import com.valderia.nopaper.GCMIntentService;
import com.valderia.nopaper.NavActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.TwitterActivity;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.AccessTokenKeeperWeibo;
import com.valderia.nopaper.utils.AuthDialogListener;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.webservice.UserWSHelper;
import com.weibo.sdk.android.Weibo;

public class UserSettingFragment extends Fragment {

    public static final String TAG = "UserSettingFragment";
    
	private Context mContext;
	
	public static final int TWITTER_LOGIN = 1;
	
	//Start Weibo
	private Weibo mWeibo;
	//End Weibo
	
	//Start Facebook
	private Session currentSession;//用户已有Facebook的登录连接
	/**
	 * One callback instance is handed to the session, the open request and restoreSession.
	 * Whenever the current session is open, it fires the /me request that starts the bind.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Keyed by the app's user ID, so each local user has a separate Facebook token cache.
	 */
	private SharedPreferencesTokenCachingStrategy tokenCache;//用于储存FB的token
	//End Facebook
	
	private Fragment oFragment = this;
	
	private RelativeLayout headLayout;
	private ImageView imgHeadBg;
	private ScrollView settingLayout;
	private Button userBtn;
	private Button btnSettingW;//WeiBo
	private Button btnSettingF;//FaceBook
	private Button btnSettingT;//Twitter
	private Button btnSettingG;//GCM
	private ProgressDialog progressDialog;
	/**
	 * Null when no user is stored, in which case RefreshView leaves the whole view untouched.
	 * Every link or unlink reads it again from UserKeeper, so its getters match the stored social
	 * slots.
	 */
	private clsUser mUser;
	private Button exitBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is later cast to NavActivity for logout, Twitter and Facebook results,
		// so this fragment must live inside a NavActivity.
		mContext = getActivity();
		
		View v = inflater.inflate(R.layout.fragment_setting, container,false);
		
		//初始化界面元素
		imgHeadBg = (ImageView) v.findViewById(R.id.imgBg);
		headLayout = (RelativeLayout) v.findViewById(R.id.headLayout);
		settingLayout = (ScrollView) v.findViewById(R.id.setttingLayout);
		userBtn = (Button) v.findViewById(R.id.userBtn);
		exitBtn = (Button) v.findViewById(R.id.exitBtn);
		btnSettingF = (Button) v.findViewById(R.id.btnSettingLoginF);
		btnSettingW = (Button) v.findViewById(R.id.btnSettingLoginW);
		btnSettingT = (Button) v.findViewById(R.id.btnSettingLoginT);
		btnSettingG = (Button) v.findViewById(R.id.btnSettingLoginG);

		//----------------------------------------------------------//
		RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams)headLayout.getLayoutParams();
		// The layout params are changed in place before the view is first laid out, so the scaled
		// header sizes apply without a setLayoutParams call.
		oParams.height = SystemMethod.getScaledValue(175);

		//设置标题背景的尺寸
		RelativeLayout.LayoutParams oHeadBgParams = (RelativeLayout.LayoutParams)imgHeadBg.getLayoutParams();
		oHeadBgParams.height = SystemMethod.getScaledValue(113);
		oHeadBgParams.width = SystemMethod.getScaledValue(132);
		
		//----------------------------------------------------------//
		progressDialog = new ProgressDialog(mContext);
		// The dialog cannot be dismissed by the user while a link or unlink task runs. Only each
		// task's onPostExecute closes it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		//---------------------------------------------------------//
		//初始化点击事件
		exitBtn.setOnClickListener(BtnLogoutListener);
		userBtn.setOnClickListener(btnListener);
		btnSettingW.setOnClickListener(btnSettingWListener);
		btnSettingT.setOnClickListener(btnSettingTListener);
		btnSettingG.setOnClickListener(btnSettingGListener);
		btnSettingF.setOnClickListener(btnSettingFListener);
		
		//---------------------------------------------------------//
		mUser = UserKeeper.readUser(mContext);

		//---------------------------------------------------------//
		//WeiBo
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html");

		// Must run after mUser, the buttons and mWeibo are set, because it reads all of them.
		RefreshView();
		
		//--------------------------------------------------------//
		// Make sure the device has the proper dependencies.
	    GCMRegistrar.checkDevice(mContext);
	    // Make sure the manifest was properly set.
	    GCMRegistrar.checkManifest(mContext);
	    //注册广播
	    mContext.registerReceiver(mHandleMessageReceiver,
				new IntentFilter(GCMIntentService.FILTER_ACTION));	
	    
		return v;
	}
	
	//---------------------------------------------------------//
	//Facebook
	@Override
	public void onStart() {
       super.onStart();

       //Facebook
       if (currentSession != null) {
			// The callback is attached only while the fragment is started, so session changes
			// trigger the /me request only while visible. onStop detaches it.
			currentSession.addCallback(statusCallback);
		}
       // The header image is loaded here and released in onStop with resource 0, so the bitmap is
       // not held while the fragment is hidden.
       imgHeadBg.setImageResource(R.drawable.icon);
       
    }
	
	@Override
    public void onStop() {
        super.onStop();
        
        //Facebook
        if (currentSession != null) {
			currentSession.removeCallback(statusCallback);
		}
        
        //释放背景的图片
        imgHeadBg.setImageResource(0);
    }
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// The passed session and state are ignored. The check uses the currentSession field,
			// so any status change on an open session starts a /me request and then a bind.
			if (currentSession != null && currentSession.isOpened()) {
				// make request to the /me API
				Request.executeMeRequestAsync(currentSession, new FaceBookGraphUserCallback());
			}
		}
	}
	
	/**
	 * Rebuilds the button states from mUser, the token caches and the GCM registration. The Weibo
	 * and Twitter tags written here are what their click listeners read to choose between bind and
	 * unbind.
	 */
	private void RefreshView(){
		
		if (mUser != null) {
			
			settingLayout.setVisibility(View.VISIBLE);
			settingLayout.scrollTo(0, 0);
			
			//如果已绑定微博就显示 unbind
			if (!mUser.getWeibo().isEmpty() && !AccessTokenKeeperWeibo.readAccessToken(mContext, mUser.getUserID()).getToken().isEmpty()) {
				// Weibo counts as linked only when the user has a Weibo ID and the cached token
				// for this user is non-empty. If either is empty, the button offers bind.
				btnSettingW.setText(R.string.unbind);
				btnSettingW.setTag("unbind");
			}else {
				btnSettingW.setText(R.string.bind);
				btnSettingW.setTag("bind");
			}
			
			//如果已绑定推特就显示 unbind
			if (!mUser.getTwitter().isEmpty() && !AccessTokenKeeperTwitter.readAccessToken(mContext, mUser.getUserID()).getToken().isEmpty()) {
				btnSettingT.setText(R.string.unbind);
				btnSettingT.setTag("unbind");
			}else {
				btnSettingT.setText(R.string.bind);
				btnSettingT.setTag("bind");
			}
			
			//Facebook
			if (mUser.getFacebook().isEmpty()) {
				btnSettingF.setText(R.string.bind);
			} else {
				//获取缓存
				tokenCache = new SharedPreferencesTokenCachingStrategy(getActivity(), mUser.getUserID());
				Bundle userInfo = tokenCache.load();
				//从用户缓存里面获取该用户的facebookID
				String userResult = userInfo.getString(SystemMethod.CACHE_USER_ID_KEY);
				//判断有无facebook帐号
				if (userResult != null && !userResult.isEmpty()) {
					
					// A session already published by another screen is reused as is. Otherwise one
					// is restored from this user's token cache and published, so later screens
					// share it.
					currentSession = SystemMethod.CurrSession;//当前连接
					
					if (currentSession == null) {
						//利用tokenCache恢复上次FB连接
						currentSession = Session.restoreSession(mContext, tokenCache,statusCallback, userInfo);
						btnSettingF.setText(R.string.unbind);
						SystemMethod.CurrSession = currentSession;
					}else {
						btnSettingF.setText(R.string.unbind);
					}
				}
			}
			
			//GCM
			if (GCMRegistrar.getRegistrationId(mContext).isEmpty()) {
				// The label shows whether GCM currently holds a registration ID.
				btnSettingG.setText(R.string.gcm_stting1);
			}else {
				btnSettingG.setText(R.string.gcm_stting2);
			}
			
		}
		
	}
	
/**
 * Closes and wipes the token of a session that is not yet closed, and always clears the shared
 * static session. The local field is nulled only when a close actually happened.
 */
private void FBLoginClear(){
		
		if (currentSession != null && !currentSession.isClosed()) {
			currentSession.closeAndClearTokenInformation();//关闭FB的Session
			currentSession = null;
		}
		
		SystemMethod.CurrSession = null;
		
	}
	
private class FaceBookGraphUserCallback implements Request.GraphUserCallback {
		
		@Override
		public void onCompleted(GraphUser pGraphUser, Response response) {
			
			if(pGraphUser != null) {
				// Arguments are the app user ID, Facebook ID and Facebook name, in the order that
				// doInBackground unpacks.
				new AsyncbindSocial().execute(new String[]{mUser.getUserID(), pGraphUser.getId(), pGraphUser.getName()});
			}
		}
	}
	
	//绑定SNS
	private class AsyncbindSocial extends AsyncTask<String, Integer,Integer> {

		private String mUserID;
		private String mFBID;
		private String mFBName;
		
		@Override
		protected Integer doInBackground(String... arg) {
			
			// The values are kept in fields so onPostExecute can pass them on to FBLoginSuccess
			// after a successful bind.
			mUserID = arg[0];
			mFBID = arg[1];
			mFBName = arg[2];
			
			//调用绑定的web服务，参数为用户ID和FBID
			return new UserWSHelper(mContext).bindSocial(mUserID, mFBID, "", "");
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 21 is the success code for a Facebook bind. Anything else shows the generic
			// bind-failure alert and leaves the cache untouched.
			if (result == 21) {
				FBLoginSuccess(mUserID, mFBID, mFBName);
			} else {
				SystemMethod.showAlertDialog(mContext,mContext.getString(R.string.bind_fail), null);
			}
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(mContext.getString(R.string.binding));
			progressDialog.show();
		}
	}
	
	//解绑SNS
	private class AsyncCancelBind extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			//用户ID + facebookID + 微博ID + twitterID
			return new UserWSHelper(mContext).cancelBindSocial(params[0], params[1], params[2], params[3]);
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The returned code tells which network was unlinked: 21 Facebook, 31 Weibo, 41
			// Twitter. Any other value counts as failure.
			switch (result) {
			case 21:
				btnSettingF.setText(R.string.bind);
				// Empties social slot 1 and reads the user again. Then the session is closed and
				// this user's token cache is wiped, so RefreshView no longer finds a Facebook ID.
				UserKeeper.setSocial(mContext, 1, "");
				mUser = UserKeeper.readUser(mContext);
				FBLoginClear();
				SharedPreferencesTokenCachingStrategy tokenCache = new SharedPreferencesTokenCachingStrategy(
						mContext,mUser.getUserID());
				tokenCache.clear();
				break;
			case 31:
				btnSettingW.setText(R.string.bind);
				btnSettingW.setTag("bind");
				UserKeeper.setSocial(mContext, 2, "");
				// The Weibo token is removed under the user ID from UserKeeper, the same key
				// RefreshView reads it with.
				AccessTokenKeeperWeibo.clear(mContext, UserKeeper.getUserID(mContext));
				mUser = UserKeeper.readUser(mContext);
				break;
			case 41:
				btnSettingT.setText(R.string.bind);
				btnSettingT.setTag("bind");
				UserKeeper.setSocial(mContext, 3, "");
				AccessTokenKeeperTwitter.clear(mContext,
						UserKeeper.getUserID(mContext));
				mUser = UserKeeper.readUser(mContext);
				break;

			default:
				SystemMethod
						.showAlertDialog(mContext,
								mContext.getString(R.string.cancelBind_fail), null);
				break;
			}

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(mContext.getString(R.string.cancelBinding));
			progressDialog.show();
		}
		
	}
	
	//绑定FB
	private void FBLoginSuccess(String pUserID,String pFBID,String pFBName){
		
		// Stores the Facebook ID and name in the user's token cache next to the session data.
		// RefreshView later reads CACHE_USER_ID_KEY from there to treat Facebook as linked.
		btnSettingF.setText(R.string.unbind);
		
		//将FB用户名ID存储在本地
		SharedPreferencesTokenCachingStrategy tokenCache = new SharedPreferencesTokenCachingStrategy(mContext, pUserID);
		Bundle oBundle = tokenCache.load();
		//添加用户名等
		oBundle.putString(SystemMethod.CACHE_USER_ID_KEY, pFBID);//这个是FacebookId
		oBundle.putString(SystemMethod.CACHE_USER_NAME_KEY, pFBName);//这个是FB名字
		// Session state is written into the same bundle before saving, so Session.restoreSession
		// can rebuild the session from this cache.
		Session.saveSession(currentSession, oBundle);//将session存储
		tokenCache.save(oBundle);
		
		UserKeeper.setSocial(mContext, 1, pFBID);
		mUser = UserKeeper.readUser(mContext);
        
		SystemMethod.CurrSession = currentSession;
		
	}
	
	//---------------------------------------------------------//
	//设置FaceBook的监听
	private View.OnClickListener btnSettingFListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A network state of 3 shows the no-network alert and aborts, the same guard every
			// other button uses except logout.
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
				return;
			}

			// The choice between linking and unlinking comes from stored slot 1, not from the
			// button label.
			if (UserKeeper.getSocial(mContext, 1)
					.equals("")) {

				// Any earlier session is closed and wiped first, so login always starts from a
				// freshly built session.
				FBLoginClear();//清楚FacBook登录
				
				Session.Builder oBuilder = new Session.Builder(mContext);
				currentSession = oBuilder.build();
				currentSession.addCallback(statusCallback);//FB login 的状态监视器
                
				Session.OpenRequest openRequest = new Session.OpenRequest(oFragment);
				openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
				// SUPPRESS_SSO keeps the Facebook SDK from using the installed Facebook app, so
				// login goes through its web dialog.
				openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);//不适用SSO登录
				openRequest.setPermissions(SystemMethod.getFBpermission());
				openRequest.setCallback(statusCallback);//FB login 的状态监视器
				
				// The login result comes back through onActivityResult with
				// DEFAULT_AUTHORIZE_ACTIVITY_CODE and is forwarded to this session. Once the
				// session opens, statusCallback sends the /me request that leads to
				// AsyncbindSocial.
				currentSession.openForRead(openRequest);//登录FB
				
			}else { 
				
				//取消FB的用户信息绑定
				new AsyncCancelBind().execute(new String[]{mUser.getUserID(),mUser.getFacebook(),"",""});
				
			}

		}
	};
	
	private View.OnClickListener  btnSettingWListener = new View.OnClickListener() {//绑定微博的监听
		
		@Override
		public void onClick(View v) {
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
				return;
			}
			
			// Web cookies are cleared before either path, so a new authorization does not reuse an
			// earlier web login.
			SystemMethod.clearCookies(mContext);
			
			if (btnSettingW.getTag().equals("unbind")) {
				new AsyncCancelBind().execute(new String[]{mUser.getUserID(),"",mUser.getWeibo(),""});
				
			}else {
				// The result comes back through mAuthCallback, where 31 means the Weibo account
				// was linked.
				SystemMethod.WeiboAuthorize(mContext, mWeibo, 1, mAuthCallback);
			}
			
			
		}
	} ;
	
	private View.OnClickListener btnSettingTListener = new View.OnClickListener() {//绑定推特的监听
		
		@Override
		public void onClick(View v) {
			
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
				return;
			}
			
			SystemMethod.clearCookies(mContext);
			
			if (btnSettingT.getTag().equals("unbind")) {
				
				new AsyncCancelBind().execute(new String[]{mUser.getUserID(),"","",mUser.getTwitter()});
				
			}else {
				//打开推特授权界面
				Intent intent = new Intent();
				((NavActivity) mContext).SocialType = "3";
				// AuthType 2 is echoed back in the result intent. onActivityResult handles the
				// Twitter result only when it sees that value.
				intent.putExtra("AuthType", 2);
				intent.setClass(mContext, TwitterActivity.class);
				startActivityForResult(intent, SystemMethod.TWITTER_LOGIN_REQUESTCODE);
			}
			
		}
	};
	
	private View.OnClickListener btnSettingGListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
				return;
			}

			// The button stays disabled until mHandleMessageReceiver gets the GCM outcome and
			// enables it again.
			btnSettingG.setEnabled(false);
			if (GCMRegistrar.getRegistrationId(mContext).isEmpty()) {
				GCMRegistrar.register(mContext, GCMIntentService.SENDER_ID);
			}else {
				GCMRegistrar.unregister(mContext);
			}
			
		}
	};
	
	private View.OnClickListener btnListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	if (SystemMethod.getNetWorkState(mContext) == 3) {
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.no_netword), null);
				return;
			}
			
			Intent intent = new Intent(mContext, EditUserActivity.class);
			// CLEAR_TOP means that if EditUserActivity is already in the task, the activities
			// above it are closed instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Type", 0);
			startActivity(intent);
			
        }
    };
    
  //微博
    public AuthDialogListener.OnAuthListener mAuthCallback = new AuthDialogListener.OnAuthListener() {

		@Override
		public void OnAuthed(int pResult, UserInfo pUserInfo) {
			// 31 means Weibo is linked. The social ID from the authorization is stored in slot 2
			// and the user is read again.
			if (pResult == 31) {
				btnSettingW.setText(R.string.unbind);
				btnSettingW.setTag("unbind");
				
				UserKeeper.setSocial(mContext, 2, pUserInfo.getSocialID());
				mUser = UserKeeper.readUser(mContext);
			}else {
				SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.bind_fail), null);
			}
		}

	}; 
    
    //退出登陆
    private View.OnClickListener BtnLogoutListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setMessage(mContext.getString(R.string.logout_ask));
			ad.setPositiveButton(mContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					// Clears the stored user before closing any Facebook session, then hands over
					// to NavActivity to leave the logged-in screens.
					UserKeeper.clear(mContext);
					if (currentSession != null) {
						FBLoginClear();
					}

					((NavActivity) getActivity()).LogoutSuccess();
					
				}
			});
			ad.setNegativeButton(mContext.getString(R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			ad.show();
		}
		
	};
	
	 //---------------------------------------------------------//
    //处理鉴权等返回结果 
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	Log.v(TAG, "requestCode:"+requestCode);
		
    	if (resultCode == Activity.RESULT_OK) {
    		// Only successful results are dispatched. A cancelled or failed Facebook login drops
    		// the half-open session and shows an alert instead.
    		switch (requestCode) {
    		case SystemMethod.TWITTER_LOGIN_REQUESTCODE: //绑定Twitter
    			int oAuthType = data.getIntExtra("AuthType", 0);
    			int result = data.getIntExtra("Result", 0);
    			UserInfo userInfo = data.getParcelableExtra("UserInfo");
    			if(oAuthType == 2) {
    				// 41 means the Twitter bind succeeded. UserInfo is read only in that case, to
    				// fill social slot 3.
    				if (result == 41) {
        				btnSettingT.setText(R.string.unbind);
        				btnSettingT.setTag("unbind");
        				UserKeeper.setSocial(mContext, 3, userInfo.getSocialID());
        				mUser = UserKeeper.readUser(mContext);
        			}else {
        				SystemMethod.showAlertDialog(mContext, getString(R.string.bind_fail), null);
        			}
				}
    			break;
    		case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE://绑定FB
    			// Forwarding the result lets the Facebook session finish opening, which then fires
    			// statusCallback.
    			currentSession.onActivityResult((NavActivity)mContext, requestCode, resultCode, data);
    			break;
    		default:
    			break;
    		}
			
		} else {
			if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
				FBLoginClear();
				SystemMethod.showAlertDialog(mContext,getString(R.string.FB_Auth_fail), null);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
    	// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
    	// and that exception is deliberately ignored here.
    	try {
			// Unregister Broadcast Receiver
			mContext.unregisterReceiver(mHandleMessageReceiver);
			// Unregister 
			GCMRegistrar.onDestroy(mContext);

		} catch (IllegalArgumentException e) {
			
		}
		
		Log.e("", "onDestroy:"+ this.getClass().getSimpleName());
		
		//释放图片资源
		SystemMethod.getmImageCache().destroy();
		
		System.gc();
		
	}
	
	//------------------------------------------------------------//
	//以下是GCM 的代码
	private final BroadcastReceiver mHandleMessageReceiver =
			new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle oBundle = intent.getExtras();
			
			// Only the REGISTERED message shows the registered label. Unregistration and
			// registration errors both reset it to the register option.
			if (oBundle.getString(GCMIntentService.EXTRA_MESSAGE).equals(GCMIntentService.REGISTERED)) {//注册成功
				btnSettingG.setText(R.string.gcm_stting2);
			}else { //反注册或者注册失败均显示为注册
				btnSettingG.setText(R.string.gcm_stting1);
			}
			
			btnSettingG.setEnabled(true);
			
			//关闭通知
			if (SystemMethod.getSharedPreferences(mContext,"NotifySetting").equals("1")) {
				SystemMethod.setSharedPreferences(mContext, "NotifySetting", "0");
			}
			
		}
	};
	
}
