/*
 * Drives the lottery tab of NavActivity and the lottery button on a reader page under Robolectric.
 * The tests check which picture shows, where the join spot sits, and how joining runs for
 * logged-in, logged-out and incomplete-profile users. luckyTab opens the tab and waits for its
 * picture, picture and joinSpot read the resulting layout, and logIn and completeProfile drive the
 * popup and activity that the join flow opens. State is shared through App.server.service: its
 * lotteries list decides between the current lottery and a standby picture, and its joined set
 * records each join as account/1.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.LoginWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

	/**
	 * Clicks the fourth module button and then waits until imgLottery exists and holds a drawable,
	 * because the picture may be set after the click has returned.
	 */
	private static void luckyTab(NavActivity nav) {
		nav.findViewById(R.id.btnModule4).performClick();
		Wait.until(() -> nav.findViewById(R.id.imgLottery) != null
				&& ((ImageView) nav.findViewById(R.id.imgLottery)).getDrawable() != null);
	}

	/**
	 * Gives the resource id the lottery drawable was made from; a drawable not built from a
	 * resource reads as -1, which lets the first test tell a downloaded lottery picture from a
	 * standby resource.
	 */
	private static int picture(NavActivity nav) {
		return shadowOf(((ImageView) nav.findViewById(R.id.imgLottery)).getDrawable()).getCreatedFromResId();
	}

	/** The join spot laid over the lottery picture. */
	private static ImageView joinSpot(NavActivity nav) {
		// Child 1 of layoutLottery; the first test expects three children, with the share button
		// at index 2.
		return (ImageView) ((ViewGroup) nav.findViewById(R.id.layoutLottery)).getChildAt(1);
	}

	/**
	 * Sets the email and password fields of the login popup and clicks its button; callers first
	 * wait until the popup's content is a LoginWindowView.
	 */
	private static void logIn(PopupWindow popup, String email, String password) {
		((EditText) popup.getContentView().findViewById(R.id.editEmail)).setText(email);
		((EditText) popup.getContentView().findViewById(R.id.editPass)).setText(password);
		popup.getContentView().findViewById(R.id.loginBtn).performClick();
	}

	/** Completes the profile in the EditUserActivity that the check opened, and hands back its result. */
	private static void completeProfile(Activity host) {
		// The profile check must have started EditUserActivity with Type 1; the same intent is
		// used to build that activity and to route its result back to the host.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("Type", 0));
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
		// Waits for the first name to be loaded, so the form has been filled from the account
		// before the other fields are set.
		Wait.until(() -> ((EditText) edit.findViewById(R.id.editFirstName)).getText().length() > 0);
		// Each remaining text field gets the same short value, so every field the save looks at is
		// non-empty.
		for (int field : new int[] { R.id.editProvince, R.id.editCity, R.id.editAddress, R.id.editTel, R.id.editDuty }) {
			AccountsTest.type(edit, field, "x1");
		}
		((Spinner) edit.findViewById(R.id.spnCountry)).setSelection(2);
		((Spinner) edit.findViewById(R.id.spnIndustry)).setSelection(1);
		// Lets pending work run once so the spinner selections take effect before Save is clicked.
		Wait.until(() -> true);
		edit.findViewById(R.id.btnSave).performClick();
		Wait.until(edit::isFinishing);
		// Robolectric does not deliver results between activities, so the result code and intent
		// that EditUserActivity set are handed to the host by hand; the join continues from there.
		shadowOf(host).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void luckyTabShowsTheCurrentLotteryOrTheStandby() {
		// A fresh start with the server's default lottery, whose picture comes from a downloaded
		// file rather than a resource.
		NavActivity nav = App.start().get();
		luckyTab(nav);
		assertEquals(-1, picture(nav));
		assertTrue(new File(FileUtils.getRootPath() + "NoPaper/lottery/lottery1.png").isFile());
		// The join spot's position and width are design values scaled by
		// SystemMethod.getScaledValue, so the expected numbers are scaled the same way.
		AbsoluteLayout.LayoutParams join = (AbsoluteLayout.LayoutParams) joinSpot(nav).getLayoutParams();
		assertEquals(SystemMethod.getScaledValue(160), join.x);
		assertEquals(SystemMethod.getScaledValue(1000), join.y);
		assertEquals(SystemMethod.getScaledValue(400), join.width);
		assertEquals(3, ((ViewGroup) nav.findViewById(R.id.layoutLottery)).getChildCount());
		((ViewGroup) nav.findViewById(R.id.layoutLottery)).getChildAt(2).performClick();
		// The share button opens a system chooser that wraps a text intent.
		Intent chooser = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Join the NoPaper lucky draw!", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// With no lotteries on the server a new start shows standby0a; with no active network a
		// third start shows the plain standby picture.
		App.server.service.lotteries.clear();
		NavActivity none = App.start().get();
		luckyTab(none);
		assertEquals(R.drawable.lucky_draw_standby0a, picture(none));
		NavActivity offline = App.start().get();
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		luckyTab(offline);
		assertEquals(R.drawable.lucky_draw_standby, picture(offline));
	}

	@Test
	public void joiningWhileLoggedInChecksThenJoins() {
		// An account with a complete profile joins at once; a second tap on the spot is answered
		// with checkUser_2.
		NavActivity nav = AccountsTest.loggedIn("reader@nopaper.example", "secret1");
		luckyTab(nav);
		joinSpot(nav).performClick();
		assertEquals(nav.getString(R.string.joinLottery_1), AccountsTest.alert());
		assertTrue(App.server.service.joined.contains("reader@nopaper.example/1"));
		joinSpot(nav).performClick();
		assertEquals(nav.getString(R.string.checkUser_2), AccountsTest.alert());
	}

	@Test
	public void anIncompleteProfileIsCompletedBeforeJoining() {
		// This account's profile is incomplete: the tap asks first, the positive answer opens
		// EditUserActivity, and the join happens only after its result comes back.
		NavActivity nav = AccountsTest.loggedIn("newbie@nopaper.example", "secret2");
		luckyTab(nav);
		joinSpot(nav).performClick();
		IssuesTest.answer(DialogInterface.BUTTON_POSITIVE);
		completeProfile(nav);
		assertEquals(nav.getString(R.string.joinLottery_1), AccountsTest.alert());
		assertTrue(App.server.service.joined.contains("newbie@nopaper.example/1"));
	}

	@Test
	public void joiningWhileLoggedOutLogsInFirst() {
		// When logged out, a tap on the join spot shows the login popup, and logging in from it
		// goes straight on to the join.
		NavActivity nav = App.start().get();
		luckyTab(nav);
		joinSpot(nav).performClick();
		Wait.until(() -> IssuesTest.popup() != null && IssuesTest.popup().getContentView() instanceof LoginWindowView);
		logIn(IssuesTest.popup(), "reader@nopaper.example", "secret1");
		assertEquals(nav.getString(R.string.joinLottery_1), AccountsTest.alert());
	}

	@Test
	public void lotteryButtonOnAPageJoinsItsLottery() {
		// Control 27 on page 4 is a LuckyButton; tapping it while logged out runs the same login,
		// profile and join steps as the tab does.
		IssueViewActivity reader = ReaderTest.open().get();
		ReaderTest.jump(reader, 4);
		ReaderTest.tap(reader, 27);
		Wait.until(() -> IssuesTest.popup() != null && IssuesTest.popup().getContentView() instanceof LoginWindowView);
		logIn(IssuesTest.popup(), "newbie@nopaper.example", "secret2");
		IssuesTest.answer(DialogInterface.BUTTON_POSITIVE);
		completeProfile(reader);
		assertEquals(reader.getString(R.string.joinLottery_1), AccountsTest.alert());
		assertTrue(App.server.service.joined.contains("newbie@nopaper.example/1"));
	}
}
