package com.valderia.nopaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and follows it to the tabs. */
final class App {

	static LoadingActivity loading;

	static ActivityController<NavActivity> start() {
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Wait.until(() -> loading.isFinishing());
		Intent next = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(NavActivity.class, next).setup();
	}
}
