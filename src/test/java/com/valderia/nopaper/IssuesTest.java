/*
 * Robolectric tests cover the issue grid of NavActivity and MainActivity: listing by language,
 * covers, refresh, downloading, resuming, deleting and opening issues, all against the server App
 * starts. Helpers wait until the grid has one child view per adapter item, read titles and the
 * overlay that marks an issue not yet downloaded, answer dialogs and follow the download popup to
 * its result. Tests change the server's data or settings through App.server before acting, then
 * check the grid, files under FileUtils.getRootPath() and the dates kept by IssueDBHelper.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.server.MemoPadServer;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.view.IssueItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IssuesTest {

	static GridView grid(android.app.Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The grid counts as ready only when every adapter item has its own child view, so tests
		// can index children by position.
		Wait.until(() -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	static IssueItem item(GridView grid, int position) {
		return (IssueItem) grid.getChildAt(position);
	}

	static String titles(GridView grid) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each title is followed by ';', e.g. two items give "Autumn 2014;Summer 2014;".
			titles.append(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText()).append(';');
		}
		return titles.toString();
	}

	static boolean overlay(IssueItem item) {
		// The overlay is visible on issues that are not downloaded.
		return item.findViewById(R.id.imgOverlap).getVisibility() == View.VISIBLE;
	}

	static void answer(int button) {
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Forgets the answered dialog so the next answer waits for a new one.
		ShadowDialog.reset();
		Wait.until(() -> true);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the issue, agrees to download it and waits for the popup's result. */
	static String download(GridView grid, int position) {
		// Starts the download, then reads the popup once its result layout appears.
		startDownload(grid, position);
		View result = popup().getContentView().findViewById(R.id.resultLayout);
		// The result layout appears when the download ends, whether it succeeded or failed.
		Wait.until(() -> result.getVisibility() == View.VISIBLE);
		return ((TextView) popup().getContentView().findViewById(R.id.txtResult)).getText().toString();
	}

	static void startDownload(GridView grid, int position) {
		PopupWindow before = popup();
		grid.performItemClick(item(grid, position), position, position);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The popup opened for this download is recognised by being a different object from the
		// latest one before the tap.
		Wait.until(() -> popup() != before);
	}

	private static void pullDown(View pull) {
		long t = SystemClock.uptimeMillis();
		// A press at y 100 dragged down to 900 in three moves and released, a long downward pull
		// on the grid.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app's connectivity check fails.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void gridShowsTheLanguagesIssuesNewestFirstWithCovers() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		// The default language's issues, newest first.
		assertEquals("Autumn 2014;Summer 2014;Spring 2014;", titles(grid));
		assertTrue(overlay(item(grid, 0)));
		ImageView cover = (ImageView) item(grid, 0).findViewById(R.id.imgCover);
		Wait.until(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.no_cover);
		// The cover is saved under the issue's id.
		assertTrue(new File(FileUtils.getRootPath() + "NoPaper/Issue/103.png").isFile());
		// Switching language away and back must reuse the covers already fetched, so the request
		// count stays the same.
		int covers = App.server.requests.size();
		nav.findViewById(R.id.imageS).performClick();
		nav.findViewById(R.id.imageT).performClick();
		Wait.until(() -> titles(grid).startsWith("Autumn"));
		assertEquals(covers, App.server.requests.size());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void titlesKeepTheirPixelSizeOnADenseScreen() {
		NavActivity nav = App.start().get();
		TextView title = (TextView) item(grid(nav), 0).findViewById(R.id.txtTitle);
		// The text size is the dimension's pixel size, not scaled again by the xhdpi density.
		assertEquals(nav.getResources().getDimensionPixelSize(R.dimen.issue_text_size), title.getTextSize(), 0.01f);
	}

	@Test
	public void noIssuesShowsTheNoDataText() {
		App.server();
		// The catalogue is emptied before the splash screen loads, so NavActivity starts with no
		// issues.
		App.server.service.issues.clear();
		App.load();
		NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
		TextView noData = (TextView) nav.findViewById(R.id.txtNoData);
		Wait.until(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(nav.getString(R.string.noData), noData.getText().toString());
	}

	@Test
	public void aLanguageWithoutIssuesEmptiesTheGrid() {
		App.server();
		// Removes every issue of language 2, the language that imageS shows.
		App.server.service.issues.values().removeIf(issue -> issue.get("LanguageType").equals("2"));
		App.load();
		NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
		GridView grid = grid(nav);
		nav.findViewById(R.id.imageS).performClick();
		TextView noData = (TextView) nav.findViewById(R.id.txtNoData);
		Wait.until(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void languageButtonsSwitchAndTheLastLanguageComesBack() {
		ActivityController<NavActivity> controller = App.start();
		NavActivity nav = controller.get();
		nav.findViewById(R.id.imageS).performClick();
		GridView grid = (GridView) nav.findViewById(R.id.gridview);
		Wait.until(() -> titles(grid).equals("Summer 2014 (Simplified);Spring 2014 (Simplified);"));
		// The button of the current language is disabled.
		assertFalse(nav.findViewById(R.id.imageS).isEnabled());
		// A stop and restart must bring back the chosen language, not the default one.
		controller.pause().stop().restart().start().resume();
		Wait.until(() -> titles(grid).equals("Summer 2014 (Simplified);Spring 2014 (Simplified);"));
	}

	@Test
	public void refreshButtonAndPullFetchTheCatalogue() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		// The server change shows only after a refresh.
		App.server.service.updateIssue("103", "Title", "Autumn 2014, revised");
		nav.findViewById(R.id.imgRefresh).performClick();
		Wait.until(() -> titles(grid).startsWith("Autumn 2014, revised;"));

		App.server.service.updateIssue("103", "Title", "Autumn 2014, pulled");
		pullDown(nav.findViewById(R.id.pull_refresh_grid));
		Wait.until(() -> titles(grid).startsWith("Autumn 2014, pulled;"));
	}

	@Test
	public void withoutNetworkRefreshAndPullSaySo() {
		NavActivity nav = App.start().get();
		grid(nav);
		offline();
		nav.findViewById(R.id.imgRefresh).performClick();
		// The no-network alert is already showing after the click, with no wait.
		assertEquals(nav.getString(R.string.no_netword), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.reset();
		pullDown(nav.findViewById(R.id.pull_refresh_grid));
		assertEquals(nav.getString(R.string.no_netword), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void downloadUnzipsTheIssueAndMarksItDownloaded() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		assertEquals(nav.getString(R.string.download_succeed), download(grid, 0));
		assertTrue(new File(FileUtils.getRootPath() + "NoPaper/Issue/103/NoPaper.db").isFile());
		// The zip is removed after unpacking, and the server's file date is stored for the issue.
		assertFalse(new File(FileUtils.getRootPath() + "NoPaper/Issue/103.zip").exists());
		IssueDBHelper db = new IssueDBHelper(nav);
		assertEquals("2014-09-02T10:00:00", db.getGetFileDate("103"));
		popup().getContentView().findViewById(R.id.btnExit).performClick();
		assertFalse(popup().isShowing());
		assertFalse(overlay(item(grid, 0)));
	}

	@Test
	public void cancelledDownloadResumesFromWhereItStopped() throws Exception {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		// Slows the sending of the package so it can be cancelled partway.
		App.server.packageDelay = 50;
		// A part left over, and a server that sends the whole package anyway: it is written anew.
		File zip = new File(FileUtils.getRootPath() + "NoPaper/Issue/102.zip");
		// An 8192-byte leftover part; with ranges off the server sends the whole package, so the
		// file has to be written from its start.
		java.nio.file.Files.write(zip.toPath(), new byte[8192]);
		App.server.ranges = false;
		startDownload(grid, 1);
		// Past 16384 bytes the file has grown beyond the leftover, so new data has been written.
		Wait.until(() -> zip.length() > 16384);
		popup().getContentView().findViewById(R.id.btnCancel).performClick();
		assertFalse(popup().isShowing());
		// The first byte is now the package's own rather than the leftover's, showing the file was
		// rewritten.
		assertEquals('P', java.nio.file.Files.readAllBytes(zip.toPath())[0]);
		App.server.ranges = true;
		App.server.packageDelay = 0;
		assertEquals(nav.getString(R.string.download_succeed), download(grid, 1));
		String last = App.server.requests.get(App.server.requests.size() - 1);
		// With ranges on, the resumed request starts at a non-zero offset, so the part kept from
		// the cancelled run is reused.
		assertTrue(last, last.matches("downloads.example/issue/102.zip bytes=\\d+-"));
		assertNotEquals("downloads.example/issue/102.zip bytes=0-", last);
		assertTrue(new File(FileUtils.getRootPath() + "NoPaper/Issue/102/NoPaper.db").isFile());
	}

	@Test
	public void failedDownloadSaysSo() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		// Position 2 is issue 101, the oldest; removing it from the server makes its download
		// fail.
		App.server.service.issues.remove("101");
		assertEquals(nav.getString(R.string.download_fail), download(grid, 2));
		popup().getContentView().findViewById(R.id.btnExit).performClick();
		// A failed download stores no date and keeps the overlay.
		assertEquals("", new IssueDBHelper(nav).getGetFileDate("101"));
		assertTrue(overlay(item(grid, 2)));
	}

	@Test
	public void deleteModeRemovesADownloadedIssue() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		View complete = nav.findViewById(R.id.btnComplete);
		// Long-pressing an issue that is not downloaded does not enter delete mode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, item(grid, 1), 1, 1);
		assertEquals(View.GONE, complete.getVisibility());
		assertEquals(View.GONE, item(grid, 1).findViewById(R.id.imgDel).getVisibility());

		download(grid, 0);
		popup().getContentView().findViewById(R.id.btnExit).performClick();
		grid.getOnItemLongClickListener().onItemLongClick(grid, item(grid, 0), 0, 0);
		assertEquals(View.VISIBLE, complete.getVisibility());
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.imgDel).getVisibility());
		// In delete mode a tap asks to delete instead of opening the issue.
		grid.performItemClick(item(grid, 0), 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(FileUtils.getRootPath() + "NoPaper/Issue/103").exists());
		assertEquals("", new IssueDBHelper(nav).getGetFileDate("103"));
		assertTrue(overlay(item(grid, 0)));
		complete.performClick();
		assertEquals(View.GONE, complete.getVisibility());
		// The complete button ends delete mode on the items.
		assertFalse(item(grid, 0).getDelModel());
	}

	@Test
	public void tappingADownloadedIssueOpensTheReader() {
		NavActivity nav = App.start().get();
		GridView grid = grid(nav);
		download(grid, 0);
		popup().getContentView().findViewById(R.id.btnExit).performClick();
		grid.performItemClick(item(grid, 0), 0, 0);
		assertEquals(IssueViewActivity.class.getName(),
				shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		// Opening an issue also sets it as the current issue.
		assertEquals("103", com.valderia.nopaper.utils.SystemMethod.oCurrentIssue.getIssueID());
	}

	@Test
	public void mainActivityShowsTheSameGrid() {
		// Downloads through NavActivity first, so MainActivity shows a downloaded issue that can
		// enter delete mode.
		download(grid(App.start().get()), 0);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		GridView grid = grid(main);
		assertEquals("Autumn 2014;Summer 2014;Spring 2014;", titles(grid));
		View complete = main.findViewById(R.id.btnComplete);
		grid.getOnItemLongClickListener().onItemLongClick(grid, item(grid, 0), 0, 0);
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.imgDel).getVisibility());
		complete.performClick();
		assertEquals(View.GONE, complete.getVisibility());
		// Leaving the screen in delete mode ends it, and the language buttons work again.
		grid.getOnItemLongClickListener().onItemLongClick(grid, item(grid, 0), 0, 0);
		// Pausing and resuming while in delete mode ends it.
		controller.pause().resume();
		assertEquals(View.GONE, complete.getVisibility());
		main.findViewById(R.id.imageS).performClick();
		Wait.until(() -> titles(grid).equals("Summer 2014 (Simplified);Spring 2014 (Simplified);"));
		// The refresh in MainActivity reloads the language now shown, here the Simplified one.
		App.server.service.updateIssue("202", "Title", "Summer 2014, refreshed");
		main.findViewById(R.id.imgRefresh).performClick();
		Wait.until(() -> titles(grid).startsWith("Summer 2014, refreshed;"));
	}
}
