/* Stand-in for Google Analytics v2's EasyTracker (an analytics service): records nothing remote. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	/**
	 * Only logs the screen name; the real tracker sends a hit.
	 */
	public void activityStart(Activity activity) {
		tracker.sendView(activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
	}
}
