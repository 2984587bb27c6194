/*
 * Shows one issue's articles full screen in a FreeScrollLayout and lets the user switch to
 * thumbnails or share the current page. onCreate stores the issue's file root in SystemMethod and
 * loads its articles. onStart builds the page views and onStop destroys them. A double tap or the
 * Menu key toggles a bottom bar of three buttons. Sharing to Facebook runs through one shared
 * session: FBLogin restores or opens it, publishStory asks for publish permission if needed and
 * then posts the page image. SessionStatusCallback and onActivityResult move between these steps.
 * Both the share menu and the Facebook view appear in mPopupWindow, which btnSharelistener
 * creates.
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphObject;
import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.dbhelper.ArticleDBHelper;
import com.valderia.nopaper.myclass.clsArticle;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.JoinLotteryAsyncTask;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.view.FreeScrollLayout;
import com.valderia.nopaper.view.OnDoubleClickListener;
import com.valderia.nopaper.view.ShareMenuView;
import com.valderia.nopaper.view.ShareViewF;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueViewActivity extends Activity {

	private FreeScrollLayout mScroll;
	private LinearLayout bottomView;
	private ImageView btnModule1;
	private ImageView btnModule2;
	private ImageView btnModule3;
	private List<clsArticle> mListArticle;
	private Context mContext;

	private ImageCache1 mImageCache;

	private ShareMenuView oShareMenuView;
	private PopupWindow mPopupWindow;
	private ProgressDialog progressDialog;
	private String TAG = "IssueViewActivity";
	/**
	 * Lottery ID joined after a successful FILL_USER_INFO_REQUESTCODE result in onActivityResult.
	 */
	public String CurLotteryID = "";
	// --------- facebook -----------------------------------//
	private Session currentSession;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set while a publish-permission request is in flight. When the session callback sees
	 * OPENED_TOKEN_UPDATED with this flag set, it retries publishStory. A failed authorization
	 * clears the flag.
	 */
	private boolean pendingPublishReauthorization = false;
	private ShareViewF facebookShareView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_scroll);

		mScroll = (FreeScrollLayout) findViewById(R.id.freeScrollLayout);
		bottomView = (LinearLayout) findViewById(R.id.NavLayout);
		btnModule1 = (ImageView) findViewById(R.id.btnModule1);
		btnModule2 = (ImageView) findViewById(R.id.btnModule2);
		btnModule3 = (ImageView) findViewById(R.id.btnModule3);

		mContext = this;
		String strIssueID = SystemMethod.oCurrentIssue.getIssueID();
		// 设置文件路径根目录
		SystemMethod.FilePathRoot = FileUtils.getRootPath() + "NoPaper/Issue/"
				+ strIssueID + "/";

		// 文章相关数据库助手类
		ArticleDBHelper oArticleDBHelper = new ArticleDBHelper(mContext);
		this.mListArticle = oArticleDBHelper.getArticleList(strIssueID);

		mScroll.setOnDoubleClickListener(mDoubleClick);
		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) mScroll
				.getLayoutParams();
		par.width = SystemMethod.getScaledValue(SystemMethod.BasicWidth);
		par.height = SystemMethod.getScaledValue(SystemMethod.BasicHeight);
		// The page area keeps its scaled base size, and the leftover screen space is split evenly
		// between the two sides. For example, MarginsTop 100 gives 50 above and 50 below;
		// otherwise MarginsLeft 60 gives 30 left and 30 right.
		if (SystemMethod.MarginsTop > 0) {
			par.setMargins(0, SystemMethod.MarginsTop / 2, 0,
					SystemMethod.MarginsTop / 2);
		} else {
			par.setMargins(SystemMethod.MarginsLeft / 2, 0,
					SystemMethod.MarginsLeft / 2, 0);
		}
		par = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
		// The bar height is the scaled value 74. btnSharelistener lifts the share popup by the
		// same scaled 74, so the popup sits just above the bar.
		par.height = SystemMethod.getScaledValue(74);
		SystemMethod.setItemSize(btnModule1, 135, 58);
		SystemMethod.setItemSize(btnModule2, 135, 58);
		SystemMethod.setItemSize(btnModule3, 135, 58);
		btnModule1.setOnClickListener(listener);
		btnModule2.setOnClickListener(listener);
		// The third button opens the share popup. Only the first two go through the shared
		// listener.
		btnModule3.setOnClickListener(btnSharelistener);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("MyScrollActivity", ">>>>onStart");
		EasyTracker.getInstance().activityStart(this); // Google analysis跟踪
		EasyTracker.getTracker()
				.sendEvent("NoPager", "Read Issue",
						SystemMethod.oCurrentIssue.getTitle(), 0L);
		// Pages are rebuilt on every start because onStop destroys them.
		mScroll.initViews(mListArticle, mImageCache);
		// Re-attaches the callback that onStop removed, so session changes are heard only while
		// the activity is visible.
		if (currentSession != null)
			currentSession.addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("MyScrollActivity", ">>>>onStop");

		EasyTracker.getInstance().activityStop(this); // Google analysis跟踪
		mScroll.viewsDestroy();
		if (mImageCache != null)
			mImageCache.destroy();

		if (currentSession != null)
			currentSession.removeCallback(statusCallback);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// FILL_USER_INFO_REQUESTCODE is the login result. On success the saved user joins
			// CurLotteryID.
			if (requestCode == SystemMethod.FILL_USER_INFO_REQUESTCODE) {
				String userID = UserKeeper.readUser(mContext).getUserID();
				new JoinLotteryAsyncTask(userID, CurLotteryID, mContext)
						.execute();
			} else if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE)// 分享到FB
			{
				currentSession.onActivityResult(this, requestCode, resultCode,
						data);
			} else {
				// Reached for any other successful result, including the thumbnail screen started
				// with request code 1. It expects a "PageIndex" string extra and jumps the scroll
				// view to that page.
				Bundle bundle = data.getExtras();
				String val = bundle.getString("PageIndex");
				mScroll.snapToSpecifiedScreen(val);
			}
		} else {
			// A cancelled or failed Facebook authorization undoes the publish state. It clears the
			// pending flag, re-enables the share view and closes the progress dialog before
			// alerting the user. The result is still passed to the session so it can update its
			// own state.
			if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
				pendingPublishReauthorization = false;
				if (facebookShareView != null)
					facebookShareView.EnableShare();
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.cancel();
				SystemMethod.showAlertDialog(mContext,
						getString(R.string.FB_Auth_fail), null);
				currentSession.onActivityResult(this, requestCode, resultCode,
						data);
			}
			// 取消分享操作
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MyScrollActivity", ">>>>onDestroy");
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both handled buttons fall through to hiding the bottom bar afterwards.
			switch (v.getId()) {
			case R.id.btnModule1:

				finish();
				System.gc();
				break;
			case R.id.btnModule2:
				Intent intent = new Intent();
				intent.setClass(mContext, ThumbnailActivity.class);
				// The cast requires mListArticle to be an ArrayList, since the list is passed as
				// parcelable extras.
				intent.putExtra("CurPageIndex", mScroll.getCurPageIndex());
				intent.putParcelableArrayListExtra(
						"LisArticlet",
						(ArrayList<clsArticle>) mListArticle);

				// Request code 1 brings the result back into the final branch of onActivityResult,
				// which jumps to the page the user picked.
				startActivityForResult(intent, 1);
				break;
			}
			bottomView.setVisibility(View.GONE);
		}

	};

	OnDoubleClickListener mDoubleClick = new OnDoubleClickListener() {

		@Override
		public void OnDoubleClick(View v) {
			if (bottomView.getVisibility() == View.GONE) {
				bottomView.setVisibility(View.VISIBLE);
			} else
				bottomView.setVisibility(View.GONE);

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a key counts, not auto-repeats. Back finishes the activity, and
		// Menu toggles the bottom bar.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			System.gc();
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)) {
			if (bottomView.getVisibility() == View.GONE) {
				bottomView.setVisibility(View.VISIBLE);
			} else
				bottomView.setVisibility(View.GONE);
		}
		// Returns false in every case, so the key event is reported as not handled.
		return false;
	}

	public void FBLogin(String PUserID) {

		// Tokens are cached per user, using the given user ID as the preferences key. The status
		// callback later saves into the same cache using UserKeeper's ID.
		SharedPreferencesTokenCachingStrategy tokenCache = new SharedPreferencesTokenCachingStrategy(
				this, PUserID);

		Bundle tokenCachebundle = tokenCache.load();
		String UserId = tokenCachebundle.getString(SystemMethod.CACHE_USER_ID_KEY);
		// Nothing happens unless the cache already holds a user ID for this user.
		if (UserId != null && !UserId.isEmpty()) {

			currentSession = SystemMethod.CurrSession;
			// If SystemMethod already holds a session, it is adopted as is, and neither the
			// restore nor the share view is started here.
			if (currentSession == null) {
				currentSession = Session.restoreSession(mContext, tokenCache,
						statusCallback, tokenCachebundle);
				// With nothing to restore, a new session is opened for read. SUPPRESS_SSO keeps
				// login in the SDK's own dialog, and the result returns through onActivityResult
				// under DEFAULT_AUTHORIZE_ACTIVITY_CODE.
				if (currentSession == null) {
					Session.Builder oBuilder = new Session.Builder(this);
					oBuilder.setTokenCachingStrategy(tokenCache);
					currentSession = oBuilder.build();
					currentSession.addCallback(statusCallback);
					Session.OpenRequest openRequest = new Session.OpenRequest(
							this);
					openRequest.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
					openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					openRequest.setCallback(statusCallback);
					currentSession.openForRead(openRequest);
				} else {
					// Publishing the restored session globally lets other screens and
					// InitFBSession reuse it without restoring it again.
					SystemMethod.CurrSession = currentSession;
					ShowFBView();
				}
			}

		}
	}

	public void InitFBSession() {

		currentSession = SystemMethod.CurrSession;

	}

	public void publishStory() {

		// The dialog is created once and reused. It stays up until PostCallback or a failed
		// authorization closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(mContext.getString(R.string.shareing));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing())
			progressDialog.show();

		if (currentSession != null && currentSession.isOpened()) {
			// Without publish_actions the post cannot be made yet. The method requests the
			// permission and returns; once the token updates, SessionStatusCallback calls it again
			// and it takes the posting branch.
			if (currentSession.getPermissions().contains("publish_actions") == false) {

				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						(Activity) mContext, Arrays.asList("publish_actions"));
				newPermissionsRequest
						.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);

				// The status callback moves from the old session object to the one reopened from
				// cache, so the token update is delivered to this activity.
				currentSession.removeCallback(statusCallback);
				currentSession = Session.openActiveSessionFromCache(mContext);
				currentSession.addCallback(statusCallback);

				currentSession
						.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Bundle postParams = new Bundle();
				// The share view supplies the caption as "name" and the page picture as "source".
				// The picture is sent as JPEG at quality 100 to the me/photos endpoint, which is
				// asynchronous; PostCallback handles the reply.
				postParams.putString("name", facebookShareView.GetCommentText());

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				Bitmap bitmap = facebookShareView.GetPicBitmap();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] image = stream.toByteArray();
				postParams.putByteArray("source", image);

				Request.Callback callback = new PostCallback();
				Request request = new Request(currentSession, "me/photos",
						postParams, HttpMethod.POST, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		}
	}

	/**
	 * Runs when the photo post completes. Whatever the outcome, it closes the progress dialog,
	 * shows a toast and discards the share view, so the next share builds a fresh one.
	 */
	private class PostCallback implements Request.Callback {
		@Override
		public void onCompleted(Response response) {
			if (progressDialog.isShowing())
				progressDialog.cancel();
			GraphObject oGraphObject = response.getGraphObject();
			if (oGraphObject != null) {
				JSONObject graphResponse = oGraphObject.getInnerJSONObject();
				String postId = null;
				try {
					// The returned post ID is only logged. A missing "id" is logged and does not
					// stop the rest of the handler.
					postId = graphResponse.getString("id");
					Log.i(TAG, "postId: " + postId);
				} catch (JSONException e) {
					Log.i(TAG, "JSON error " + e.getMessage());
				}
			}

			String msg = "";
			if (response.getError() == null)
				msg = mContext.getString(R.string.share_success);
			else
				msg = mContext.getString(R.string.twitter_share_error);

			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
			toast.show();
			facebookShareView.destroyView();
			facebookShareView = null;
		}
	}

	/**
	 * Swaps the share menu in mPopupWindow for the Facebook share view, filled with the current
	 * page's title and small image name. It depends on btnSharelistener having created
	 * mPopupWindow first.
	 */
	public void ShowFBView() {
		facebookShareView = new ShareViewF(mContext);
		mPopupWindow.setContentView(facebookShareView);

		clsPage oClsPage = mScroll.getCurClsPage();
		facebookShareView.setView(oClsPage.getTitle(),
				oClsPage.getSmallImgName(), mPopupWindow);
		mPopupWindow.update();
		View rootView = getWindow().getDecorView();
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Events are ignored until this activity holds a session that is open.
			if (currentSession == null || currentSession.isOpened() == false)
				return;

			if (state.isOpened()) {
				if (pendingPublishReauthorization
						&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					pendingPublishReauthorization = false;
					// Saves the updated token into the user's cache and publishes the session
					// globally before retrying the post, so later restores carry the new
					// permission.
					SharedPreferencesTokenCachingStrategy tokenCache = new SharedPreferencesTokenCachingStrategy(
							mContext, UserKeeper.getUserID(mContext));
					Bundle oBundle = tokenCache.load();
					Session.saveSession(currentSession, oBundle);
					tokenCache.save(oBundle);
					SystemMethod.CurrSession = currentSession;
					publishStory();
				} else if (state.equals(SessionState.CREATED_TOKEN_LOADED)) {
					SharedPreferencesTokenCachingStrategy tokenCache = new SharedPreferencesTokenCachingStrategy(
							mContext, UserKeeper.getUserID(mContext));
					Bundle oBundle = tokenCache.load();
					Session.saveSession(currentSession, oBundle);
					tokenCache.save(oBundle);
					SystemMethod.CurrSession = currentSession;
					ShowFBView();
				} else if (pendingPublishReauthorization
						&& state.equals(SessionState.OPENED)) {
					Log.v(TAG,
							"SessionState:OPENED  pendingPublishReauthorization=true");
				}
			}
		}
	}

	private View.OnClickListener btnSharelistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View rootView = getWindow().getDecorView();

			// One ShareMenuView is reused across clicks, but each click wraps it in a new
			// focusable popup. That popup then becomes the mPopupWindow that ShowFBView draws
			// into.
			if (oShareMenuView == null) {
				oShareMenuView = new ShareMenuView(mContext);
			}
			mPopupWindow = new PopupWindow(oShareMenuView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

			oShareMenuView.setView(mScroll.getCurClsPage(), mPopupWindow,
					rootView);
			mPopupWindow.update();
			mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM
					| Gravity.CLIP_HORIZONTAL, 0,
					SystemMethod.getScaledValue(74));

		}
	};
}
