/*
 * Stand-in for the Facebook Android SDK 3 Session (a sign-in service that is not rebuilt here).
 * It contacts nothing: opening signs in the stand-in account that a test sets with setStandInUser.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	/** The account that signs in; null means the sign-in fails. */
	static GraphUser standInUser;
	private static Session activeSession;

	public static void setStandInUser(GraphUser user) {
		standInUser = user;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private TokenCachingStrategy tokenCache;
	GraphUser user;

	Session(TokenCachingStrategy cache) {
		tokenCache = cache;
	}

	public static Session restoreSession(Context context, TokenCachingStrategy cache,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.containsKey("fb_token")) {
			return null;
		}
		Session session = new Session(cache);
		session.user = GraphUser.Factory.create(bundle.getString("fb_token"), bundle.getString("fb_name"));
		String permissions = bundle.getString("fb_permissions", "");
		if (!permissions.isEmpty()) {
			session.permissions.addAll(Arrays.asList(permissions.split(",")));
		}
		SessionState state = SessionState.valueOf(bundle.getString("fb_state", "CREATED_TOKEN_LOADED"));
		if (state.isOpened()) {
			activeSession = session;
		}
		session.addCallback(callback);
		session.setState(state, null);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.user != null) {
			bundle.putString("fb_token", session.user.getId());
			bundle.putString("fb_name", session.user.getName());
			bundle.putString("fb_state", session.state.name());
			bundle.putString("fb_permissions", String.join(",", session.permissions));
		}
	}

	/**
	 * Returns the last opened session and ignores the context, where the SDK builds a new session
	 * from the token cache.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		return activeSession;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Opens at once with standInUser, or fails if none is set, where the SDK shows a login screen
	 * and reports the outcome later.
	 */
	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		if (request.permissions != null) {
			permissions.addAll(request.permissions);
		}
		if (standInUser == null) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("login failed"));
			return;
		}
		user = standInUser;
		activeSession = this;
		setState(SessionState.OPENED, null);
	}

	/**
	 * Grants the permissions at once; the SDK asks the user first.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	/**
	 * Only compares the request code; the SDK also reads the result to finish the login.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return requestCode == DEFAULT_AUTHORIZE_ACTIVITY_CODE;
	}

	public void closeAndClearTokenInformation() {
		if (tokenCache != null) {
			tokenCache.clear();
		}
		user = null;
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public static class Builder {
		private TokenCachingStrategy cache;

		public Builder(Context context) {
		}

		public Builder setTokenCachingStrategy(TokenCachingStrategy strategy) {
			cache = strategy;
			return this;
		}

		public Session build() {
			return new Session(cache);
		}
	}

	public static class OpenRequest {
		StatusCallback callback;
		List<String> permissions;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest(android.support.v4.app.Fragment fragment) {
		}

		/**
		 * The request code and login behaviour are both ignored, since no login screen is shown.
		 */
		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> list) {
			permissions = list;
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> list) {
			permissions = list;
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}
}
