/*
 * Keeps the logged-in user's profile as strings in one private SharedPreferences file and rebuilds
 * it on demand. keepUser writes the profile fields, readUser turns them back into a clsUser, and
 * getUserID reads its ID through readUser. setSocial and getSocial read or write a single social
 * account by type code. clear empties the file, after which readUser reports that no user is
 * logged in.
 */
package com.valderia.nopaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valderia.nopaper.myclass.clsUser;

/**
 * 記錄使用者資訊
 * 
 */
public class UserKeeper {

	/**
	 * Every method opens this same preferences file, so a value written by one method is seen by
	 * all the others.
	 */
	private static final String PREFERENCES_NAME = "User";

	/**
	 * A null user writes nothing. All puts are staged on one editor and saved together by the
	 * single commit, so the file is never left half-updated by this method.
	 */
	public static void keepUser(Context context, clsUser oclsUser) {
		if (oclsUser != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();

			editor.putString("UserID", oclsUser.getUserID());
			editor.putString("UserName", oclsUser.getUserName());
			// The password is dropped instead of saved, so after keepUser the password from
			// readUser is "" (its default).
			editor.remove("Password");
			editor.putString("VIPCardID", oclsUser.getVIPCardID());
			editor.putString("Facebook", oclsUser.getFacebook());
			editor.putString("Weibo", oclsUser.getWeibo());
			editor.putString("Twitter", oclsUser.getTwitter());
			editor.putString("FirstName", oclsUser.getFirstName());
			editor.putString("LastName", oclsUser.getLastName());
			editor.putString("Gender", oclsUser.getGender());
			editor.putString("Birthday", oclsUser.getBirthday());
			editor.putString("Country", oclsUser.getCountry());
			editor.putString("Province", oclsUser.getProvince());
			editor.putString("City", oclsUser.getCity());
			editor.putString("Address", oclsUser.getAddress());
			editor.putString("Industry", oclsUser.getIndustry());
			editor.putString("Duty", oclsUser.getDuty());
			editor.putString("Tel", oclsUser.getTel());

			editor.commit();
		}
	}

	/**
	 * socialType selects the key: 1 is Facebook, 2 is Weibo, 3 is Twitter. Any other code stages
	 * nothing, and the commit then saves no change.
	 */
	public static void setSocial(Context context, int socialType, String socialID) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();

		switch (socialType) {
		case 1:
			editor.putString("Facebook", socialID);
			break;
		case 2:
			editor.putString("Weibo", socialID);
			break;
		case 3:
			editor.putString("Twitter", socialID);
			break;
		default:
			break;
		}
		editor.commit();
	}

	/**
	 * Uses the same type codes as setSocial; an unknown code or a key never written gives "".
	 */
	public static String getSocial(Context context, int socialType) {
		String socialID = "";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		switch (socialType) {
		case 1:
			socialID = pref.getString("Facebook", "");
			break;
		case 2:
			socialID = pref.getString("Weibo", "");
			break;
		case 3:
			socialID = pref.getString("Twitter", "");
			break;
		default:
			break;
		}
		return socialID;
	}

	/**
	 * Removing every key also removes UserID, so readUser then returns null and getUserID returns
	 * "".
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 讀取使用者資訊
	 * 
	 */
	public static clsUser readUser(Context context) {
		// A missing or empty UserID counts as never logged in and gives null; otherwise each field
		// falls back to "" when its key is absent.
		clsUser oclsUser = new clsUser();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);

		/*
		 * 如果UserID為空, 認定未曾登入過
		 */
		if (pref.getString("UserID", "").equals("")) {
			oclsUser = null;
		} else {
			oclsUser.setUserID(pref.getString("UserID", ""));
			oclsUser.setUserName(pref.getString("UserName", ""));
			oclsUser.setPassword(pref.getString("Password", ""));
			oclsUser.setVIPCardID(pref.getString("VIPCardID", ""));
			oclsUser.setFacebook(pref.getString("Facebook", ""));
			oclsUser.setWeibo(pref.getString("Weibo", ""));
			oclsUser.setTwitter(pref.getString("Twitter", ""));
			oclsUser.setFirstName(pref.getString("FirstName", ""));
			oclsUser.setLastName(pref.getString("LastName", ""));
			oclsUser.setGender(pref.getString("Gender", ""));
			oclsUser.setBirthday(pref.getString("Birthday", ""));
			oclsUser.setCountry(pref.getString("Country", ""));
			oclsUser.setProvince(pref.getString("Province", ""));
			oclsUser.setCity(pref.getString("City", ""));
			oclsUser.setAddress(pref.getString("Address", ""));
			oclsUser.setIndustry(pref.getString("Industry", ""));
			oclsUser.setDuty(pref.getString("Duty", ""));
			oclsUser.setTel(pref.getString("Tel", ""));
		}
		return oclsUser;
	}

	/**
	 * 取得使用者ID
	 * 
	 */
	public static String getUserID(Context context) {
		// Returns "" when readUser finds no stored user, so callers can test emptiness instead of
		// null.
		String UserID = "";
		clsUser oUser = readUser(context);
		if (oUser != null) {
			if (!oUser.getUserID().isEmpty()) {
				UserID = oUser.getUserID();
			}
		}
		return UserID;
	}
}
