/*
 * Robolectric tests drive the User tab through the real activities against the server that App
 * starts, covering login, the password reminder, registration, profile editing, logout and push
 * notifications. The helpers share one flow: userTab reaches the tab, type fills fields, a button
 * click starts the work, and alert or alerts read the resulting messages and reset ShadowDialog so
 * the next read sees only new dialogs. Server state is read back through App.server.service and
 * the locally kept user through UserKeeper. Each test begins with App.start, which restarts the
 * server when the IsAddShortcut preference reads "1".
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.UserKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric runs the activities, dialogs and services on the JVM, so no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/** Starts the app and opens the User tab. */
	static NavActivity userTab() {
		// App.start runs the splash screen to its end and builds the NavActivity it launches.
		NavActivity nav = App.start().get();
		nav.findViewById(R.id.btnModule3).performClick();
		// Which of the two buttons appears depends on whether a user is already stored, so either
		// one means the tab has loaded.
		Wait.until(() -> nav.findViewById(R.id.loginBtn) != null || nav.findViewById(R.id.exitBtn) != null);
		return nav;
	}

	/** The message of the alert the app shows next; the alert is closed. */
	static String alert() {
		// ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise a progress
		// dialog would be read as the answer.
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		// Resetting forgets this dialog, so the next call waits for a new one instead of returning
		// the same message again.
		ShadowDialog.reset();
		return message;
	}

	/** The messages of all alerts shown since the last look, in order. */
	static List<String> alerts() {
		// The condition always holds, so this call returns after whatever Wait.until does before
		// its first check.
		Wait.until(() -> true);
		List<String> messages = new ArrayList<String>();
		// Dialogs are read in the order they were shown, which keeps the app's validation order
		// for the comparison.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		ShadowDialog.reset();
		return messages;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static NavActivity login(String email, String password) {
		NavActivity nav = userTab();
		type(nav, R.id.editEmail, email);
		type(nav, R.id.editPass, password);
		nav.findViewById(R.id.loginBtn).performClick();
		return nav;
	}

	static NavActivity loggedIn(String email, String password) {
		NavActivity nav = login(email, password);
		// Login is complete once the exit button has replaced the login form.
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
		return nav;
	}

	/** Runs the services the app started, as the system would. */
	static void runStartedServices() {
		Intent intent;
		// Under Robolectric a started service is only queued; each queued intent is handed to
		// GCMIntentService here, and the loop also drains services started while earlier ones were
		// handled.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		}
	}

	@Test
	public void emailLoginShowsTheSettingsOrTheFailure() {
		// Empty fields are rejected before any request is made.
		NavActivity nav = login("", "");
		assertEquals(nav.getString(R.string.login_no_null), alert());
		assertNotNull(nav.findViewById(R.id.loginBtn));
		type(nav, R.id.editEmail, "nobody@nopaper.example");
		type(nav, R.id.editPass, "secret1");
		nav.findViewById(R.id.loginBtn).performClick();
		assertEquals(nav.getString(R.string.login_fail2), alert());
		type(nav, R.id.editEmail, "reader@nopaper.example");
		type(nav, R.id.editPass, "wrong1");
		nav.findViewById(R.id.loginBtn).performClick();
		// A wrong password gives the same message as an unknown address.
		assertEquals(nav.getString(R.string.login_fail2), alert());
		type(nav, R.id.editEmail, "disabled@nopaper.example");
		type(nav, R.id.editPass, "secret3");
		nav.findViewById(R.id.loginBtn).performClick();
		// A disabled account has its own message, and no user is stored for any of the failures.
		assertEquals(nav.getString(R.string.login_fail4), alert());
		assertNull(UserKeeper.readUser(nav));

		type(nav, R.id.editEmail, "reader@nopaper.example");
		type(nav, R.id.editPass, "secret1");
		nav.findViewById(R.id.loginBtn).performClick();
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
		clsUser user = UserKeeper.readUser(nav);
		assertEquals("Mei", user.getFirstName());
		assertEquals("1", user.getCountry());
		// The kept user has no Password entry in the User preferences.
		assertFalse(nav.getSharedPreferences("User", Context.MODE_PRIVATE).contains("Password"));
	}

	@Test
	public void forgotPasswordChecksTheEmailThenAsks() {
		NavActivity nav = userTab();
		// Each address pairs with the answer at the same index: empty, malformed, known, and well
		// formed with no account.
		String[] emails = { "", "not-an-email", "reader@nopaper.example", "no-body+1@nopaper.example" };
		int[] answers = { R.string.no_null001, R.string.no_null007, R.string.getPassword, R.string.getNullPassword };
		for (int i = 0; i < emails.length; i++) {
			nav.findViewById(R.id.changeBtn).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(dialog).getView()).setText(emails[i]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Forgets the input dialog so alert does not take it for the answer.
			ShadowDialog.reset();
			assertEquals(nav.getString(answers[i]), alert());
		}
		// Only the known address caused a reminder mail on the server.
		assertEquals("[reader@nopaper.example]", App.server.service.passwordMails.toString());
	}

	@Test
	public void registerChecksTheFormThenLogsIn() {
		NavActivity nav = userTab();
		nav.findViewById(R.id.registerBtn).performClick();
		Intent intent = shadowOf(nav).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		Spinner gender = (Spinner) register.findViewById(R.id.spnGender);
		Spinner country = (Spinner) register.findViewById(R.id.spnCountry);
		// Three genders, six countries and five industries are offered.
		assertEquals(3, gender.getAdapter().getCount());
		assertEquals(6, country.getAdapter().getCount());
		assertEquals(5, ((Spinner) register.findViewById(R.id.spnIndustry)).getAdapter().getCount());

		Button save = (Button) register.findViewById(R.id.btnSave);
		// Each step fills one more field and then saves; messages[i] is the error expected for the
		// form as it stands after step i, so the steps follow the order in which the form checks
		// its fields, ending with the gender and country that register_fail2 answers.
		String[][] steps = { { "", "" }, { "editEmail", "bad" }, { "editEmail", "reader@nopaper.example" },
				{ "editUserName", "mei2" }, { "editLastName", "Lin" }, { "editFirstName", "Mei" }, { "birthday", "" },
				{ "editPassword", "abc" }, { "editPassword", "abcdef" }, { "editSetPassword", "abcdeg" },
				{ "editSetPassword", "abcdef" }, { "gender", "" } };
		int[] messages = { R.string.no_null001, R.string.no_null007, R.string.no_null006, R.string.no_null002,
				R.string.no_null003, R.string.no_null012, R.string.no_null004, R.string.no_null008, R.string.no_null010,
				R.string.no_null011, R.string.no_null015, R.string.register_fail2 };
		for (int i = 0; i < steps.length; i++) {
			String field = steps[i][0];
			// The date is chosen through the dialog; month 0 is January, and the button shows
			// 1990-1-5 with no zero padding.
			if (field.equals("birthday")) {
				register.findViewById(R.id.btnBirthday).performClick();
				DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
				picker.updateDate(1990, 0, 5);
				picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				ShadowDialog.reset();
				Wait.until(() -> true);
				assertEquals("1990-1-5", ((TextView) register.findViewById(R.id.btnBirthday)).getText().toString());
			} else if (field.equals("gender")) {
				// Gender index 2 is stored by the server as "0", as checked after the final save.
				gender.setSelection(2);
				country.setSelection(1);
			} else if (!field.isEmpty()) {
				// Step 10 types the password again before the matching confirmation, after step 9
				// entered a different confirmation.
				if (field.equals("editSetPassword") && i == 10) {
					type(register, R.id.editPassword, "abcdef");
				}
				// The field name is turned into a view id by its layout name, so steps must use
				// the layout's id names.
				type(register, register.getResources().getIdentifier(field, "id", register.getPackageName()), steps[i][1]);
			}
			Wait.until(() -> true);
			save.performClick();
			// The step index goes into the failure message so a mismatch names the step.
			assertEquals("step " + i, register.getString(messages[i]), alert());
		}

		// An address with a plus sign and a hyphen in the domain, which the form and the profile
		// editor both have to accept.
		String email = "mei-lin+new@no-paper.example";
		type(register, R.id.editEmail, email);
		type(register, R.id.editPassword, "abcdef");
		type(register, R.id.editSetPassword, "abcdef");
		save.performClick();
		// The register screen finishes once the server has accepted the user.
		Wait.until(register::isFinishing);
		Map<String, String> stored = App.server.service.users.get(email);
		assertEquals("0", stored.get("Gender"));
		assertEquals("1990-1-5", stored.get("Birthday"));
		assertEquals(email, UserKeeper.getUserID(nav));
		// The register screen's result is passed back to NavActivity by hand, as the system would,
		// so it shows the logged-in form.
		shadowOf(nav).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);

		// The new address is accepted by the profile editor too.
		nav.findViewById(R.id.userBtn).performClick();
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class,
				shadowOf(nav).getNextStartedActivity()).setup().get();
		// The editor fills its fields after loading, so the test waits for the new address before
		// saving it unchanged.
		Wait.until(() -> ((EditText) edit.findViewById(R.id.editEmail)).getText().toString().equals(email));
		edit.findViewById(R.id.btnSave).performClick();
		Wait.until(edit::isFinishing);
	}

	@Test
	public void editProfileLoadsAndSavesTheUser() {
		NavActivity nav = loggedIn("reader@nopaper.example", "secret1");
		nav.findViewById(R.id.userBtn).performClick();
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class,
				shadowOf(nav).getNextStartedActivity()).setup().get();
		EditText city = (EditText) edit.findViewById(R.id.editCity);
		// The fields are filled from the server after the activity starts, so the test waits for
		// the stored city.
		Wait.until(() -> city.getText().toString().equals("Taipei"));
		assertEquals(edit.getString(R.string.save), ((Button) edit.findViewById(R.id.btnSave)).getText().toString());
		city.setText("Tainan");
		edit.findViewById(R.id.btnSave).performClick();
		Wait.until(edit::isFinishing);
		assertEquals("Tainan", App.server.service.users.get("reader@nopaper.example").get("City"));
		// The change reaches both the server and the locally kept user.
		assertEquals("Tainan", UserKeeper.readUser(nav).getCity());
	}

	@Test
	public void completingTheProfileRequiresTheExtraFields() {
		loggedIn("newbie@nopaper.example", "secret2");
		// Type 1 opens the editor in the mode that demands the extra fields.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class).putExtra("Type", 1);
		EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
		EditText firstName = (EditText) edit.findViewById(R.id.editFirstName);
		Wait.until(() -> firstName.getText().toString().equals("Tom"));
		edit.findViewById(R.id.btnSave).performClick();
		// One save reports every missing group at once, as three alerts in this order.
		assertEquals("[" + edit.getString(R.string.no_null016) + ", " + edit.getString(R.string.no_null013) + ", "
				+ edit.getString(R.string.no_null014) + "]", alerts().toString());
		// Filling these text fields clears the first message; the two spinner checks remain.
		int[] fields = { R.id.editProvince, R.id.editCity, R.id.editAddress, R.id.editTel, R.id.editDuty };
		for (int field : fields) {
			type(edit, field, "x1");
		}
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("[" + edit.getString(R.string.no_null013) + ", " + edit.getString(R.string.no_null014) + "]",
				alerts().toString());
		((Spinner) edit.findViewById(R.id.spnCountry)).setSelection(2);
		((Spinner) edit.findViewById(R.id.spnIndustry)).setSelection(1);
		// Always true, giving the spinner selections the same pass through Wait.until as other
		// waits before saving.
		Wait.until(() -> true);
		edit.findViewById(R.id.btnSave).performClick();
		Wait.until(edit::isFinishing);
		// Completing the profile returns RESULT_OK to the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("x1", App.server.service.users.get("newbie@nopaper.example").get("Tel"));
	}

	@Test
	public void logoutAsksThenShowsTheLogin() {
		NavActivity nav = loggedIn("reader@nopaper.example", "secret1");
		nav.findViewById(R.id.exitBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Logout asks first, and only the positive button logs out.
		assertEquals(nav.getString(R.string.logout_ask), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> nav.findViewById(R.id.loginBtn) != null);
		assertNull(UserKeeper.readUser(nav));
	}

	@Test
	public void pushNotificationsTurnOnAndOffAndMessagesShow() {
		NavActivity nav = loggedIn("reader@nopaper.example", "secret1");
		runStartedServices();
		// The token reaches the server only after the queued registration service has run.
		Wait.until(() -> App.server.service.deviceTokens.size() == 1);
		String token = GCMRegistrar.getRegistrationId(nav);
		assertTrue(App.server.service.deviceTokens.contains(token));
		Button button = (Button) nav.findViewById(R.id.btnSettingLoginG);
		// gcm_stting2 is the label shown while notifications are on.
		Wait.until(() -> button.getText().toString().equals(nav.getString(R.string.gcm_stting2)));

		button.performClick();
		// The button stays disabled until the change has gone through.
		assertFalse(button.isEnabled());
		runStartedServices();
		Wait.until(() -> button.getText().toString().equals(nav.getString(R.string.gcm_stting1)));
		assertTrue(App.server.service.deviceTokens.isEmpty());
		// Turning off removes the token on the server and clears the registration id kept on the
		// device.
		assertEquals("", GCMRegistrar.getRegistrationId(nav));
		button.performClick();
		runStartedServices();
		Wait.until(() -> button.getText().toString().equals(nav.getString(R.string.gcm_stting2)));
		assertEquals(1, App.server.service.deviceTokens.size());

		// The delivered message is handled by the service run below, which posts exactly one
		// notification.
		GCMRegistrar.deliverMessage(nav, "New issue out");
		runStartedServices();
		NotificationManager manager = (NotificationManager) nav.getSystemService(Context.NOTIFICATION_SERVICE);
		Wait.until(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New issue out", shadowOf(notification).getContentText().toString());
		// Tapping the notification opens LoadingActivity.
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
