/*
 * The token and secret go into a private preferences file named after the user ID, so each user on
 * the device has a separate entry. clear empties only that user's file.
 */
package com.valderia.nopaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps each user's Twitter access token.
 */
public class AccessTokenKeeperTwitter {

	private static SharedPreferences getPreferences(Context context, String userID) {
		// The ID is joined into the file name as is; a null ID gives the file
		// "twitter_token_null".
		return context.getSharedPreferences("twitter_token_" + userID, Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, AccessToken token, String userID) {
		// commit writes to storage before returning.
		getPreferences(context, userID).edit().putString("token", token.getToken())
				.putString("secret", token.getTokenSecret()).commit();
	}

	/**
	 * Never null: a token of "" when none is kept.
	 */
	public static AccessToken readAccessToken(Context context, String userID) {
		SharedPreferences pref = getPreferences(context, userID);
		return new AccessToken(pref.getString("token", ""), pref.getString("secret", ""));
	}

	public static void clear(Context context, String userID) {
		getPreferences(context, userID).edit().clear().commit();
	}
}
