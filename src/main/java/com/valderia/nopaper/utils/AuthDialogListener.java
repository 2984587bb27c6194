/*
 * onComplete builds a UserInfo from the bundle's uid and token. It then calls the web service on a
 * new thread and saves the Weibo token under the user ID from UserKeeper. Errors and cancels
 * report -1 with a null UserInfo. Every outcome reaches the listener through report.
 */
package com.valderia.nopaper.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.webservice.UserWSHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Receives the Weibo authorization, then logs in (type 0) or binds the account (type 1) through
 * the web service, and reports the result code on the UI thread.
 */
public class AuthDialogListener implements WeiboAuthListener {

	public interface OnAuthListener {
		void OnAuthed(int result, UserInfo userInfo);
	}

	private final Context mContext;
	private final int mLoginType;
	private final OnAuthListener mOnAuthListener;

	/**
	 * The context must be an Activity, because report casts it to post to the UI thread.
	 */
	public AuthDialogListener(Context context, int loginType, OnAuthListener listener) {
		mContext = context;
		mLoginType = loginType;
		mOnAuthListener = listener;
	}

	@Override
	public void onComplete(Bundle values) {
		final String uid = values.getString("uid");
		final Oauth2AccessToken token = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));

		final UserInfo oUserInfo = new UserInfo();
		oUserInfo.setSocialID(uid);
		oUserInfo.setSocialType("2");
		oUserInfo.setScreenName(uid);
		oUserInfo.setToken(token.getToken());

		// The web-service call runs on its own thread so it stays off the UI thread.
		new Thread() {
			@Override
			public void run() {
				UserWSHelper oHelper = new UserWSHelper(mContext);
				int result;
				if (mLoginType == 0) {
					result = oHelper.login("3", "", "", "", uid, "");
				} else {
					result = oHelper.bindSocial(UserKeeper.getUserID(mContext), "", uid, "");
				}
				// The token is saved whatever the result was, under the user ID read after the
				// login or bind call.
				AccessTokenKeeperWeibo.keepAccessToken(mContext, token, UserKeeper.getUserID(mContext));
				report(result, oUserInfo);
			}
		}.start();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		// -1 with a null user, so the listener must check the code before using the UserInfo.
		report(-1, null);
	}

	@Override
	public void onCancel() {
		report(-1, null);
	}

	private void report(final int result, final UserInfo userInfo) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOnAuthListener.OnAuthed(result, userInfo);
			}
		});
	}
}
