/*
 * Stand-in for the GCM client library (a push service that is not rebuilt here). It contacts
 * nothing: register and unregister hand a stand-in registration id to the app's
 * GCMIntentService through an intent, as the real service's reply would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		send(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", "standin-" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		send(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", getRegistrationId(context)));
	}

	/** Hands a pushed message to the app's service, as the push service would. */
	public static void deliverMessage(Context context, String message) {
		send(context, new Intent(ACTION_RECEIVE).putExtra("message", message));
	}

	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	private static void send(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
