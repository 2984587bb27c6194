/* Stand-in for Google Analytics v2's Tracker (an analytics service): logs hits, sends nothing. */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendView(String screen) {
		Log.v("Tracker", "view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.v("Tracker", "event " + category + "/" + action + "/" + label);
	}
}
