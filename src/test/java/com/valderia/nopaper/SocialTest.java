/*
 * Checks logging in, binding, unbinding and sharing through Facebook, Weibo and Twitter against
 * the app's test server. Before each click, a test sets the social account that the SDK classes
 * report. It then reads the server's user record through reader() to see what got bound. A social
 * login whose account is not bound goes through the ChooseView popup, and loginToBind chooses
 * email login there so the social account gets bound to the reader account. The @After method
 * clears the static accounts and SystemMethod.CurrSession so they do not carry into the next test.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.valderia.nopaper.myclass.UserInfo;
import com.valderia.nopaper.server.TwitterStandIn;
import com.valderia.nopaper.utils.AccessTokenKeeperTwitter;
import com.valderia.nopaper.utils.AccessTokenKeeperWeibo;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;
import com.valderia.nopaper.view.ShareMenuView;
import com.valderia.nopaper.view.ShareViewF;
import com.valderia.nopaper.view.ShareViewT;
import com.valderia.nopaper.view.ShareViewW;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private static final String READER = "reader@nopaper.example";

	@After
	public void signOutOfTheStandIns() {
		Session.setStandInUser(null);
		Weibo.setStandInAccount(null, null);
		SystemMethod.CurrSession = null;
	}

	/**
	 * The server's live record of the reader account: tests put into it to set up a binding and
	 * read from it to check one.
	 */
	private static Map<String, String> reader() {
		return App.server.service.users.get(READER);
	}

	/**
	 * Waits until the latest popup is showing with content of the given type, since an earlier
	 * popup may still be the latest one until the new one appears.
	 */
	private static PopupWindow waitForPopup(Class<? extends View> content) {
		Wait.until(() -> IssuesTest.popup() != null && IssuesTest.popup().isShowing()
				&& content.isInstance(IssuesTest.popup().getContentView()));
		return IssuesTest.popup();
	}

	private static void logout(NavActivity nav) {
		// Logs out through the confirmation dialog; the wait ends when the login button is back on
		// the user tab.
		nav.findViewById(R.id.exitBtn).performClick();
		IssuesTest.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		Wait.until(() -> nav.findViewById(R.id.loginBtn) != null);
	}

	/** Chooses to log in by email in the ChooseView popup, which binds the social account. */
	private static void loginToBind(NavActivity nav) {
		PopupWindow popup = waitForPopup(com.valderia.nopaper.view.ChooseView.class);
		popup.getContentView().findViewById(R.id.btnChoose_login).performClick();
		PopupWindow login = waitForPopup(com.valderia.nopaper.view.LoginWindowView.class);
		((EditText) login.getContentView().findViewById(R.id.editEmail)).setText(READER);
		((EditText) login.getContentView().findViewById(R.id.editPass)).setText("secret1");
		login.getContentView().findViewById(R.id.loginBtn).performClick();
		// exitBtn appearing marks the login, and with it the binding, as done.
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
	}

	/** Signs in on the Twitter page that TwitterActivity shows, as its WebView would. */
	private static TwitterActivity signInOnTwitter(Intent intent) throws Exception {
		// TwitterActivity loads an authorize URL in its WebView. The test fetches that URL over
		// HTTP itself, expects a 302, and passes the Location to the WebViewClient as the WebView
		// would on a redirect.
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
		WebView web = (WebView) twitter.findViewById(R.id.web);
		Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		// The activity must still be open right after the callback URL and may finish only once
		// the work that the callback starts is complete.
		assertFalse(twitter.isFinishing());
		Wait.until(twitter::isFinishing);
		return twitter;
	}

	@Test
	public void facebookLoginLogsInABoundAccountOrOffersToBindIt() {
		// Facebook account fb-1 is already bound to the reader on the server, so the login goes
		// straight in and caches the Facebook id under the reader's key.
		Session.setStandInUser(GraphUser.Factory.create("fb-1", "Mei Lin"));
		NavActivity nav = AccountsTest.userTab();
		reader().put("Facebook", "fb-1");
		nav.findViewById(R.id.btnLoginF).performClick();
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
		assertEquals(READER, UserKeeper.getUserID(nav));
		assertEquals("fb-1", new SharedPreferencesTokenCachingStrategy(nav, READER).load().getString("UserId"));

		logout(nav);
		// After logout, an unbound Facebook account gets ChooseView showing its name, and choosing
		// to register passes its social id to RegisterActivity.
		Session.setStandInUser(GraphUser.Factory.create("fb-2", "Tom Wu"));
		NavActivity again = nav;
		again.findViewById(R.id.btnLoginF).performClick();
		PopupWindow choose = waitForPopup(com.valderia.nopaper.view.ChooseView.class);
		assertEquals("Tom Wu", ((TextView) choose.getContentView().findViewById(R.id.txtName)).getText().toString());
		choose.getContentView().findViewById(R.id.btnChoose_register).performClick();
		Intent register = shadowOf(again).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("fb-2", ((UserInfo) register.getParcelableExtra("User")).getSocialID());
	}

	@Test
	public void facebookLoginToBindBindsTheAccount() {
		Session.setStandInUser(GraphUser.Factory.create("fb-2", "Tom Wu"));
		NavActivity nav = AccountsTest.userTab();
		nav.findViewById(R.id.btnLoginF).performClick();
		loginToBind(nav);
		// The binding is stored on the server, and UserKeeper.getSocial(nav, 1) reads back the
		// same id.
		assertEquals("fb-2", reader().get("Facebook"));
		assertEquals("fb-2", UserKeeper.getSocial(nav, 1));
	}

	@Test
	public void weiboLoginLogsInABoundAccountOrOffersToBindIt() {
		Weibo.setStandInAccount("wb-1", "weibo-token");
		NavActivity nav = AccountsTest.userTab();
		reader().put("Weibo", "wb-1");
		nav.findViewById(R.id.btnLoginW).performClick();
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
		assertEquals(READER, UserKeeper.getUserID(nav));
		assertEquals(nav.getString(R.string.unbind), ((Button) nav.findViewById(R.id.btnSettingLoginW)).getText().toString());

		// Clearing the server binding makes the next Weibo login unbound, so it goes through
		// ChooseView, binds again and keeps the Weibo token under the reader.
		reader().put("Weibo", "");
		logout(nav);
		NavActivity again = nav;
		again.findViewById(R.id.btnLoginW).performClick();
		loginToBind(again);
		assertEquals("wb-1", reader().get("Weibo"));
		assertEquals("weibo-token", AccessTokenKeeperWeibo.readAccessToken(again, READER).getToken());
	}

	@Test
	public void twitterLoginSignsInThenLogsInOrOffersToBind() throws Exception {
		NavActivity nav = AccountsTest.userTab();
		nav.findViewById(R.id.btnLoginT).performClick();
		Intent intent = shadowOf(nav).getNextStartedActivity();
		TwitterActivity twitter = signInOnTwitter(intent);
		// The first sign-in returns Result 42 and leads to the choose popup; after binding, the
		// second sign-in returns 1 and logs in directly.
		assertEquals(42, shadowOf(twitter).getResultIntent().getIntExtra("Result", 0));
		shadowOf(nav).receiveResult(intent, Activity.RESULT_OK, shadowOf(twitter).getResultIntent());
		loginToBind(nav);
		assertEquals(String.valueOf(TwitterStandIn.ACCOUNT_ID), reader().get("Twitter"));
		assertTrue(AccessTokenKeeperTwitter.readAccessToken(nav, READER).getToken().startsWith("access-"));

		logout(nav);
		NavActivity again = nav;
		again.findViewById(R.id.btnLoginT).performClick();
		intent = shadowOf(again).getNextStartedActivity();
		twitter = signInOnTwitter(intent);
		assertEquals(1, shadowOf(twitter).getResultIntent().getIntExtra("Result", 0));
		shadowOf(again).receiveResult(intent, Activity.RESULT_OK, shadowOf(twitter).getResultIntent());
		Wait.until(() -> again.findViewById(R.id.exitBtn) != null);
		assertEquals(READER, UserKeeper.getUserID(again));
	}

	@Test
	public void settingsBindAndUnbindEachAccount() throws Exception {
		// Starting logged in with no bindings, each settings button binds its service and its text
		// flips to unbind; Twitter binds through TwitterActivity with AuthType 2.
		NavActivity nav = AccountsTest.loggedIn(READER, "secret1");
		Button facebook = (Button) nav.findViewById(R.id.btnSettingLoginF);
		Button weibo = (Button) nav.findViewById(R.id.btnSettingLoginW);
		Button twitter = (Button) nav.findViewById(R.id.btnSettingLoginT);
		String bind = nav.getString(R.string.bind);
		String unbind = nav.getString(R.string.unbind);
		assertEquals(bind, weibo.getText().toString());

		Session.setStandInUser(GraphUser.Factory.create("fb-3", "Mei Lin"));
		facebook.performClick();
		Wait.until(() -> facebook.getText().toString().equals(unbind));
		assertEquals("fb-3", reader().get("Facebook"));
		Weibo.setStandInAccount("wb-3", "weibo-token");
		weibo.performClick();
		Wait.until(() -> weibo.getText().toString().equals(unbind));
		assertEquals("wb-3", reader().get("Weibo"));
		twitter.performClick();
		Intent intent = shadowOf(nav).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("AuthType", 0));
		TwitterActivity signIn = signInOnTwitter(intent);
		shadowOf(nav).receiveResult(intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		Wait.until(() -> twitter.getText().toString().equals(unbind));
		assertEquals("777", reader().get("Twitter"));

		// wb-4 is put on another account on the server, so after all three are unbound, binding
		// Weibo again fails with bind_fail.
		Weibo.setStandInAccount("wb-4", "other-token");
		App.server.service.users.get("newbie@nopaper.example").put("Weibo", "wb-4");
		for (Button button : new Button[] { facebook, weibo, twitter }) {
			button.performClick();
			// Each unbind is awaited before the next button is clicked.
			Wait.until(() -> button.getText().toString().equals(bind));
		}
		assertEquals("", reader().get("Facebook") + reader().get("Weibo") + reader().get("Twitter"));
		weibo.performClick();
		assertEquals(nav.getString(R.string.bind_fail), AccountsTest.alert());

		// An unbind that fails after the user has left the settings tab still reports it.
		Weibo.setStandInAccount("wb-5", "weibo-token");
		weibo.performClick();
		Wait.until(() -> weibo.getText().toString().equals(unbind));
		// The changed server id is what makes the following unbind fail.
		reader().put("Weibo", "wb-6");
		weibo.performClick();
		nav.findViewById(R.id.btnModule2).performClick();
		// Runs the tab switch's fragment transaction at once, so the settings fragment is already
		// replaced when the alert is checked.
		nav.getSupportFragmentManager().executePendingTransactions();
		assertEquals(nav.getString(R.string.cancelBind_fail), AccountsTest.alert());
	}

	@Test
	public void sharingRefusesWithoutLoginOrBinding() {
		// Sharing needs a logged-in user first and then a binding for the chosen service; each
		// refusal shows as an alert.
		IssueViewActivity reader = ReaderTest.open().get();
		reader.findViewById(R.id.btnModule3).performClick();
		waitForPopup(ShareMenuView.class).getContentView().findViewById(R.id.btnShareW).performClick();
		assertEquals(reader.getString(R.string.share_no_login), AccountsTest.alert());

		AccountsTest.loggedIn(READER, "secret1");
		IssueViewActivity again = ReaderTest.open().get();
		for (int service : new int[] { R.id.btnShareF, R.id.btnShareW, R.id.btnShareT }) {
			again.findViewById(R.id.btnModule3).performClick();
			waitForPopup(ShareMenuView.class).getContentView().findViewById(service).performClick();
			assertEquals(again.getString(R.string.share_no_bind), AccountsTest.alert());
		}
	}

	@Test
	public void sharingAPageSendsItToEachService() throws Exception {
		// Sets up all three bindings: Facebook through a bound login, and Weibo and Twitter
		// through the settings buttons, whose tag becomes unbind when they are done.
		NavActivity nav = AccountsTest.userTab();
		reader().put("Facebook", "fb-1");
		Session.setStandInUser(GraphUser.Factory.create("fb-1", "Mei Lin"));
		nav.findViewById(R.id.btnLoginF).performClick();
		Wait.until(() -> nav.findViewById(R.id.exitBtn) != null);
		Weibo.setStandInAccount("wb-1", "weibo-token");
		nav.findViewById(R.id.btnSettingLoginW).performClick();
		Wait.until(() -> "unbind".equals(nav.findViewById(R.id.btnSettingLoginW).getTag()));
		nav.findViewById(R.id.btnSettingLoginT).performClick();
		Intent intent = shadowOf(nav).getNextStartedActivity();
		shadowOf(nav).receiveResult(intent, Activity.RESULT_OK, shadowOf(signInOnTwitter(intent)).getResultIntent());
		Wait.until(() -> "unbind".equals(nav.findViewById(R.id.btnSettingLoginT).getTag()));

		IssueViewActivity reader = ReaderTest.open().get();
		reader.findViewById(R.id.btnModule3).performClick();
		waitForPopup(ShareMenuView.class).getContentView().findViewById(R.id.btnShareW).performClick();
		View form = waitForPopup(ShareViewW.class).getContentView();
		EditText text = (EditText) form.findViewById(R.id.editShre);
		// The Weibo form opens with the page's text and picture.
		assertEquals("Welcome", text.getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.imgShare).getVisibility());
		// 141 characters disable the share button, and an empty text is refused with
		// share_no_null.
		text.setText(new String(new char[141]).replace('\0', 'x'));
		assertFalse(form.findViewById(R.id.btnShare).isEnabled());
		text.setText("");
		form.findViewById(R.id.btnShare).performClick();
		assertEquals(reader.getString(R.string.share_no_null), AccountsTest.alert());
		text.setText("Reading page one");
		form.findViewById(R.id.btnShare).performClick();
		// Weibo posts are recorded in StatusesAPI.posts, and tweets are recorded on the server
		// with a media marker.
		Wait.until(() -> StatusesAPI.posts.contains("Reading page one"));

		reader.findViewById(R.id.btnModule3).performClick();
		waitForPopup(ShareMenuView.class).getContentView().findViewById(R.id.btnShareT).performClick();
		View twitterForm = waitForPopup(ShareViewT.class).getContentView();
		((EditText) twitterForm.findViewById(R.id.editShre)).setText("On Twitter");
		twitterForm.findViewById(R.id.btnShare).performClick();
		Wait.until(() -> App.server.twitter.statuses.contains("On Twitter +media"));

		// A new process: no shared or active session, only the user's token cache.
		SystemMethod.CurrSession = null;
		// Clears Facebook's static active session by reflection, so the share has to rebuild the
		// session from the reader's token cache.
		java.lang.reflect.Field active = Session.class.getDeclaredField("activeSession");
		active.setAccessible(true);
		active.set(null, null);
		// Two posts in a row check that the rebuilt session serves the second share as well; each
		// loop waits for its own count.
		for (int post = 1; post <= 2; post++) {
			reader.findViewById(R.id.btnModule3).performClick();
			waitForPopup(ShareMenuView.class).getContentView().findViewById(R.id.btnShareF).performClick();
			View facebookForm = waitForPopup(ShareViewF.class).getContentView();
			((EditText) facebookForm.findViewById(R.id.editShre)).setText("On Facebook");
			facebookForm.findViewById(R.id.btnShare).performClick();
			// Copied into an effectively final local so the lambda can read it.
			int posts = post;
			Wait.until(() -> Request.posts.size() == posts);
		}
		// The first Facebook post goes to me/photos, with the text as its name.
		assertEquals("me/photos", Request.posts.get(0).getString("graphPath"));
		assertEquals("On Facebook", Request.posts.get(0).getString("name"));

		// A picture that can't be read ends the share: the spinner and the form close.
		reader.findViewById(R.id.btnModule3).performClick();
		waitForPopup(ShareMenuView.class).getContentView().findViewById(R.id.btnShareW).performClick();
		PopupWindow weiboForm = waitForPopup(ShareViewW.class);
		// Deleting the page picture after the form has opened makes the share fail while reading
		// it; the ProgressDialog it shows and the form must both close.
		assertTrue(new File(SystemMethod.FilePathRoot + "s1.png").delete());
		weiboForm.getContentView().findViewById(R.id.btnShare).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog);
		Wait.until(() -> !weiboForm.isShowing() && !spinner.isShowing());
	}
}
