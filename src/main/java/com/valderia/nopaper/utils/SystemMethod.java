/*
 * Static helpers shared across the app: screen measurement and scaling against a 720x1280 design
 * layout, network-state checks, building page controls from component descriptions, SOAP value
 * reading, dialogs, one-string preferences, social-login helpers and a lottery join flow. The
 * screen fields are shared mutable state. calculateScaling fills ScreenWidth, ScreenHeight,
 * Scaling and the margins, and getScaledValue and setItemSize read them, so it must run first.
 * Issue refresh times flow through the database: getIssue stores the time of its run under
 * last_Issue, getIssueUpdateDate reads it back, and getPullTime formats it against getToday. The
 * lottery flow runs web-service calls on a worker thread and reports to a Handler on the calling
 * thread, which drives its dialogs.
 */
package com.valderia.nopaper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.Session;
import com.valderia.nopaper.EditUserActivity;
import com.valderia.nopaper.LoadingActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.control.AudioPlayer;
import com.valderia.nopaper.control.FreeScrollView;
import com.valderia.nopaper.control.HScrollView;
import com.valderia.nopaper.control.LuckyButton;
import com.valderia.nopaper.control.MovieView;
import com.valderia.nopaper.control.NoPaperImageView;
import com.valderia.nopaper.control.OptionGroup;
import com.valderia.nopaper.control.ScrollAlbumView;
import com.valderia.nopaper.control.ScrollLabel;
import com.valderia.nopaper.control.UIButton;
import com.valderia.nopaper.control.VScrollView;
import com.valderia.nopaper.control.WebView360;
import com.valderia.nopaper.dbhelper.DatabaseHelper;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.myclass.clsProperties;
import com.valderia.nopaper.myclass.clsUpdateDateTime;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.view.LoginWindowView;
import com.valderia.nopaper.webservice.IssueWSHelper;
import com.valderia.nopaper.webservice.LotteryWSHelper;
import com.weibo.sdk.android.Weibo;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * @Function static method
 */
public class SystemMethod {

	/**
	 * Ratio of design pixels to screen pixels, set by calculateScaling. It starts at 0, so
	 * getScaledValue divides by zero until calculateScaling has run.
	 */
	public static double Scaling = 0;
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;

	/**
	 * Leftover screen space along the axis that does not limit the scale. It is the full
	 * difference, not half, and is set by calculateScaling.
	 */
	public static int MarginsTop = 0;
	public static int MarginsLeft = 0;

	/**
	 * Reference design size in pixels. Layout values passed to getScaledValue and setItemSize are
	 * given in this portrait space.
	 */
	public static int BasicWidth = 720;
	public static int BasicHeight = 1280;
	
	public static float EditTextSize = 0;
	public static int ActionBarHeight;
	public static int EditHeight = 0;
	
	public static String FilePathRoot;
	public static clsIssue oCurrentIssue;
	public static final int TWITTER_LOGIN_REQUESTCODE = 9002;
	public static final int USER_REGISTER_REQUESTCODE = 9001;
	public static final int FILL_USER_INFO_REQUESTCODE = 50002;
	public static final String ISSUE_LAST_UPDATE_TIME = "issueLastUpdateTime";

	//控件种类
	public static final String CONTROLTYPE_UIBUTTON = "UIButton";
	public static final String CONTROLTYPE_VIRGROUP = "VirGroup";
	public static final String CONTROLTYPE_INPAGESCROLLVIEWV = "inPageScrollViewV";
	public static final String CONTROLTYPE_INPAGESCROLLVIEWH = "inPageScrollViewH";
	public static final String CONTROLTYPE_INPAGESCROLLVIEW = "inPageScrollView";
	public static final String CONTROLTYPE_SCROLLLABEL = "ScrollLabel";
	public static final String CONTROLTYPE_UIIMAGEVIEW = "UIImageView";
	public static final String CONTROLTYPE_ZOOMIMAGEVIEW = "ZoomImageView";
	public static final String CONTROLTYPE_AUDIOPLAYER = "AudioPlayer";
	public static final String CONTROLTYPE_MOVIEVIEW = "MovieView";
	public static final String CONTROLTYPE_SCROLLALBUMVIEW = "ScrollAlbumView1";
	public static final String CONTROLTYPE_WEBVIEW360 = "WebView360";
	public static final String CONTROLTYPE_DIALOGWINDOW = "DialogWindow";
	public static final String CONTROLTYPE_POPWINDOW = "PopWindow";
	public static final String CONTROLTYPE_LUCKYBUTTON = "LotteryButton";
	
	
	
