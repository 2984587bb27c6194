/*
 * The token and its expiresIn value go into a private preferences file named after the user ID, so
 * each user keeps a separate entry. clear wipes only that user's file.
 */
package com.valderia.nopaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps each user's Weibo access token.
 */
public class AccessTokenKeeperWeibo {

	private static SharedPreferences getPreferences(Context context, String userID) {
		// The ID is concatenated into the file name as is; a null ID names the file
		// "weibo_token_null".
		return context.getSharedPreferences("weibo_token_" + userID, Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token, String userID) {
		// expiresIn is stored as the token gives it, not converted to a date.
		getPreferences(context, userID).edit().putString("token", token.getToken())
				.putString("expiresIn", token.getExpiresIn()).commit();
	}

	/**
	 * Never null: a token of "" when none is kept.
	 */
	public static Oauth2AccessToken readAccessToken(Context context, String userID) {
		SharedPreferences pref = getPreferences(context, userID);
		// Rebuilt from the two stored strings; a missing key reads as "".
		return new Oauth2AccessToken(pref.getString("token", ""), pref.getString("expiresIn", ""));
	}

	public static void clear(Context context, String userID) {
		getPreferences(context, userID).edit().clear().commit();
	}
}
