/*
 * Runs a Twitter OAuth sign-in inside a WebView and hands the outcome back to the caller, either
 * as a login or as binding the account to the current user, depending on AuthType. onCreate sets
 * up the WebView and progress dialog, then starts mAsyncLoadWeb, which gets a request token
 * through twitter4j and loads its authentication URL. When the WebView reaches the callback URL,
 * completeVerifyInBackground swaps the verifier for an access token, looks up the Twitter user,
 * calls the user web service and stores the token. The result code and user are returned with
 * setResult, and the activity finishes on the UI thread. mTwitter and mRequestToken are shared
 * between the fetch and the verify steps, so verification depends on the fetch having succeeded.
 */
package com.valderia.nopaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.TwitterUtils;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.webservice.UserWSHelper;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@SuppressLint("SetJavaScriptEnabled")
public class TwitterActivity extends Activity {
	private final String TAG = "TwitterActivity";
	private Context mContext;
	private ProgressDialog progressDialog;
	private final Activity activity = this;
	private WebView mWebView;
	
	/**
	 * Created in the request-token step and reused when verifying; mRequestToken must be the token
	 * whose authentication URL was loaded.
	 */
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private UserInfo mUser;
	private AccessToken mAccessToken;

	private int AuthType = 1;
	/**
	 * Web service result sent back under Result; it is set to -1 when any step after the token
	 * swap throws.
	 */
	private int mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			// 1 Login 2 bind
			AuthType = intent.getIntExtra("AuthType", 1);
		}

		mWebView = (WebView) findViewById(R.id.web);
		// Returning true for the callback URL stops the WebView from loading that page, because
		// its only use is to carry the verifier.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("", url);
				boolean ret = false;
				if (url.startsWith(TwitterUtils.CALLBACK_URL)) {
					Uri uri = Uri.parse(url);
					completeVerifyInBackground(uri);
					ret = true;
				}
				return ret;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (url.startsWith(TwitterUtils.CALLBACK_URL)) {
					Uri uri = Uri.parse(url);
					completeVerifyInBackground(uri);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the loading dialog shown in onPreExecute once a page finishes loading.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			
		});
		
		// Each sign-in starts without cached pages or saved form data.
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.clearFormData();

		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int progress) {
				// WebView reports 0-100, the activity's progress bar runs to 10000
				activity.setProgress(progress * 100);
			}
		});

		mWebView.requestFocus(View.FOCUS_DOWN);

		findViewById(R.id.imgbtBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading_web));
		// Cancelling the dialog with the back key cancels the token fetch if it is still running,
		// and its onCancelled then finishes the activity.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (mAsyncLoadWeb != null) {
					mAsyncLoadWeb.cancel(true);
				}
			}
		});

		// Lifts StrictMode's checks for this thread, so network calls made on the main thread are
		// not rejected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Fetch the authorization URL off the main thread
		mAsyncLoadWeb.execute("");
	}

	/**
	 * Gets a request token and its authentication URL in doInBackground. The result stays an empty
	 * string when twitter4j throws, and onPostExecute turns that into an alert that finishes the
	 * activity once confirmed.
	 */
	AsyncTask<String, Integer, String> mAsyncLoadWeb = new AsyncTask<String, Integer, String>() {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("")) {
				Log.i(TAG, "Url:" + result);
				mWebView.loadUrl(result);
			} else if ((progressDialog != null && progressDialog.isShowing())) {
				progressDialog.cancel();
				SystemMethod.showAlertDialog(TwitterActivity.this, getString(R.string.loading_web_fail),
						new SystemMethod.AlertCallback() {
							@Override
							public void sure() {
								back();
							}
						});
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			try {
				mTwitter = new TwitterFactory().getInstance();
				mTwitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
				mRequestToken = mTwitter.getOAuthRequestToken(TwitterUtils.CALLBACK_URL);
				strResult = mRequestToken.getAuthenticationURL();

			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return strResult;
		}

		@Override
		protected void onCancelled() {
			Log.v("", "async on cancel");
			back();
		}

	};

	/**
	 * Does the same request-token fetch and URL load as mAsyncLoadWeb, but synchronously on the
	 * calling thread, so on the main thread it relies on the StrictMode policy set in onCreate.
	 */
	public void init() {
		String strResult = "";
		try {
			mTwitter = new TwitterFactory().getInstance();
			mTwitter.setOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
			mRequestToken = mTwitter.getOAuthRequestToken(TwitterUtils.CALLBACK_URL);
			strResult = mRequestToken.getAuthenticationURL();

		} catch (TwitterException e) {
			e.printStackTrace();
		}

		if (!strResult.equals("")) {
			Log.i(TAG, "Url:" + strResult);
			mWebView.loadUrl(strResult);
		} else if ((progressDialog != null && progressDialog.isShowing())) {
			progressDialog.cancel();
			SystemMethod.showAlertDialog(TwitterActivity.this, getString(R.string.loading_web_fail),
					new SystemMethod.AlertCallback() {
						@Override
						public void sure() {
							back();
						}
					});
		}

	}

	/**
	 * The token swap and the web service call are network calls, so they run off the main thread.
	 */
	private void completeVerifyInBackground(final Uri uri) {
		AsyncTask.execute(new Runnable() {
			public void run() {
				completeVerify(uri);
			}
		});
	}

	/**
	 * Swaps the oauth_verifier from the callback for an access token, on a background thread. If
	 * the swap fails, it returns without finishing and the WebView stays open.
	 */
	private void completeVerify( Uri uri) {
		if (uri != null) {
			// Gives null when the callback URL lacks an oauth_verifier parameter.
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");

			try {
				mAccessToken = mTwitter.getOAuthAccessToken(mRequestToken, oauthVerifier);
				mTwitter.setOAuthAccessToken(mAccessToken);
			} catch (Exception e) {
				Log.e("", "Cannot get AccessToken!  " + e.getMessage());
				e.printStackTrace();
				return;
			}

			try {
				String token = mAccessToken.getToken();
				String secret = mAccessToken.getTokenSecret();

				// The user lookup and web service call run only when both token parts are present;
				// otherwise mResult and mUser keep their earlier values and are still returned.
				if (token != null && secret != null) {
					Log.v("", "access token received");
					mUser = SystemMethod.getTwitterUser(mContext, mAccessToken, oauthVerifier);
					if (AuthType == 1) {
						mResult = new UserWSHelper(mContext).login("4", "", "", "", "", mUser.getSocialID());
					} else {
						mResult = new UserWSHelper(mContext).bindSocial(UserKeeper.readUser(mContext).getUserID(), "",
								"", mUser.getSocialID());
					}
					// The token is stored under the current user ID after the web service call
					// (the logged-in user on success), and is kept even if login or binding fails.
					AccessTokenKeeperTwitter.keepAccessToken(mContext, mAccessToken, UserKeeper.getUserID(mContext));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mResult = -1;
				mUser = null;
			}
			// Reached whether or not the second try block succeeded, so every path that gets here
			// returns RESULT_OK and the caller must inspect Result and UserInfo.
			final Intent intent = new Intent(mContext, NavActivity.class);
			intent.putExtra("AuthType", AuthType);
			intent.putExtra("Result", mResult);
			intent.putExtra("UserInfo", mUser);
			// setResult and finish are posted to the UI thread because this method runs on a
			// background thread.
			runOnUiThread(new Runnable() {
				public void run() {
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the dialog from outliving the activity's window once it stops.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity on its first press; repeats from holding the key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}

	/**
	 * Single exit point used by the back key, by the cancelled fetch and by the failure alert.
	 */
	private void back() {
		finish();
	}
}
