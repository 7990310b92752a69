/*
 * Drives the app through Robolectric against a local HTTP server that serves a JSON file, so the
 * network calls, the SQLite store and the screens run together. Each test that needs the server
 * starts it on the fixed port, and stopServer frees the port afterwards. Helpers wait for
 * background work by sleeping and draining the main looper, and they open screens by replaying the
 * intent that a row tap starts. The sample content has two top-level categories, and the first of
 * them has two sub categories.
 */
package com.app.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.FeedsCategory;
import com.app.service.InitializingService;
import com.sun.net.httpserver.HttpServer;
import com.utils.AppPreferences;

import feedserver.FeedServer;
import hindi.ishq.shayari.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** The app's jobs, run from MainActivity against the feed server stand-in and its sample content. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	/**
	 * The server reads this file on each request; a test that needs other content writes a
	 * temporary copy instead of editing this file.
	 */
	private static final Path FEED = Paths.get("stubs/feed.json");
	private HttpServer server;

	@After
	public void stopServer() {
		// Tests that never start a server leave it null.
		if (server != null) {
			// A zero delay frees the port at once, which matters because every test binds the same
			// port.
			server.stop(0);
		}
	}

	private MainActivity startWithServer(Path content) throws Exception {
		// Each test begins with an empty store, so setup runs the first-start fetch, and the
		// server must already be listening for it.
		server = FeedServer.start(content, FeedServer.PORT);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two rows show that the fetch has been stored and listed, one for each top-level category
		// in the sample content.
		waitUntil(() -> list(main).getCount() == 2);
		return main;
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times at 20 ms, about five seconds in all, running queued main-looper
		// work such as onPostExecute between polls.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the last poll.
		assertTrue(done.getAsBoolean());
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_cover_list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row at position and starts the screen that the tap asks for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from, int position) throws Exception {
		list(from).performItemClick(null, position, 0);
		// Under Robolectric the tap does not launch the next activity; the intent is only recorded
		// and is read back here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent, so the caller's inferred type must match it, or the
		// assignment throws ClassCastException.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Advances looper time so that work the new screen posted during setup, such as the
		// interstitial load callback, gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return activity;
	}

	private DataDisplayActivity openFirstItem() throws Exception {
		// Opens the first category, then its first sub category, then that sub category's first
		// data item.
		return open(open(open(startWithServer(FEED), 0), 0), 0);
	}

	@Test
	public void firstStartFetchesStoresAndListsCategories() throws Exception {
		server = FeedServer.start(FEED, FeedServer.PORT);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first-start dialog is the latest one, shown during setup before the fetch returns.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Initializing", shadowOf(dialog).getTitle());
		// ProgressDialog keeps its message in a private field, read here by reflection.
		assertEquals("Please Wait . . .", ReflectionHelpers.getField(dialog, "mMessage"));
		// Not cancelable, so the user cannot back out of the first fetch.
		assertFalse(shadowOf(dialog).isCancelable());

		waitUntil(() -> list(main).getCount() == 2);
		ListView list = list(main);
		// Row 1 is the second top-level category, and the category adapter binds its title as the
		// row text.
		assertEquals("Dosti", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.txt_internet_error).getVisibility());
		// The sub categories of category 1 and the data items of sub category 11 were stored
		// together with the top level.
		assertEquals(2, FeedsCategory.getCategoryListFromDatabase("1").size());
		assertEquals(2, FeedsCategory.getCategoryDataListFromDatabase("11").size());
	}

	@Test
	public void firstStartWithoutServerShowsNetworkError() throws Exception {
		// No server is started, so the fetch fails to connect and returns with no data.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog closes once the failed call has come back to the main thread.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		// An empty list with the error text showing is how a failed first fetch ends.
		assertEquals(0, list(main).getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_internet_error).getVisibility());
	}

	@Test
	public void firstStartOfflineFetchesWhenNetworkConnects() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the first start skips the fetch and shows the error at once, even
		// though the server is running.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		server = FeedServer.start(FEED, FeedServer.PORT);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_internet_error).getVisibility());

		// The connectivity broadcast carries a connected Wi-Fi NetworkInfo as its extra.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
		// While the activity is paused, the broadcast opens no dialog, so no fetch starts.
		controller.pause();
		context.sendBroadcast(connected);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// Once the activity is resumed, the same broadcast starts the fetch, which fills the list
		// and hides the error.
		controller.resume();
		context.sendBroadcast(connected);
		waitUntil(() -> list(main).getCount() == 2);
		assertEquals(View.GONE, main.findViewById(R.id.txt_internet_error).getVisibility());
		Dialog loading = ShadowDialog.getLatestDialog();
		// A further broadcast after the data is listed opens no new dialog, so the latest dialog
		// is still the same object.
		context.sendBroadcast(connected);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void laterStartListsStoredDataAndServiceStoresWhatChanged() throws Exception {
		startWithServer(FEED);
		server.stop(0);
		// The changed content adds data item 113 to sub category 11, just before item 112.
		Path changed = Files.createTempFile("feed", ".json");
		Files.writeString(changed, Files.readString(FEED).replace("{\"id\": \"112\"",
				"{\"id\": \"113\", \"categoryTitle\": \"Naya\", \"categorySubTitle\": \"Naya sher\"}, {\"id\": \"112\""));
		server = FeedServer.start(changed, FeedServer.PORT);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, list(main).getCount());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(InitializingService.class.getName(), service.getComponent().getClassName());
		// Robolectric records the service start without running the service, so here it is built
		// and given one start command with startId 1.
		Robolectric.buildService(InitializingService.class, service).create().startCommand(0, 1);

		// Rows stored again are replaced and get new rowids in JSON order, and readList sorts by
		// rowid. So item 113 ends up at index 1, and the category counts stay at two.
		waitUntil(() -> FeedsCategory.getCategoryDataListFromDatabase("11").size() == 3);
		assertEquals("Naya", FeedsCategory.getCategoryDataListFromDatabase("11").get(1).getCategoryTitle());
		assertEquals(2, FeedsCategory.getCategoryListFromDatabase(null).size());
		assertEquals(2, FeedsCategory.getCategoryListFromDatabase("1").size());
	}

	@Test
	public void tappingCategoryThenSubCategoryListsTheirChildren() throws Exception {
		SubCategoryActivity sub = open(startWithServer(FEED), 0);
		// The sub category screen's title is the title of the tapped category.
		assertEquals("Ishq", text(sub, R.id.txt_application_title));
		assertEquals(2, list(sub).getCount());

		SubCategoryDataActivity data = open(sub, 1);
		assertEquals("Judai", text(data, R.id.txt_application_title));
		// The second sub category holds a single data item.
		assertEquals(1, list(data).getCount());
		assertEquals("Yaad", ((FeedsCategory) list(data).getItemAtPosition(0)).getCategoryTitle());
	}

	@Test
	public void tappingItemShowsTitlesAndRenderedBody() throws Exception {
		DataDisplayActivity display = openFirstItem();
		assertEquals("Pehla Pyar", text(display, R.id.txt_sub_category_title));
		assertEquals("Dil", text(display, R.id.txt_sub_title));
		// The body is shown as plain text rendered from the stored HTML, with a line break kept as
		// a newline.
		assertEquals("Dil ki baat\nlabon tak aayi", text(display, R.id.txt_sub_data));
	}

	@Test
	public void copyPutsRenderedBodyOnClipboard() throws Exception {
		DataDisplayActivity display = openFirstItem();
		display.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) display.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the rendered body plus a trailing suffix, so its text differs from
		// what the screen shows.
		assertEquals("Dil ki baat\nlabon tak aayi  \n .", clipboard.getText().toString());
		assertEquals("Message is copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		// No server is started; the exit prompt does not depend on the fetch.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Thank You", shadowOf(dialog).getTitle());
		assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage());
		// The negative button leaves the activity running, and the positive button below finishes
		// it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void interstitialShowsAtMostOncePerThreeMinutes() throws Exception {
		MainActivity main = startWithServer(FEED);
		// Runs the interstitial's posted load callback, after which a positive time is stored
		// under "date".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AppPreferences preferences = AppPreferences.getAppPreferences(main);
		long shown = preferences.getLong("date", 0);
		assertTrue(shown > 0);

		SubCategoryActivity sub = open(main, 0);
		// Opening another screen within three minutes leaves the stored time unchanged.
		assertEquals(shown, preferences.getLong("date", 0));

		// Moving the stored time four minutes back, past the three-minute gap, makes the next
		// screen store a newer time.
		long fourMinutesAgo = new Date().getTime() - 4 * 60 * 1000;
		preferences.putLong("date", fourMinutesAgo);
		open(sub, 0);
		assertTrue(preferences.getLong("date", 0) > fourMinutesAgo);
	}
}
