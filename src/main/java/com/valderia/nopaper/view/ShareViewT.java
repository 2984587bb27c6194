/*
 * Shows the same share panel as a PopupWindow body, but posts the text and optional image to
 * Twitter itself. The send click checks, in order, a stored user ID, non-empty text, network state
 * 3 and a stored access token, then disables the button and starts AsyncShare. AsyncShare shows a
 * progress dialog, calls TwitterUtils.sendTweet off the UI thread with mToken, mContent and
 * mPicPath, and turns the returned code into a toast; code 1 also closes the panel. setView must
 * run before destroyView, which dismisses the popup setView stores.
 */
package com.valderia.nopaper.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.TwitterUtils;
import com.valderia.nopaper.utils.UserKeeper;

import twitter4j.auth.AccessToken;

public class ShareViewT extends RelativeLayout {
	/**
	 * Counted with String.length(): 140 chars allow send, 141 block it.
	 */
	public static final int MAX_LENGTH = 140;
	private EditText editShre;
	private ImageView imgShare;
	private Button btnShare;
	private Button btnBack;
	/**
	 * Read again from storage on every send click, keyed by the current user ID.
	 */
	private AccessToken mToken;

	/**
	 * Empty means no image; passed as is to sendTweet.
	 */
	private String mPicPath = "";
	private Context mContext;
	private PopupWindow mPopupWindow;
	private Bitmap mBitmap;
	private String mContent = "";
	private ProgressDialog progressDialog;

	public ShareViewT(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_share, this);
		// Built once and reused for every send; taps outside it do not close it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.shareing));
		progressDialog.setCanceledOnTouchOutside(false);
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
				// Every change past the limit shows another toast.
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
		// setText fires the watcher, so a title over MAX_LENGTH disables send at once.
		editShre.setText(mContent);
		if (img == null || img.equals("")) {
			imgShare.setVisibility(View.GONE);
			mPicPath = "";
		} else {
			imgShare.setVisibility(View.VISIBLE);
			// img is appended to FilePathRoot with no separator added.
			mPicPath = SystemMethod.FilePathRoot + img;
			mBitmap = BitmapFactory.decodeFile(mPicPath);

			imgShare.setImageBitmap(mBitmap);
		}
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The user ID check comes first because the token lookup below is keyed by it.
			String userID = UserKeeper.getUserID(mContext);
			if (userID.isEmpty()) {
				SystemMethod.showAlertDialog(mContext,
						mContext.getString(R.string.share_no_login), null);
			} else {
				mContent = editShre.getText().toString();
				mToken = AccessTokenKeeperTwitter.readAccessToken(mContext,
						userID);
				if (mContent.equals("")) {
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.share_no_null), null);
				} else if (SystemMethod.getNetWorkState(mContext) == 3) {
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.no_netword), null);
				} else if (TextUtils.isEmpty(mToken.getToken())) {
					// Reached when the stored token string is null or empty; shown as the same
					// not-logged-in alert.
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.share_no_login), null);
				} else {
					// This class has no EnableShare, so after a send the button comes back only
					// when the text changes while within the limit.
					btnShare.setEnabled(false);
					// The argument is ignored by doInBackground.
					new AsyncShare().execute("");
				}
			}
		}

	};

	private class AsyncShare extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a worker thread and reads mToken, mContent and mPicPath as they were set on
			// the UI thread before execute.
			return TwitterUtils.sendTweet(mToken, mContent, mPicPath);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog.isShowing())
				progressDialog.cancel();
			// Code 1 closes the panel with a success toast; 403 and 400 give twitter_share_error;
			// any other code, e.g. 500, gives twitter_share_error1 and leaves the panel open.
			switch (result) {
			case 1:
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						destroyView();
						Toast toast = Toast.makeText(mContext,
								mContext.getString(R.string.share_success),
								Toast.LENGTH_SHORT);
						toast.show();
					}
				});
				break;
			case 403:
				String str = mContext.getString(R.string.twitter_share_error);
				Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 400:
				str = mContext.getString(R.string.twitter_share_error);
				toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
				toast.show();
				break;
			default:
				str = mContext.getString(R.string.twitter_share_error1);
				toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	}

	private void showToast(final String text) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public void destroyView() {
		// Detach the bitmap from the view before recycling it.
		imgShare.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

}
