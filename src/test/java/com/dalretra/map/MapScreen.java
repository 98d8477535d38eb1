/*
 * Base class of the map tests: one MapServer per test class on ports 5580, 8090 and 5581, and
 * before each test a CityGuide activity opened on cells no earlier test loaded. open() first waits
 * for PointMove's thread to go idle, then clears state held in singletons (overlays, the bubble,
 * MapController.instance), since those outlive the previous activity. launch reads the zoom and
 * origin lastView saved to preferences; close tears the activity down, and tests that relaunch
 * call it themselves first. await polls a condition while running the main looper, and loaded,
 * allLoaded, draw and texts read what the map holds or drew.
 */
package com.dalretra.map;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalretra.map.base.CityGuide;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.route.data.PointMove;
import com.dalretra.map.base.view.MapController;
import com.dalretra.map.base.view.MapView;
import com.dalretra.map.base.view.OverlayManager;
import com.dalretra.map.server.MapServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test base: the map server stand-in on the configured ports, and a started CityGuide. */
public abstract class MapScreen {

	static MapServer server;
	ActivityController<CityGuide> controller;
	MapView mv;
	/**
	 * Map singleton, shared by every activity launched in the run.
	 */
	final Map map = Map.getInstance();
	/**
	 * Opens so far in the whole run; static, so each open moves the origin further east: first x
	 * 12000, then 16000.
	 */
	static int opened;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new MapServer(5580, 8090, 5581).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Where the screen opens: zoom and origin as the last view saved them. */
	void lastView(int zoom, int x, int y) {
		// commit writes synchronously, so the activity launched next reads these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("dalretra", Context.MODE_PRIVATE)
				.edit().putInt("zoom", zoom).putInt("originDX", x).putInt("originDY", y).commit();
	}

	@Before
	public void open() throws Exception {
		// a route's move of an earlier test runs on PointMove's own thread and would move this map
		assertTrue(await(MapScreen::routeMoveEnded));
		// Removes from index 0 until empty, as each removal shifts the rest down.
		OverlayManager om = OverlayManager.getInstance();
		while (om.getSize() > 0) {
			om.remove(om.getOverlayAt(0));
		}
		MapBubble.getInstance().setVisible(false);
		// Cleared so the new activity builds its own controller instead of one bound to the old
		// view.
		MapController.instance = null;
		// each test opens on cells no other test loaded
		lastView(10, 8000 + 4000 * ++opened, 8000);
		launch();
	}

	/** Whether PointMove's thread has no path left to move the map along. */
	static boolean routeMoveEnded() throws Exception {
		// Reads the static moveThread, then its point field, by reflection; a null point means no
		// path is left.
		Field mover = PointMove.class.getDeclaredField("moveThread");
		mover.setAccessible(true);
		Object thread = mover.get(null);
		Field point = thread.getClass().getDeclaredField("point");
		point.setAccessible(true);
		return point.get(thread) == null;
	}

	void launch() {
		// setup takes the activity through create, start, resume and visible, after which the view
		// exists.
		controller = Robolectric.buildActivity(CityGuide.class).setup();
		mv = (MapView) controller.get().findViewById(R.id.MapView);
	}

	@After
	public void close() {
		// Runs after each test and also inside tests before a relaunch, pausing, stopping and
		// destroying in that order.
		controller.pause().stop().destroy();
	}

	/**
	 * Up to 200 rounds with 25 ms sleeps, about 5 s; the main looper runs each round so posted
	 * work can set the condition. Returns false on timeout, which callers assert.
	 */
	static boolean await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/** The visible cells and the tiles among them that hold an image. */
	List<Bitmap> loaded() {
		List<Bitmap> images = new ArrayList<Bitmap>();
		// Only a Bitmap src counts; a null or other src means the image is not in.
		for (Tile t : map.getTiles()) {
			if (t.src instanceof Bitmap) {
				images.add((Bitmap) t.src);
			}
		}
		return images;
	}

	boolean allLoaded() {
		// Also true when there are no tiles at all; getTiles is called again here.
		return loaded().size() == map.getTiles().size();
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant; meta state 0.
		mv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A tap, then 100 ms: two taps make a double tap. The clock moves without running the main
	 * looper, so no tile arrives meanwhile: Robolectric's Bitmap.drawBitmap throws for a tile that
	 * lies wholly right of the zoom animation's bitmap.
	 */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
	}

	/** Draws the screen; the canvas keeps what was drawn. */
	ShadowLegacyCanvas draw() {
		Canvas canvas = new Canvas();
		mv.draw(canvas);
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	static List<String> texts(ShadowLegacyCanvas c) {
		List<String> t = new ArrayList<String>();
		// Texts in the order they were drawn.
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			t.add(c.getDrawnTextEvent(i).text);
		}
		return t;
	}
}
