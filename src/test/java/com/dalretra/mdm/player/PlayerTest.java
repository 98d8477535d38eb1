/*
 * Tests the Player JavaScript object in both its forms: the full-screen PlayerActivity and the
 * floating window of FloatVideoService. ShadowMediaPlayer plays registered media on the looper
 * clock. Its create listener keeps media pointing at the newest player, so after each surface or
 * reopen the test reads the player just made. The test starts activities and services itself from
 * the intents the object asked for, fires surface creation by hand, and advances the main looper
 * to move playback on. Network state and a carriers content provider are set up per test.
 * Afterwards the static state of VideoRelativeLayout, PlayerActivity, ApnConnector and Carriers
 * goes back to its starting values.
 */
package com.dalretra.mdm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.PlayerCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.service.FloatVideoService;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.view.VideoRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The JS object Player: full screen (PlayerActivity) and floating (FloatVideoService). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private static final String URL = "http://127.0.0.1:9/film.mp4";

	/**
	 * The carriers' APN table: the preferred APN is cmnet, the one cmnet row is another operator's;
	 * keeps the cursors it gave and the preferred-APN rows it was told.
	 */
	public static class Carriers extends ContentProvider {
		/**
		 * Static so the test can read them after the provider has been used; resetStatics empties
		 * them.
		 */
		static final List<Cursor> cursors = new ArrayList<>();
		static final List<Object> preferred = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		/**
		 * A row must have as many values as the projection has columns, or MatrixCursor rejects
		 * it. So the code under test is expected to ask for three columns of the preferred APN and
		 * eight of the others.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			if (uri.getPath().endsWith("preferapn")) {
				c.addRow(new Object[] { 1, "cmnet", "default" });
			} else {
				c.addRow(new Object[] { 1, "cmnet", "default", "CMNET", null, null, "310", "260" });
			}
			cursors.add(c);
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) {
			// Records the apn_id of each attempt to change the preferred APN and reports one row
			// changed.
			preferred.add(v.get("apn_id"));
			return 1;
		}
	}

	private Activity main;
	private WebView page;
	private PlayerCallback player;
	private ShadowMediaPlayer media;

	@Before
	public void startApp() {
		// Each new player replaces media, so it always refers to the latest one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = shadow);
		// Registers 125000 ms of media at URL, ready 100 ms after prepare.
		media(URL, 125000);
		main = Robolectric.buildActivity(MDMActivity.class).setup().get();
		page = WindowStack.getCurrentWebView();
		player = (PlayerCallback) shadowOf(page).getJavascriptInterface(Constants.OBJECT_PREFIX + "Player");
	}

	@After
	public void resetStatics() {
		// Statics survive from one test to the next, so they are put back here.
		for (String name : new String[] { "player", "apnConnector", "infoText" }) {
			ReflectionHelpers.setStaticField(VideoRelativeLayout.class, name, null);
		}
		ReflectionHelpers.setStaticField(VideoRelativeLayout.class, "seeking", false);
		ReflectionHelpers.setStaticField(VideoRelativeLayout.class, "seekPosition", 0);
		ApnConnector.cmwapActive = false;
		Carriers.cursors.clear();
		Carriers.preferred.clear();
		ReflectionHelpers.setStaticField(VideoRelativeLayout.class, "playing", true);
		ReflectionHelpers.setStaticField(PlayerActivity.class, "playing", true);
	}

	private static void media(String url, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(duration, 100));
	}

	private static void idle(long ms) {
		// Moves the main looper's clock on by ms and runs whatever falls due, which is how
		// playback time advances.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Android creates the surface once the view is shown; Robolectric leaves that to the test. */
	private static void surfaceCreated(View root) {
		SurfaceView surface = (SurfaceView) root.findViewById(id("video_view"));
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	private static int id(String name) {
		return ResourcesUtil.getIDResIndentifier(name);
	}

	private static String text(View root, String name) {
		return ((TextView) root.findViewById(id(name))).getText().toString();
	}

	private PlayerActivity open(Intent intent) {
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		// Playback starts from the surface, so every activity opened here gets one at once.
		surfaceCreated(activity.getWindow().getDecorView());
		return activity;
	}

	private PlayerActivity open(String url) {
		return open(new Intent(main, PlayerActivity.class).putExtra("url", url));
	}

	private String lastJs() {
		// Runs pending main-thread work first, so scripts posted to the page have been loaded.
		idle(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	/** A connected wifi (or not) and a mobile network whose APN name is mobileApn (null: none). */
	private static void networks(boolean wifi, String mobileApn) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = network(ConnectivityManager.TYPE_WIFI, "WIFI", wifi, null);
		// The mobile network counts as connected only when an APN name is given, and it carries
		// that name as its extra info.
		NetworkInfo m = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileApn != null, mobileApn);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
	}

	private static NetworkInfo network(int type, String typeName, boolean connected, String apn) {
		// Subtype 0 and available; connected state and flag follow the argument.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", typeName); // the shadow leaves it null
		shadowOf(info).setExtraInfo(apn);
		return info;
	}

	@Test
	public void fullScreenPlaysBehindTheKeyAndReportsOnClose() {
		player.play(URL);
		player.play(URL, 5000);
		// Both shorter play forms need the key and start nothing; the three-argument form below
		// opens the screen.
		assertNull("no module_dalretra_player_key: nothing opens", shadowOf(main).getNextStartedActivity());

		player.play(URL, 65000, true);
		PlayerActivity activity = open(shadowOf(main).getNextStartedActivity());
		View root = activity.getWindow().getDecorView();
		assertEquals("缓冲中...", text(root, "info_text"));
		idle(2000);
		// end_time is the 125000 ms duration, 2 min 5 s. current_time is the 65000 ms start plus
		// the time played, just past 66 s.
		assertEquals("02:05", text(root, "end_time"));
		assertEquals("01:06", text(root, "current_time"));
		// The seek bar runs in milliseconds up to the duration.
		assertEquals(125000, ((SeekBar) root.findViewById(id("video_prg"))).getMax());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		root.findViewById(id("button_close")).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(State.END, media.getState());
		// Closing releases the player and reports the URL, the shown time and the last position,
		// 66840, on the same millisecond scale.
		assertEquals("javascript:mdmPlayer.cbExit(0, 1, '{\"playUrl\":\"" + URL
				+ "\",\"currentTime\":\"01:06\",\"videoPercent\":\"66840\"}')", lastJs());
	}

	@Test
	public void floatingPlayerFollowsThePageControls() {
		// x 10, y 20, 300 by 200, starting at 5000 ms.
		player.playSection(URL, 10, 20, 300, 200, 5000);
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		// The service is built from the last intent the object started, as the system would build
		// it.
		ServiceController<FloatVideoService> service = Robolectric
				.buildService(FloatVideoService.class, started.get(started.size() - 1)).create().startCommand(0, 1);
		WindowManager wm = ReflectionHelpers.getField(service.get(), "windowManager");
		ShadowWindowManagerImpl windows = Shadow.extract(wm);
		VideoRelativeLayout view = (VideoRelativeLayout) windows.getViews().get(windows.getViews().size() - 1);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		// The window sits where playSection asked, at the size it asked.
		assertEquals("10,20 300x200", params.x + "," + params.y + " " + params.width + "x" + params.height);
		surfaceCreated(view);
		// the surface comes anew (the app went to the background and back): the player before it goes
		ShadowMediaPlayer before = media;
		surfaceCreated(view);
		assertEquals(State.END, before.getState());
		idle(1000);
		// The 5000 ms start plus under a second of play shows 00:05.
		assertEquals("00:05", text(view, "current_time"));

		player.pause();
		assertEquals(State.PAUSED, media.getState());
		player.play();
		assertEquals(State.STARTED, media.getState());
		player.onStartTrackingTouch();
		player.onProgressChanged(90000);
		player.onStopTrackingTouch();
		// The seek to 90000 is applied when tracking stops, so 500 ms later the view shows 01:30.
		idle(500);
		assertEquals("01:30", text(view, "current_time"));

		view.findViewById(id("bt_full_not")).performClick();
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(URL, full.getStringExtra("url"));
		// The full screen receives the position reached, at least the 90000 ms seek.
		assertTrue(full.getIntExtra("video_percent", 0) >= 90000);
		assertTrue(full.getBooleanExtra("player_fullscreen", false));
		// Handing over to full screen releases the floating player.
		assertEquals(State.END, media.getState());
		// the page's play after that finds no player: the released one is not started again
		player.play();
		idle(500);
		assertEquals(State.END, media.getState());

		player.destoryPlayer();
		assertEquals(FloatVideoService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service removes the floating view from the window manager.
		assertTrue(!windows.getViews().contains(view));
	}

	@Test
	public void aSecondSectionReplacesTheFloatingPlayer() {
		String other = "http://127.0.0.1:9/other.mp4";
		media(other, 60000);
		player.playSection(URL, 15, 40, 320, 180, 8000);
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		ServiceController<FloatVideoService> service = Robolectric
				.buildService(FloatVideoService.class, started.get(started.size() - 1)).create().startCommand(0, 1);
		ShadowWindowManagerImpl windows = Shadow.extract(ReflectionHelpers.getField(service.get(), "windowManager"));
		View first = windows.getViews().get(windows.getViews().size() - 1);
		surfaceCreated(first);
		ShadowMediaPlayer firstMedia = media;

		// This time there is no start time, and the same service instance gets the new intent.
		player.playSection(other, 15, 40, 320, 180);
		started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		service.withIntent(started.get(started.size() - 1)).startCommand(0, 2);
		View second = windows.getViews().get(windows.getViews().size() - 1);
		// The new view takes the old one's place in the window manager, and the old player is
		// released.
		assertTrue(second != first && !windows.getViews().contains(first));
		assertEquals(State.END, firstMedia.getState());
		surfaceCreated(second);
		// The new surface plays the second URL.
		assertEquals(DataSource.toDataSource(other), media.getDataSource());

		player.destoryPlayer();
		service.destroy();
		assertTrue(!windows.getViews().contains(second));
		assertEquals(State.END, media.getState());
	}

	@Test
	public void exitReportOnBackKeepsTheGivenUrlAndTime() {
		networks(true, null);
		String url = "file:///sdcard/long.mp4$wlan";
		// 4000000 ms is over an hour, so the time is shown with hours.
		media("file:///sdcard/long.mp4", 4000000);
		// The start of 3725000 ms is 3725 s, that is 1 h 2 min 5 s.
		PlayerActivity activity = open(new Intent(main, PlayerActivity.class).putExtra("url", url).putExtra("video_percent", 3725000));
		idle(1000);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the URL as given, suffix included; hours shown from one hour up; the seek bar's last value
		assertEquals("javascript:mdmPlayer.cbExit(0, 1, '{\"playUrl\":\"file:///sdcard/long.mp4$wlan\","
				+ "\"currentTime\":\"1:02:05\",\"videoPercent\":\"3725780\"}')", lastJs());
		// The report goes out on key down, but the screen finishes only on key up.
		assertTrue(!activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		// closed before the surface came: no player, the given start is reported
		PlayerActivity early = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(main, PlayerActivity.class).putExtra("url", URL).putExtra("video_percent", 7000)).setup().get();
		// The shown time is 00:00, and the intent's 7000 is reported back unchanged.
		early.findViewById(id("button_close")).performClick();
		assertEquals("javascript:mdmPlayer.cbExit(0, 1, '{\"playUrl\":\"" + URL
				+ "\",\"currentTime\":\"00:00\",\"videoPercent\":\"7000\"}')", lastJs());
	}

	@Test
	public void urlSuffixesChooseNetworkProxyAndBuffer() {
		networks(false, "cmwap");
		media("rtsp://127.0.0.1:8554/a", 60000);
		PlayerActivity activity = open("rtsp://127.0.0.1:8554/a$cmwap@@127.0.0.1:8080?***3000");
		assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:8554/a"), media.getDataSource());
		assertEquals("cmwap 127.0.0.1:8080 3000", ReflectionHelpers.getField(activity, "netType") + " "
				+ ReflectionHelpers.getField(activity, "proxyHost") + ":" + ReflectionHelpers.getField(activity, "proxyPort")
				+ " " + ReflectionHelpers.getField(activity, "bufferTime"));
		// without the "?" the port keeps its last digit too
		activity = open("rtsp://127.0.0.1:8554/a$cmwap@@127.0.0.1:8080***3000");
		assertEquals(8080, (int) ReflectionHelpers.getField(activity, "proxyPort"));
		// the floating player reads the same suffixes
		player.playSection("rtsp://127.0.0.1:8554/a$cmwap@@127.0.0.1:8080***3000", 0, 0, 320, 180);
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		ServiceController<FloatVideoService> service = Robolectric
				.buildService(FloatVideoService.class, started.get(started.size() - 1)).create().startCommand(0, 1);
		// The floating player keeps the same parsed values in its own fields.
		VideoRelativeLayout view = ReflectionHelpers.getField(service.get(), "videoLayout");
		assertEquals("cmwap 127.0.0.1:8080 3000", ReflectionHelpers.getField(view, "networkType") + " "
				+ ReflectionHelpers.getField(view, "proxyHost") + ":" + ReflectionHelpers.getField(view, "proxyPort")
				+ " " + ReflectionHelpers.getField(view, "bufferTime"));
		service.destroy();

		networks(false, "cmnet");
		// With only a cmnet mobile network up, the suffix sets the network type, and the source is
		// the URL without it.
		activity = open("rtsp://127.0.0.1:8554/a$cmnet");
		assertEquals("cmnet", ReflectionHelpers.getField(activity, "netType"));
		assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:8554/a"), media.getDataSource());

		// no suffix: the network already up is used, wifi with the cmnet proxy type
		networks(true, null);
		media("file:///sdcard/b.mp4", 60000);
		activity = open("file:///sdcard/b.mp4");
		assertEquals("cmnet", ReflectionHelpers.getField(activity, "netType"));
		idle(500);
		assertEquals(State.STARTED, media.getState());
	}

	@Test
	public void leavingWhileTheApnConnectsEndsThePollAndKeepsNoCursor() {
		// Registers Carriers under the telephony authority, so APN queries reach it.
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		// No network is up, so the cmnet request has to wait for an APN to connect.
		networks(false, null);
		media("rtsp://127.0.0.1:8554/a", 60000);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
				new Intent(main, PlayerActivity.class).putExtra("url", "rtsp://127.0.0.1:8554/a$cmnet")).setup();
		surfaceCreated(controller.get().getWindow().getDecorView());
		idle(1000);
		// A message 0 on this handler marks a pending poll, and one is there after 1000 ms.
		Handler poll = ReflectionHelpers.getField(controller.get(), "startPlayHandler");
		assertTrue(poll.hasMessages(0));
		controller.pause();
		// Kept for the final check, which expects false: pausing cancels the poll.
		boolean pausedPolling = poll.hasMessages(0);
		controller.resume();
		assertTrue("polls again on resume", poll.hasMessages(0));
		controller.pause().stop().destroy();
		// Counts the cursors left open. Together with the query count, the preferred updates and
		// both poll checks, it goes into one string, so a failure shows every value at once.
		int open = 0;
		for (Cursor c : Carriers.cursors) {
			open += c.isClosed() ? 0 : 1;
		}
		// no matching row: the preferred APN is left as it is
		assertEquals("queries 2, open 0, preferred [], polling false false", "queries " + Carriers.cursors.size()
				+ ", open " + open + ", preferred " + Carriers.preferred + ", polling " + pausedPolling + " "
				+ poll.hasMessages(0));
	}

	@Test
	public void playerErrorsAreShown() {
		MediaInfo failing = new MediaInfo(10000, 100);
		// The error comes 500 ms into playback, so the 1000 ms idle reaches it and info_text shows
		// the network failure message.
		failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/cut.mp4"), failing);
		PlayerActivity activity = open("http://127.0.0.1:9/cut.mp4");
		idle(1000);
		assertEquals("网络连接失败", text(activity.getWindow().getDecorView(), "info_text"));

		// Setting this source throws, so the playback error message shows at once, without idling.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:9/gone.mp4"), new IOException("refused"));
		activity = open("http://127.0.0.1:9/gone.mp4");
		assertEquals("播放出错", text(activity.getWindow().getDecorView(), "info_text"));
	}
}
