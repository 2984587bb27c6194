/*
 * Shows the share panel as a PopupWindow body and posts to Weibo through StatusesAPI. The send
 * click checks a stored user ID, non-empty text, network state 3 and a stored OAuth2 token, then
 * calls upload when an image path is set or update otherwise, and shows a progress dialog. Results
 * arrive through mRequestListener: success closes the panel with a toast, an API error shows a
 * toast, and an I/O failure closes the dialog and popup on the UI thread. setView must run before
 * destroyView, which dismisses the popup setView stores.
 */
package com.valderia.nopaper.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.AccessTokenKeeperWeibo;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareViewW extends RelativeLayout {
	/**
	 * Measured with String.length(): 140 chars allow send, 141 disable it.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;
	private EditText editShre;
	private ImageView imgShare;
	private Button btnShare;
	private Button btnBack;
	private Oauth2AccessToken mToken;
	private String mPicPath = "";
	private Context mContext;
	private PopupWindow mPopupWindow;
	private Bitmap mBitmap;
	private String mContent = "";
	private ProgressDialog progressDialog;

	/**
	 * Only set here, so every upload and update call sends empty coordinates.
	 */
	private String lat = "";
	private String lon = "";

	public ShareViewW(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_share, this);
		editShre = (EditText) findViewById(R.id.editShre);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnBack = (Button) findViewById(R.id.btnBack);
		editShre.setText(mContent);
		// Disable sharing and warn while the text is longer than WEIBO_MAX_LENGTH
		editShre.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change past the limit shows another toast.
				String strText = editShre.getText().toString();
				int len = strText.length();
				if (len <= WEIBO_MAX_LENGTH) {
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
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getString(R.string.shareing));
		progressDialog.setCanceledOnTouchOutside(false);

	}

	public void setView(String title, String img, PopupWindow pPopupWindow) {
		mPopupWindow = pPopupWindow;
		if (title == null || title.equals("")) {
			mContent = mContext.getString(R.string.share_text);
		} else {
			mContent = title;
		}
		// setText fires the watcher, so a title over the limit disables send at once.
		editShre.setText(mContent);
		if (img == null || img.equals("")) {
			imgShare.setVisibility(View.GONE);
			mPicPath = "";
		} else {

			imgShare.setVisibility(View.VISIBLE);
			// img is appended to FilePathRoot with no separator.
			mPicPath = SystemMethod.FilePathRoot + img;
			mBitmap = BitmapFactory.decodeFile(mPicPath);

			imgShare.setImageBitmap(mBitmap);
		}
	}

	private View.OnClickListener mSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String userID = UserKeeper.getUserID(mContext);
			if (userID.isEmpty()) {
				SystemMethod.showAlertDialog(mContext,
						mContext.getString(R.string.share_no_login), null);
			} else {
				// The token is read fresh on every click for the current user ID, before the text
				// checks.
				mToken = AccessTokenKeeperWeibo.readAccessToken(mContext,
						userID);
				mContent = editShre.getText().toString();
				if (mContent.equals("")) {
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.share_no_null), null);
				} else if (SystemMethod.getNetWorkState(mContext) == 3) {
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.no_netword), null);
				} else if (TextUtils.isEmpty(mToken.getToken())) {
					// Reached when the stored token string is null or empty; same alert as not
					// logged in.
					SystemMethod.showAlertDialog(mContext,
							mContext.getString(R.string.share_no_login), null);
				} else {
					// A new API wrapper is made per send from the token just read.
					StatusesAPI api = new StatusesAPI(mToken);

					// mPicPath is non-empty only when setView got an image name, e.g. "a.jpg"
					// gives upload with FilePathRoot + "a.jpg"; otherwise only the text goes
					// through update.
					if (!TextUtils.isEmpty(mPicPath))
						api.upload(mContent, mPicPath, lat, lon,
								mRequestListener);
					else
						api.update(mContent, lat, lon, mRequestListener);
					// The dialog is closed by the listener callback that reports the result.
					progressDialog.show();
				}
			}
		}
	};

	/**
	 * The response body is not read; any completion counts as success.
	 */
	private RequestListener mRequestListener = new RequestListener() {
		@Override
		public void onComplete(final String response) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Success recycles the preview and dismisses the popup through destroyView.
					destroyView();
					Toast toast = Toast.makeText(mContext,
							mContext.getString(R.string.share_success),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}

		@Override
		public void onError(WeiboException e) {
			JSONObject oJSONObject;
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The error message is parsed as JSON and its "error" field is appended to
				// share_fail. If parsing fails, share_fail is shown alone.
				oJSONObject = new JSONObject(e.getMessage());
				// E.g. a message {"error":"x"} gives the share_fail text followed by x.
				showToast(new StringBuilder(mContext.getString(R.string.share_fail))
						.append(oJSONObject.getString("error")).toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
				showToast(mContext.getString(R.string.share_fail));
			}

			// The popup is not closed on an API error.
			e.printStackTrace();
		}

		@Override
		public void onIOException(IOException e) {
			Log.e("", "onIOException:" + e.getMessage());
			// An I/O failure closes the progress dialog and the popup, on the UI thread, without
			// showing a message.
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			});
			e.printStackTrace();
		}

	};

	private void showToast(final String text) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public void destroyView() {
		imgShare.setImageBitmap(null);
		// Detach the bitmap before recycling so the view never draws a recycled one.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

}
