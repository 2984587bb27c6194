/*
 * Stand-in for the Weibo Android SDK (a sign-in service that is not rebuilt here). It contacts
 * nothing: authorize signs in the stand-in account that a test sets with setStandInAccount.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {

	private static Weibo instance;
	private static String standInUid;
	private static String standInToken;

	public static void setStandInAccount(String uid, String token) {
		standInUid = uid;
		standInToken = token;
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (standInUid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", standInUid);
		values.putString("access_token", standInToken);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
