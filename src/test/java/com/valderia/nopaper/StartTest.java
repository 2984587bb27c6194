/*
 * Robolectric tests that start the app through App.start and check its effects: the .nomedia
 * folder marker, the memopad database, a shortcut broadcast with its preference, and the issues
 * tab shown first. They also check that the bottom tabs swap the fragment in containerBody, that
 * Back asks before finishing, and that NavigationView starts the older activities. Each test gets
 * its own NavActivity from App.start. Wait.until idles the main looper until the asserted view or
 * state appears, so any step that follows a click goes through it before reading views.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads, through its Robolectric shadow, which drawable resource fills imgBg; this fails if
	 * imgBg is not in the current layout.
	 */
	private static int shownImage(NavActivity nav) {
		return shadowOf(((ImageView) nav.findViewById(R.id.imgBg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startPreparesTheAppAndOpensTheIssuesTab() {
		NavActivity nav = App.start().get();
		assertTrue(SystemMethod.Scaling > 0);
		assertTrue(new File(FileUtils.getRootPath() + "NoPaper/.nomedia").isFile());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("memopad").isFile());
		// get(0) expects the shortcut install to be the first broadcast the application sent
		// during start.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// The preference reads back as the text "2" once the shortcut has been requested.
		assertEquals("2", SystemMethod.getSharedPreferences(nav, "IsAddShortcut"));
		// Both views belong to the issues tab, so finding them shows that tab was opened on start.
		assertNotNull(nav.findViewById(R.id.pull_refresh_grid));
		assertNotNull(nav.findViewById(R.id.gridview));
	}

	@Test
	public void tabsShowTheirScreens() {
		NavActivity nav = App.start().get();
		nav.findViewById(R.id.btnModule2).performClick();
		// The click swaps the tab in asynchronously, so the test waits for imgBg before reading
		// its image.
		Wait.until(() -> nav.findViewById(R.id.imgBg) != null);
		assertEquals(R.drawable.about_us, shownImage(nav));
		Object about = nav.getSupportFragmentManager().findFragmentById(R.id.containerBody);
		// Clicking the tab that is already shown must keep the same fragment instance;
		// Wait.until(() -> true) idles the looper once, so any pending swap would have run before
		// assertSame.
		nav.findViewById(R.id.btnModule2).performClick();
		Wait.until(() -> true);
		assertSame(about, nav.getSupportFragmentManager().findFragmentById(R.id.containerBody));

		// Each tab is identified by a view from its layout: loginBtn, imgLottery, and
		// pull_refresh_grid for the issues tab again.
		nav.findViewById(R.id.btnModule3).performClick();
		Wait.until(() -> nav.findViewById(R.id.loginBtn) != null);
		nav.findViewById(R.id.btnModule4).performClick();
		Wait.until(() -> nav.findViewById(R.id.imgLottery) != null);
		nav.findViewById(R.id.btnModule1).performClick();
		Wait.until(() -> nav.findViewById(R.id.pull_refresh_grid) != null);
	}

	@Test
	public void backAsksBeforeLeaving() {
		NavActivity nav = App.start().get();
		// Calls onKeyDown directly instead of dispatching the key, so the dialog comes from
		// NavActivity's own handler.
		nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(nav.getString(R.string.exit_ask), shadowOf(dialog).getMessage());
		// Showing the dialog alone must not finish the activity; only its positive button does.
		assertTrue(!nav.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> nav.isFinishing());
	}

	@Test
	public void navigationBarOpensTheOlderScreens() {
		NavActivity nav = App.start().get();
		// The bar is built on nav without being added to its layout; its clicks start activities
		// through nav, where the shadow records them.
		NavigationView bar = new NavigationView(nav);
		bar.findViewById(R.id.btnModule1).performClick();
		// getNextStartedActivity removes each intent it returns, so the next call sees the one
		// started by btnModule2.
		assertEquals(MainActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		bar.findViewById(R.id.btnModule2).performClick();
		Intent about = shadowOf(nav).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// Replays the recorded intent to build AboutActivity and check that it shows the same
		// about_us image as the tab.
		AboutActivity aboutActivity = org.robolectric.Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals(R.drawable.about_us,
				shadowOf(((ImageView) aboutActivity.findViewById(R.id.imgBg)).getDrawable()).getCreatedFromResId());
		assertTrue(((LinearLayout) bar.findViewById(R.id.NavLayout)).getChildCount() == 3);
	}
}
