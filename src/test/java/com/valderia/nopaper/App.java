package com.valderia.nopaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valderia.nopaper.server.MemoPadServer;
import com.valderia.nopaper.utils.SystemMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and follows it to the tabs. */
final class App {

	static LoadingActivity loading;
	static MemoPadServer server;

	/** Starts the replacement server, or resets it to its seed data. */
	static MemoPadServer server() {
		try {
			server = MemoPadServer.start();
			return server;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the splash screen to its end. */
	static LoadingActivity load() {
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Wait.until(() -> loading.isFinishing());
		return loading;
	}

	/** Starts the app; the server is reset to its seed data at the first start of each test. */
	static ActivityController<NavActivity> start() {
		if (SystemMethod.getSharedPreferences(RuntimeEnvironment.getApplication(), "IsAddShortcut").equals("1")) {
			server();
		}
		load();
		Intent next = shadowOf(loading).getNextStartedActivity();
		return Robolectric.buildActivity(NavActivity.class, next).setup();
	}
}
