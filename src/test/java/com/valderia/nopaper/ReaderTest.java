/*
 * Opens the newest issue in IssueViewActivity and checks how the reader lays out each component
 * type, moves between pages, runs page events and hands work to other apps. open downloads the
 * issue through the Issues tab when needed and keeps the starting intent in opened, so tests can
 * build a second reader on the same issue. scroll, control, jump and tap then reach components by
 * their ControlID tag within the current page. drag feeds a touch sequence and moves the snap
 * animation along by sleeping on the clock. Contacts is a content provider set up for the contacts
 * authority, so the batch from the contact event can be inspected or refused.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.maps.MapFragment;
import com.valderia.nopaper.control.AudioPlayer;
import com.valderia.nopaper.control.FreeScrollView;
import com.valderia.nopaper.control.HScrollView;
import com.valderia.nopaper.control.LuckyButton;
import com.valderia.nopaper.control.MovieView;
import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.control.NoPaperImageView;
import com.valderia.nopaper.control.NoPaperMap;
import com.valderia.nopaper.control.OptionButton;
import com.valderia.nopaper.control.ScrollAlbumView;
import com.valderia.nopaper.control.ScrollLabel;
import com.valderia.nopaper.control.UIButton;
import com.valderia.nopaper.control.VScrollView;
import com.valderia.nopaper.control.WebView360;
import com.valderia.nopaper.control.imgscroll.HorizontalScrollLayout;
import com.valderia.nopaper.control.imgscroll.IScrollLayout;
import com.valderia.nopaper.control.imgscroll.VerticalScrollLayout;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.FreeScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * The intent that started the reader in the latest open call; tests build a second
	 * IssueViewActivity from it.
	 */
	static Intent opened;

	/** Downloads the newest issue through the Issues tab, unless it is there, and opens it in the reader. */
	static ActivityController<IssueViewActivity> open() {
		NavActivity nav = App.start().get();
		GridView grid = IssuesTest.grid(nav);
		// A true overlay on item 0 marks an issue that still has to be downloaded; the download's
		// popup is then closed through btnExit so the grid can take the click.
		if (IssuesTest.overlay(IssuesTest.item(grid, 0))) {
			IssuesTest.download(grid, 0);
			IssuesTest.popup().getContentView().findViewById(R.id.btnExit).performClick();
		}
		grid.performItemClick(IssuesTest.item(grid, 0), 0, 0);
		// The grid click starts IssueViewActivity, and building the activity from that intent
		// opens the same issue the app would.
		opened = shadowOf(nav).getNextStartedActivity();
		ActivityController<IssueViewActivity> reader = Robolectric.buildActivity(IssueViewActivity.class, opened).setup();
		// Lets the work queued during setup run, so the first page is laid out before the caller
		// looks at it.
		Wait.until(() -> true);
		return reader;
	}

	static FreeScrollLayout scroll(Activity reader) {
		return (FreeScrollLayout) reader.findViewById(R.id.freeScrollLayout);
	}

	/** The current page's view of a component. */
	static View control(Activity reader, int controlId) {
		// The current page is the child tagged CURRENTVIEW; controlId is boxed to an Integer, so
		// it matches only components whose tag is that Integer, and controls not in the current
		// page come back null.
		return ((ViewGroup) scroll(reader).findViewWithTag("CURRENTVIEW")).findViewWithTag(controlId);
	}

	static void jump(Activity reader, int pageIndex) {
		// snapToSpecifiedScreen takes the page index as a string; the wait holds until the current
		// page index has reached it.
		scroll(reader).snapToSpecifiedScreen(String.valueOf(pageIndex));
		Wait.until(() -> scroll(reader).getCurPageIndex() == pageIndex);
	}

	static void tap(Activity reader, int controlId) {
		control(reader, controlId).performClick();
		// Runs what the click queued, such as a popup or an image swap, before the caller checks
		// the result.
		Wait.until(() -> true);
	}

	private static String image(View view) {
		// Strips the issue root from the image path, so assertions compare bare file names like
		// img_b.png.
		return ((NPBaseImageView) view).GetFilePath().replace(SystemMethod.FilePathRoot, "");
	}

	private static void drag(View view, int fromX, int fromY, int toX, int toY) {
		drag(view, fromX, fromY, toX, toY, MotionEvent.ACTION_UP);
	}

	/**
	 * Sends DOWN, four evenly spaced MOVEs and the end event, 100 ms apart in event time. For a
	 * drag from y=300 to y=50 the moves land at 238, 175, 113 and 50, because integer division
	 * truncates -62.5 and -187.5.
	 */
	private static void drag(View view, int fromX, int fromY, int toX, int toY, int end) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, end, toX, toY, 0));
		// The snap animation runs on the clock; drawing would advance it.
		SystemClock.sleep(1500);
		// After the sleep, computeScroll moves the layout to where its scroller has reached; the
		// second sleep and the wait let any follow-up work run.
		view.computeScroll();
		SystemClock.sleep(200);
		Wait.until(() -> true);
	}

	@Test
	public void readerLaysOutEveryComponentType() {
		IssueViewActivity reader = open().get();
		// Page 1 is the start page; the controls below are the first page's image, button, hidden
		// label and album.
		assertEquals(1, scroll(reader).getCurPageIndex());
		assertTrue(control(reader, 1) instanceof NoPaperImageView);
		assertTrue(control(reader, 2) instanceof UIButton);
		// Label 4 starts hidden, and a page event on page 1 shows it.
		assertEquals(View.GONE, control(reader, 4).getVisibility());
		assertTrue(control(reader, 4) instanceof ScrollLabel);
		ScrollAlbumView album = (ScrollAlbumView) control(reader, 6);
		assertTrue(album.getChildAt(0) instanceof HorizontalScrollLayout);
		// The album's horizontal layout holds three images, and the album has one more child
		// beside that layout.
		assertEquals(3, ((IScrollLayout) album.getChildAt(0)).getViewsQty());
		assertEquals(2, album.getChildCount());

		jump(reader, 2);
		assertNull(control(reader, 10));
		assertTrue(control(reader, 17) instanceof OptionButton);
		// The option button counts as on when it is either selected or showing its on image.
		assertTrue(control(reader, 17).isSelected() || "opt1_on.png".equals(image(control(reader, 17))));

		jump(reader, 3);
		assertTrue(control(reader, 20) instanceof VScrollView);
		assertTrue(control(reader, 21) instanceof HScrollView);
		assertTrue(control(reader, 22) instanceof FreeScrollView);
		assertTrue(((ViewGroup) control(reader, 23)).getChildAt(0) instanceof VerticalScrollLayout);

		jump(reader, 4);
		assertTrue(control(reader, 24) instanceof MovieView);
		assertTrue(control(reader, 25) instanceof AudioPlayer);
		assertTrue(control(reader, 26) instanceof WebView360);
		assertTrue(control(reader, 27) instanceof LuckyButton);
		assertNull(control(reader, 28));

		// An image missing from the package ends its loading as an error.
		assertTrue(new java.io.File(SystemMethod.FilePathRoot + "img_a.png").delete());
		// Coming back to page 1 after the delete makes image 1 load its file again, this time
		// missing.
		jump(reader, 1);
		assertEquals("4", ((NPBaseImageView) control(reader, 1)).GetStatus());
	}

	@Test
	public void swipesMoveBetweenPagesAndArticles() {
		IssueViewActivity reader = open().get();
		FreeScrollLayout scroll = scroll(reader);
		// Drags are sized by the layout itself. An upward drag from 3/4 to 1/8 of the height moves
		// to the next page, a downward drag moves back, and a right-to-left drag across the top
		// goes from page 1 to page 4.
		int h = scroll.getHeight();
		int w = scroll.getWidth();
		drag(scroll, w / 2, h * 3 / 4, w / 2, h / 8);
		assertEquals(2, scroll.getCurPageIndex());
		drag(scroll, w / 2, h / 8, w / 2, h * 3 / 4);
		assertEquals(1, scroll.getCurPageIndex());
		drag(scroll, w * 7 / 8, h / 8, w / 8, h / 8);
		assertEquals(4, scroll.getCurPageIndex());
		// A parent that takes the touch over ends the drag with a cancel: the page still snaps.
		drag(scroll, w / 2, h * 3 / 4, w / 2, h / 8, MotionEvent.ACTION_CANCEL);
		assertEquals(5, scroll.getCurPageIndex());
	}

	@Test
	public void barToggledByDoubleTapAndMenuAndClosedByBackOrItsFirstButton() {
		ActivityController<IssueViewActivity> controller = open();
		IssueViewActivity reader = controller.get();
		View bar = reader.findViewById(R.id.NavLayout);
		assertEquals(View.GONE, bar.getVisibility());
		// The Menu key shows the bar, and two taps 150 ms apart at one point hide it again as a
		// double tap.
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		FreeScrollLayout scroll = scroll(reader);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 150 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(View.GONE, bar.getVisibility());
		// btnModule1 on the bar finishes the reader; a second reader built from the same intent is
		// closed by Back.
		reader.findViewById(R.id.btnModule1).performClick();
		assertTrue(reader.isFinishing());
		IssueViewActivity again = Robolectric.buildActivity(IssueViewActivity.class, opened).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void pageEventsOnTheFirstPage() {
		IssueViewActivity reader = open().get();
		// Page 1's buttons drive other components: 5 shows label 4, 2 and 3 swap image 1 between
		// img_b and img_a, 8 and 7 step the album forward and back, and 9 jumps to page 5.
		tap(reader, 5);
		assertEquals(View.VISIBLE, control(reader, 4).getVisibility());
		tap(reader, 2);
		Wait.until(() -> image(control(reader, 1)).equals("img_b.png"));
		tap(reader, 3);
		Wait.until(() -> image(control(reader, 1)).equals("img_a.png"));
		IScrollLayout album = (IScrollLayout) ((ViewGroup) control(reader, 6)).getChildAt(0);
		tap(reader, 8);
		assertEquals(1, album.getCurOfIndex());
		tap(reader, 7);
		assertEquals(0, album.getCurOfIndex());
		tap(reader, 9);
		assertEquals(5, scroll(reader).getCurPageIndex());
	}

	@Test
	public void pageEventsOpenAndCloseWindows() {
		IssueViewActivity reader = open().get();
		jump(reader, 2);
		// On page 2, control 12 opens window 10 and control 11 closes it; 15 shows a popup, and 18
		// changes image 19.
		tap(reader, 12);
		assertNotNull(control(reader, 10));
		tap(reader, 11);
		assertNull(control(reader, 10));
		tap(reader, 15);
		android.widget.PopupWindow dialog = IssuesTest.popup();
		assertTrue(dialog.isShowing());
		// Controls inside the popup carry ControlID tags as well, so 14 is looked up in the
		// popup's own view.
		dialog.getContentView().findViewWithTag(14).performClick();
		Wait.until(() -> !dialog.isShowing());
		tap(reader, 18);
		Wait.until(() -> image(control(reader, 19)).equals("img_b.png"));
	}

	@Test
	public void pageEventsHandOnToOtherApps() {
		ActivityController<IssueViewActivity> controller = open();
		IssueViewActivity reader = controller.get();
		// Page 5's events start other apps: a VIEW intent for each web address, a chooser around a
		// SEND intent for mail, the map fragment, and a contacts insert followed by an edit.
		jump(reader, 5);
		tap(reader, 30);
		Intent url = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://www.example.com/", url.getDataString());
		tap(reader, 31);
		assertEquals("http://weibo.example/nopaper", shadowOf(reader).getNextStartedActivity().getDataString());
		tap(reader, 32);
		assertEquals("http://www.facebook.com/12345", shadowOf(reader).getNextStartedActivity().getDataString());
		tap(reader, 33);
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("a@nopaper.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("b@nopaper.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[1]);
		assertEquals("Hi there", mail.getStringExtra(Intent.EXTRA_TEXT));
		tap(reader, 34);
		// The map is added as a NoPaperMap fragment tagged Google Map, and the MapFragment inside
		// it holds a first marker at the page's latitude.
		NoPaperMap map = (NoPaperMap) reader.getFragmentManager().findFragmentByTag("Google Map");
		assertNotNull(map);
		MapFragment mapFragment = (MapFragment) reader.getFragmentManager().findFragmentById(R.id.map);
		assertEquals(25.033, mapFragment.getMap().markers.get(0).position.latitude, 1e-9);
		// The provider has to be set up before the tap so the contact batch reaches it; five
		// operations are recorded, the first on the raw contacts URI.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		tap(reader, 35);
		assertEquals(ContactsContract.RawContacts.CONTENT_URI, contacts.inserts.get(0).getUri());
		assertTrue(contacts.inserts.toString().contains("data2=Mei"));
		assertEquals(5, contacts.inserts.size());
		assertEquals(Intent.ACTION_EDIT, shadowOf(reader).getNextStartedActivity().getAction());
		// A store that refuses the contact: nothing to open, and the reader goes on.
		contacts.refuse = true;
		tap(reader, 35);
		assertNull(shadowOf(reader).getNextStartedActivity());

		// Turning the device while the map is open keeps the map on its place.
		controller.recreate();
		Wait.until(() -> true);
		MapFragment turned = (MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.map);
		assertEquals(25.033, turned.getMap().markers.get(0).position.latitude, 1e-9);
	}

	/** The device's contacts store, keeping what is inserted. */
	public static class Contacts extends ContentProvider {
		/**
		 * Every operation from each accepted batch, in the order it arrived; nothing is cleared
		 * between taps.
		 */
		final List<ContentProviderOperation> inserts = new ArrayList<ContentProviderOperation>();
		/**
		 * When set, applyBatch throws before recording anything, which stands for a store that
		 * refuses the contact.
		 */
		boolean refuse;

		@Override
		public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
				throws OperationApplicationException {
			if (refuse) {
				throw new OperationApplicationException("refused");
			}
			inserts.addAll(operations);
			// Each result URI is the operation's URI with its 1-based position appended, so the
			// first of five operations gets a URI ending in /1.
			ContentProviderResult[] results = new ContentProviderResult[operations.size()];
			for (int i = 0; i < results.length; i++) {
				results[i] = new ContentProviderResult(Uri.withAppendedPath(operations.get(i).getUri(), String.valueOf(i + 1)));
			}
			return results;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider finish being set up; query, getType and insert
			// return null, and delete and update return 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void mediaComponentsPlay() {
		IssueViewActivity reader = open().get();
		jump(reader, 4);
		// Control 24 starts a viewer for video/mp4 with the issue's movie file, while control 25
		// plays in place and swaps its image between pause and play.
		tap(reader, 24);
		Intent movie = shadowOf(reader).getNextStartedActivity();
		assertEquals("video/mp4", movie.getType());
		assertTrue(movie.getDataString().endsWith("/NoPaper/Issue/103/movie.mp4"));
		// ShadowMediaPlayer needs media info for this exact data source; the info gives a 60000 ms
		// length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SystemMethod.FilePathRoot + "sound.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(reader, 25);
		Wait.until(() -> image(control(reader, 25)).equals("pause.png"));
		tap(reader, 25);
		Wait.until(() -> image(control(reader, 25)).equals("play.png"));

		// A movie and a sound on the web play from their addresses.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SystemMethod.FilePathRoot + "NoPaper.db", null,
				SQLiteDatabase.OPEN_READWRITE);
		// Prefixing DataValue of controls 24 and 25 with a web address makes both remote, and the
		// reader built next reads the changed rows.
		db.execSQL("update PageComponent set DataValue = ? || DataValue where ControlID in (24, 25)",
				new Object[] { "https://media.example/" });
		db.close();
		IssueViewActivity again = Robolectric.buildActivity(IssueViewActivity.class, opened).setup().get();
		jump(again, 4);
		tap(again, 24);
		assertEquals("https://media.example/movie.mp4", shadowOf(again).getNextStartedActivity().getDataString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/sound.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(again, 25);
		Wait.until(() -> image(control(again, 25)).equals("pause.png"));
		// With no app that plays movies, a tap does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that nothing resolves fails, and the test
		// passes only if the reader handles that failure and starts nothing.
		tap(again, 24);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void webView360LoadsItsScriptsFromTheAssets() throws Exception {
		IssueViewActivity reader = open().get();
		jump(reader, 4);
		WebView360 view = (WebView360) control(reader, 26);
		// WebView360 loads its HTML with a base URL in the issue's 360 folder, so the image
		// sequence name resolves there while the scripts come from the app assets.
		String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("file:///android_asset/jquery-1.4.4.min.js"));
		assertTrue(page.contains("j360('Seq_v04_640x378_##.jpg')"));
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl.endsWith("/NoPaper/Issue/103/360/"));
		// Both scripts the page refers to must be readable from the assets.
		assertTrue(new String(reader.getAssets().open("jquery-1.4.4.min.js").readAllBytes()).contains("jQuery JavaScript Library v1.5.1"));
		assertTrue(new String(reader.getAssets().open("j360.js").readAllBytes()).contains("$.fn.j360"));
	}

	@Test
	public void thumbnailsJumpToTheChosenPage() {
		ActivityController<IssueViewActivity> controller = open();
		IssueViewActivity reader = controller.get();
		// btnModule2 opens ThumbnailActivity with the current page index, 1.
		reader.findViewById(R.id.btnModule2).performClick();
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("CurPageIndex", 0));
		ThumbnailActivity thumbnails = Robolectric.buildActivity(ThumbnailActivity.class, intent).setup().get();
		ViewGroup columns = (ViewGroup) thumbnails.findViewById(R.id.horizontalLayout);
		// The thumbnails sit in two columns, and the second column's first group holds two;
		// clicking the second thumbnail of that group finishes with a result that the reader, once
		// it receives it by hand, uses to jump to page 5.
		assertEquals(2, columns.getChildCount());
		ViewGroup second = (ViewGroup) ((ViewGroup) columns.getChildAt(1)).getChildAt(0);
		assertEquals(2, second.getChildCount());
		second.getChildAt(1).performClick();
		assertTrue(thumbnails.isFinishing());
		shadowOf(reader).receiveResult(intent, shadowOf(thumbnails).getResultCode(), shadowOf(thumbnails).getResultIntent());
		Wait.until(() -> scroll(reader).getCurPageIndex() == 5);
	}
}