	/**
	 * @Function get actual pixel
	 */
	public static int getScaledValue(int val) {
		// Design pixels divided by the design-to-screen ratio, rounded to the nearest integer
		// (Math.rint rounds ties to even). With Scaling 0.8, a value of 720 becomes 900.
		return (int) Math.rint(val / Scaling);
	}

	/**
	 * @Function get real screen pixel
	 */
	public static void getScreenPix(Context context) {
		// The measurement is cached. Once both sizes are non-zero, later calls return at once,
		// even with another context or after a rotation.
		if (ScreenWidth == 0 || ScreenHeight == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager WM = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WM.getDefaultDisplay().getMetrics(metrics);
			ScreenWidth = metrics.widthPixels;
			ScreenHeight = metrics.heightPixels;

			TypedValue tv = new TypedValue();
			// ActionBarHeight is only set when the context's theme defines actionBarSize.
			// Otherwise it keeps its previous value, 0 by default.
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
			       ActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
			}
			
			// The sizes are normalised to portrait, so ScreenWidth is always the shorter side
			// whatever the orientation at measurement.
			if (ScreenHeight < ScreenWidth) {
				int tmp = ScreenHeight;
				ScreenHeight = ScreenWidth;
				ScreenWidth = tmp;
			}

		}
	}

	/**
	 * @Function calculate scaling to need to resize
	 */
	public static void calculateScaling(Context context) {

		getScreenPix(context);
		// The ratio is first fitted to the width. If the design height then overflows the screen,
		// the ratio is refitted to the height instead.
		Scaling = (double) BasicWidth / (double) ScreenWidth;

		// On 1080x1600, width-fit Scaling is 720/1080; the design height becomes 1920, which is
		// over 1600, so Scaling = 1280/1600 = 0.8 and MarginsLeft = 1080 - 900 = 180.
		if (getScaledValue(BasicHeight) > ScreenHeight) {
			Scaling = (double) BasicHeight / (double) ScreenHeight;
			MarginsLeft = (ScreenWidth - getScaledValue(BasicWidth));
			MarginsTop = 0;
		} else {
			// On 1080x2160, width-fit gives a design height of 1920, which fits, so MarginsTop =
			// 2160 - 1920 = 240 and MarginsLeft = 0.
			MarginsTop = (ScreenHeight - getScaledValue(BasicHeight));
			MarginsLeft = 0;
		}
	}

	/**
	 * @Function get now network state
	 * 
	 * @return 0:Wifi connection 1:wifi disconnection 2:3G connection
	 *         3:3G disconnection
	 */
	public static int getNetWorkState(Context context) {

		// Wi-Fi counts as connected only when it is enabled and has a non-zero IP address. A null
		// connection info counts as no address.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo wifiinfo = mWifiManager.getConnectionInfo();

		int IPAdd = 0;
		if (wifiinfo == null){
			IPAdd = 0;
		}
		else {
			IPAdd = wifiinfo.getIpAddress();
		}

		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The active network is checked in both branches. Codes 0 and 1 are used when Wi-Fi has an
		// address; 2 and 3 are used otherwise, and 2 means some active network is available, of
		// whatever kind.
		if (mWifiManager.isWifiEnabled() && IPAdd != 0) {
			if (mConnectivityManager == null) {
				return 1;
			} else {
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo == null) {
					return 1;
				} else {
					if (mNetworkInfo.isAvailable()) {
						return 0;
					} else
						return 1;
				}
			}
		} else {
			if (mConnectivityManager == null) {
				return 3;
			} else {
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo == null) {
					return 3;
				} else {
					if (mNetworkInfo.isAvailable()) {
						return 2;
					} else
						return 3;
				}
			}
		}
	}
	
	/**
	 * @Function create control in mPageControlView
	 */
	public static void CreateControl(Context pContext, List<clsComponent> ocolComponents ,ImageCache1 oImageCache, ViewGroup pCurrentView){

		// Each component's type string selects a control class. Every created control is
		// initialised with the component, the image cache and the parent. It is then added to the
		// parent except where noted, and stored back on the component through setPageControl.
		// Types not listed are skipped. getCompType must not return null.
		for (clsComponent oclsComponent : ocolComponents) {
			String ComponentType = oclsComponent.getCompType();

			if(ComponentType.equals(SystemMethod.CONTROLTYPE_UIBUTTON)){
				UIButton mPageControlUIButton = new UIButton(pContext);
				mPageControlUIButton.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlUIButton);
				oclsComponent.setPageControl(mPageControlUIButton);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_INPAGESCROLLVIEWV)) {
				VScrollView mPageControlInPageScrollView = new VScrollView(pContext);
				mPageControlInPageScrollView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlInPageScrollView);
				oclsComponent.setPageControl(mPageControlInPageScrollView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_INPAGESCROLLVIEWH)) {
				HScrollView mPageControlInPageHScrollView = new HScrollView(pContext);
				mPageControlInPageHScrollView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlInPageHScrollView);
				oclsComponent.setPageControl(mPageControlInPageHScrollView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_INPAGESCROLLVIEW)) {
				FreeScrollView mPageControlInPageScrollView = new FreeScrollView(pContext);
				mPageControlInPageScrollView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlInPageScrollView);
				oclsComponent.setPageControl(mPageControlInPageScrollView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_SCROLLALBUMVIEW)) {
				ScrollAlbumView mPageControlInPageAlbumView = new ScrollAlbumView(pContext);
				mPageControlInPageAlbumView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlInPageAlbumView);
				oclsComponent.setPageControl(mPageControlInPageAlbumView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_VIRGROUP)) {
				// The option group is initialised and stored on the component but never added to
				// pCurrentView.
				OptionGroup mPageControlVirGroup = new OptionGroup(pContext);
				mPageControlVirGroup.InitControl(oclsComponent, oImageCache, pCurrentView);
				oclsComponent.setPageControl(mPageControlVirGroup);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_UIIMAGEVIEW) || ComponentType.equals(SystemMethod.CONTROLTYPE_ZOOMIMAGEVIEW)) {
				NoPaperImageView mPageControlImageView = new NoPaperImageView(pContext);
				mPageControlImageView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlImageView);
				oclsComponent.setPageControl(mPageControlImageView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_SCROLLLABEL)) {
				ScrollLabel mPageControlScrollLabel = new ScrollLabel(pContext);
				mPageControlScrollLabel.InitControl(oclsComponent, oImageCache, pCurrentView);
				// Scroll labels are added hidden (GONE), so they take no layout space until
				// something makes them visible.
				mPageControlScrollLabel.setVisibility(View.GONE);
				pCurrentView.addView(mPageControlScrollLabel);
				oclsComponent.setPageControl(mPageControlScrollLabel);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_MOVIEVIEW)) {
				MovieView mPageControlSVideoView = new MovieView(pContext);
				mPageControlSVideoView.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlSVideoView);
				oclsComponent.setPageControl(mPageControlSVideoView);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_AUDIOPLAYER)) {
				AudioPlayer mPageControlAudioPlayer = new AudioPlayer(pContext);
				mPageControlAudioPlayer.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControlAudioPlayer);
				oclsComponent.setPageControl(mPageControlAudioPlayer);
			}else if (ComponentType.equals(SystemMethod.CONTROLTYPE_WEBVIEW360)) {
				WebView360 mPageControl360Image = new WebView360(pContext);
				mPageControl360Image.InitControl(oclsComponent, oImageCache, pCurrentView);
				pCurrentView.addView(mPageControl360Image);
				oclsComponent.setPageControl(mPageControl360Image);
			}
			else if (ComponentType.equals(SystemMethod.CONTROLTYPE_LUCKYBUTTON)) {
				LuckyButton mPageControlLuckyButton = new LuckyButton(pContext);
				// setData must run before getExpireday so the button has its data. An empty expire
				// day destroys the button without attaching it, so the component then has no page
				// control.
				mPageControlLuckyButton.setData(oclsComponent);

				String ExpireDay = mPageControlLuckyButton.getExpireday();
				if(!ExpireDay.isEmpty()){
					mPageControlLuckyButton.InitControl(oclsComponent, oImageCache, pCurrentView);
					pCurrentView.addView(mPageControlLuckyButton);
					oclsComponent.setPageControl(mPageControlLuckyButton);
				}else{
					mPageControlLuckyButton.DestoryView();
				}
				
			}
		}
	}
	
	/**
	 * @Function get clsProperties
	 */
	public static clsProperties getProperty(List<clsProperties> ocolProperties , String PropertyName){
		// Returns the first property whose name matches exactly, or null when the list is null or
		// nothing matches. Property names in the list must be non-null.
		clsProperties oResult = null;

		if (ocolProperties != null) {
			for (clsProperties oclsProperties : ocolProperties) {
				if(oclsProperties.getPropertyName().equals(PropertyName)){
					oResult = oclsProperties;
					break;
				}
			}
		}

		return oResult;
	}
	
	/**
	 * @Function get property value from soap object
	 */
	public static String GetValue(SoapObject soapChilds, String PropertyName) {

		// A missing property yields an empty string.
		String strValue = "";
		
		if (soapChilds.hasProperty(PropertyName)) {
			strValue = soapChilds.getProperty(PropertyName).toString();

			// The text "anyType{}" and the literal "(null)" are both treated as an empty value.
			if (strValue != null && strValue.equals("anyType{}")) {
				strValue = "";
			} else if (strValue != null && strValue.equals("(null)")) {
				strValue = "";
			}
		}
		
		return strValue;
	}
	
	/**
	 * Shows a one-button message dialog. The dialog is dismissed before the optional callback
	 * runs, and a null callback just closes it.
	 */
	public static void showAlertDialog(Context context, String msg,final AlertCallback alertCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setPositiveButton(context.getString(R.string.sure),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                        if(alertCallback != null){
                            alertCallback.sure();
                        }

                    }
                }).show();
	}
		
	/**
	 * @Function Alert Call back interface
	 * 
	 */
	public interface AlertCallback{
	    void sure();
	}
	
	/**
	 * Asks the issue web service for issues using the stored update time of the Issue table. It
	 * then records the current time under last_Issue, which getIssueUpdateDate and getPullTime
	 * read. Any exception is printed and swallowed, and last_Issue is then left unchanged.
	 */
	public static void getIssue(Context mContext) {

		try {
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
			HashMap<String, clsUpdateDateTime> ocolUpdateDateTime = new HashMap<String, clsUpdateDateTime>();
			String TableName = "Issue";
			// The map is seeded with an empty time under the key before the helper is asked to
			// fill in the stored value, and the result is read back from that entry.
			ocolUpdateDateTime.put(TableName, new clsUpdateDateTime(TableName, ""));
			mDatabaseHelper.getUpdateDate(ocolUpdateDateTime);
			String strUpdateDate = ocolUpdateDateTime.get(TableName).getUpdateDateTime();
			
			IssueWSHelper mIssueWSHelper = new IssueWSHelper(mContext);
	    	mIssueWSHelper.getIssue(strUpdateDate);

			mDatabaseHelper.setUpdateDate("last_Issue", getToday());
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Reads the time getIssue last recorded under last_Issue. It returns an empty string if the
	 * read fails with an exception, or when the value read back is empty.
	 */
	public static String getIssueUpdateDate(Context mContext) {
		String strUpdateDate = "";

		try {
			DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
			HashMap<String, clsUpdateDateTime> ocolUpdateDateTime = new HashMap<String, clsUpdateDateTime>();
			String TableName = "last_Issue";
			ocolUpdateDateTime.put(TableName, new clsUpdateDateTime(TableName, ""));
			mDatabaseHelper.getUpdateDate(ocolUpdateDateTime);
			strUpdateDate = ocolUpdateDateTime.get(TableName).getUpdateDateTime();

		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return strUpdateDate;
	}

	/**
	 * Accepts names ending in .zip, .Zip or .ZIP. Other mixed cases such as .zIp are rejected.
	 */
	class ZipFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".zip") || filename.endsWith(".Zip") || filename.endsWith(".ZIP");
		}
		
	}

	/**
	 * Asks before quitting. mContext must be an Activity, because confirming casts it to finish it
	 * and then asks the ActivityManager to restart the app's package. Cancel has an empty handler,
	 * so the dialog just closes.
	 */
	public static void ConfirmExit(final Context mContext) {
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setTitle(mContext.getString(R.string.exit_title));
		ad.setMessage(mContext.getString(R.string.exit_ask));
		ad.setPositiveButton(mContext.getString(R.string.sure) ,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						((Activity)mContext).finish();
						ActivityManager am =  (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
						am.restartPackage(mContext.getPackageName());  
					}
				});
		ad.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

					}
				});

		ad.show();
	}
	
	/**
	 * Sizes a view from design pixels through getScaledValue. The LinearLayout parameters suit a
	 * view whose parent is a LinearLayout.
	 */
	public static void setItemSize(View v, int Width, int Height) {

		int nWidth = getScaledValue(Width);
		int nHeight = getScaledValue(Height);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
		v.setLayoutParams(params);
	}
	
	private static ImageCache1 mImageCache;

	public static ImageCache1 getmImageCache() {
		// Created lazily on first request; every later call returns the same shared cache.
		if (mImageCache == null) {
			mImageCache = new ImageCache1();
		}
		return mImageCache;
	}

	/**
	 * Each preference name is its own file holding one string under the key "value". commit writes
	 * synchronously.
	 */
	public static void setSharedPreferences(Context context, String preferences_name, String value) {
        SharedPreferences pref = context.getSharedPreferences(preferences_name, Activity.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("value", value);
        editor.commit();
    }
	
	public static void clearSharedPreferences(Context context, String preferences_name ) {
		SharedPreferences pref = context.getSharedPreferences(preferences_name,Activity.MODE_APPEND);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.clear();
    	editor.commit();
    }
	
    public static String getSharedPreferences(Context context, String preferences_name ) {
        SharedPreferences pref = context.getSharedPreferences(preferences_name, Activity.MODE_APPEND);
        // Returns "1" when nothing was stored. addShortcut relies on this as its not-yet-done
        // state.
        return pref.getString("value", "1");
    }
    
  //为程序创建桌面快捷方式
	public static void addShortcut(Context context) {
		String strAppName = context.getString(R.string.app_name);
        // A stored "1" (or nothing) means no shortcut yet. After the broadcast the flag is set to
        // "2", so the shortcut is requested once per install unless the preference is cleared.
        if(SystemMethod.getSharedPreferences(context,"IsAddShortcut").equals("1")) {

        	// Broadcasts the launcher install-shortcut intent. The shortcut opens LoadingActivity
        	// with the app name and launcher icon, and the "duplicate" extra is set to false.
        	Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
    		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,R.drawable.ic_launcher);//获取快捷键的图标 
    				
    		addIntent.putExtra("duplicate", false);//设置是否重复创建   
    		
    		Intent myIntent = new Intent(context,LoadingActivity.class);  
    		myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		
    		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);//名称  
    		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);//设置快捷键的icon  
    		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);//快捷方式的动作  
    		context.sendBroadcast(addIntent);  
    		
    		
    		setSharedPreferences(context,"IsAddShortcut", "2");
        }
	}
	
	public static final String CACHE_USER_ID_KEY = "UserId";
	public static final String CACHE_USER_NAME_KEY = "UserName";
	
	public static void clearCookies(Context mContext) {
		// The sync manager instance is created before CookieManager is used. Session cookies and
		// then all cookies are removed for the app's WebViews.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}

	//Facebook login param setting
	public static Session CurrSession;
	private static List<String> FBpermission;
	
	/**
	 * Builds a fresh Twitter client from the given token and secret and makes two calls: one for
	 * the screen name and one to look up that user. It then copies the id, screen name, profile
	 * image URL, tokens and verifier into a UserInfo. TwitterException and IllegalStateException
	 * propagate to the caller.
	 */
	public static UserInfo getTwitterUser(Context c,AccessToken accessToken,String verifier) throws IllegalStateException, TwitterException  {
		String token = accessToken.getToken();
		String secret = accessToken.getTokenSecret();
		
		Twitter mTwitter = new TwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		AccessToken a = new AccessToken(token, secret);
		mTwitter.setOAuthAccessToken(a);

		UserInfo oUser = new UserInfo();

		User oTwitterUser = mTwitter.showUser(mTwitter.getScreenName());

		oUser.setScreenName(mTwitter.getScreenName());
		oUser.setSocialID("" + oTwitterUser.getId());
		oUser.setProfileImageURL(oTwitterUser.getProfileImageURL().toString());
		oUser.setSocialType("3");
		oUser.setToken(token);
		oUser.setTokenSecret(secret);
		oUser.setVerifier(verifier);
		
		return oUser;
	}
	
	public static void WeiboAuthorize(Context context,Weibo mWeibo,int loginType, AuthDialogListener.OnAuthListener mOnAuthListener) {
		
		// When no Weibo instance is passed, the shared one is fetched. The reassignment is local,
		// so the caller's reference stays null.
		if (mWeibo == null) {
			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html");
		}

		mWeibo.authorize(context, new AuthDialogListener(context,loginType,mOnAuthListener));
	}

	/*
	 * Join Lottery
	 */
	public static void joinLottery(final Context mContext, final String lotteryID){
		// Without a stored user, a focusable login popup is centred over the activity's decor view
		// and nothing else happens. mContext must therefore be an Activity.
		clsUser oclsUser = UserKeeper.readUser(mContext);
		
		if(oclsUser==null){
			LoginWindowView mLoginWindowView = new LoginWindowView(mContext);
			PopupWindow mPopupWindow = new PopupWindow(mLoginWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mLoginWindowView.createView(1, null, mPopupWindow,null);
			mPopupWindow.update();
			mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);	
		}else{
			
			//create Progress bar
			final ProgressDialog progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(mContext.getString(R.string.checkUserCanJoinLottery));
			progressDialog.show();
			
			// The no-argument Handler binds to the calling thread's looper, so joinLottery must be
			// called on a thread with a looper, normally the main thread. Handling messages here
			// lets the dialogs be shown from the worker's results.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
						// what=1 carries the eligibility result. Result 1 keeps the progress
						// dialog open and changes its text while the join call runs. 2 shows a
						// notice. 3 offers to open EditUserActivity with Type 1 so the user can
						// complete their details.
						if(msg.arg1 == 1){
							progressDialog.setMessage(mContext.getString(R.string.joinLottery));
							break;
						}
						if(msg.arg1 == 2){
							ad.setMessage(mContext.getString(R.string.checkUser_2));
							ad.setPositiveButton(mContext.getString(R.string.sure), null);
						}else if(msg.arg1 == 3){
							ad.setMessage(mContext.getString(R.string.checkUser_3));
							ad.setPositiveButton(mContext.getString(R.string.sure),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										Intent registerIntent = new Intent(mContext, EditUserActivity.class);
										registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										registerIntent.putExtra("Type", 1);
				    	    			mContext.startActivity(registerIntent);
									}
								});
							ad.setNegativeButton(mContext.getString(R.string.cancel),null);
						}
						
				    	if (progressDialog.isShowing()) {
				    		progressDialog.dismiss();
				    	}
				    	
				    	ad.show();
						
						break;
					// what=2 carries the join result. Codes 1 to 5 map to messages; any other code
					// shows an empty message.
					case 2:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
				    	}
						String resultMsg = "";
						switch (msg.arg1) {
						case 1:
							resultMsg = mContext.getString(R.string.joinLottery_1);
							break;
						case 2:
							resultMsg = mContext.getString(R.string.joinLottery_2);
							break;
						case 3:
							resultMsg = mContext.getString(R.string.joinLottery_3);
							break;
						case 4:
							resultMsg = mContext.getString(R.string.joinLottery_4);
							break;
						case 5:
							resultMsg = mContext.getString(R.string.joinLottery_5);
							break;
						} 
						showAlertDialog(mContext,resultMsg,null);
						
						break;
					default:
						break;
					}
					
				}
			};

			// The web-service calls run off the Handler's thread. The join call is only made when
			// the eligibility check returns 1, so a single run sends one or two messages.
			// Exceptions are only printed.
			Thread thread = new Thread(){
				@Override
			    public void run() {
			    	try {
			    		LotteryWSHelper mHelper = new LotteryWSHelper(mContext);
			    		int result = mHelper.checkUserCanJoinLottery(oclsUser.getUserID());
			    		Message msg = mHandler.obtainMessage();
			    		msg.what = 1;
			    		msg.arg1 = result;
			    		mHandler.sendMessage(msg);

			    		if(result == 1){
			    			result = mHelper.joinLottery(oclsUser.getUserID(), lotteryID);
			    			msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.arg1 = result;
							mHandler.sendMessage(msg);
			    		}
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			};
			
			thread.start();
			
		}
	}

	/*
	 * Set Facebook permissions
	 */
	public static List<String> getFBpermission() {
		// Built on first use. The same list object is returned each time, so changes a caller
		// makes to it are seen by every later caller.
		if (FBpermission == null) {
			FBpermission = new ArrayList<String>();
			FBpermission.add("user_birthday");
			FBpermission.add("user_location");
			FBpermission.add("email");
			
			FBpermission.add("user_photos");
			FBpermission.add("photo_upload");	
		}

		return FBpermission;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getToday() {
		// Local time at minute precision, as yyyy-MM-dd HH:mm. getPullTime depends on this layout:
		// characters 0 to 9 are the date and index 11 onward is HH:mm. A new formatter per call
		// means no instance is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");    
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
	    return formatter.format(curDate);
	}

	
	public static String getPullTime(Context mContext) {

		// Stays empty when no refresh time is recorded. It also stays empty if the stored value is
		// shorter than the substrings need, since the exception is caught.
		String strResult = "";
		
		String strToday = SystemMethod.getToday();
		String strUpdateDate = SystemMethod.getIssueUpdateDate(mContext);
		
		try {
			if(!strUpdateDate.isEmpty()){
				// When the stored date matches today's first ten characters, only its HH:mm part
				// is shown after the today label. Otherwise the full stored date and time follows
				// the pull-time label.
				if(strToday.substring(0, 10).equals(strUpdateDate.substring(0, 10))){
					strResult = mContext.getString(R.string.pull_to_refresh_pull_time) + mContext.getString(R.string.today) + strUpdateDate.substring(11);
				}else{
					strResult = mContext.getString(R.string.pull_to_refresh_pull_time) + strUpdateDate;
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return strResult;
	}

}
