/*
 * Each test runs on the screen that MapScreen, its superclass, has already started, using the
 * inherited mv, map and controller together with the touch, tap, draw, texts, await and loading
 * helpers. Results are checked through the view, the Map singleton and the shadow canvas records.
 * Wherever work runs on another thread, the test waits with await on a condition instead of
 * asserting at once. Tests that change process-wide state, such as MapConfig.port, SocketConnector
 * statics, exception handlers or the bubble hint, put it back in finally so later tests start from
 * the defaults.
 */
package com.dalretra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.MulTextPoint;
import com.dalretra.map.base.common.view.ImageBubbleRender;
import com.dalretra.map.base.ScaleLine;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.common.data.communication.HttpQueryPoster;
import com.dalretra.map.base.common.data.communication.ISceRespondObserver;
import com.dalretra.map.base.common.data.communication.StartupNetAndWatch;
import com.dalretra.map.base.exception.ExHandlerManager;
import com.dalretra.map.base.exception.IExceptionHandler;
import com.dalretra.map.base.locationserver.LocationInfo;
import com.dalretra.map.base.message.request.LocationReq;
import com.dalretra.map.base.message.respone.LocationResp;
import com.dalretra.map.base.net.NetEntity;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.base.net.socket.SocketConnector;
import com.dalretra.map.base.task.HttpNormalTask;
import com.dalretra.map.base.task.TaskManager;
import com.dalretra.map.base.task.ThreadPool;
import com.dalretra.map.base.common.event.OnClickMPointListener;
import com.dalretra.map.base.common.view.MapBubble;
import com.dalretra.map.base.route.data.Route;
import com.dalretra.map.base.route.data.RouteManager;
import com.dalretra.map.base.route.view.RouteOverlay;
import com.dalretra.map.base.touch.provider.TouchDataManager;
import com.dalretra.map.base.touch.view.TouchOverlay;
import com.dalretra.map.base.view.ItemizedOverlay;
import com.dalretra.map.base.view.MapController;
import com.dalretra.map.base.view.Overlay;
import com.dalretra.map.base.view.OverlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadow.api.Shadow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/** One test a job of the map screen, each on a started CityGuide against the map server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends MapScreen {

	@Test
	public void job1_showsBlankTilesThenServerTiles() throws Exception {
		// Straight after start no tile holds a bitmap yet; the next line waits until all of them
		// do.
		assertTrue(loaded().isEmpty());
		assertTrue(await(this::allLoaded));
		List<Bitmap> tiles = loaded();
		assertEquals(160, tiles.get(0).getWidth());
		// each cell has its own colour, and grid lines on its edges
		assertNotEquals(tiles.get(0).getPixel(80, 80), tiles.get(1).getPixel(80, 80));
		// Pixel (0,0) lies on a grid line, so it has the same colour in every tile.
		assertEquals(tiles.get(0).getPixel(0, 0), tiles.get(1).getPixel(0, 0));
	}

	@Test
	public void job2_dragPansTheMap() throws Exception {
		// The finger moves from (100,100) to (160,120), a shift of +60,+20, so the origin must
		// move by -60,-20. The up at the same point adds nothing.
		int x = map.getOriginDX(), y = map.getOriginDY();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 110);
		touch(MotionEvent.ACTION_MOVE, 160, 120);
		touch(MotionEvent.ACTION_UP, 160, 120);
		assertTrue(await(() -> map.getOriginDX() == x - 60 && map.getOriginDY() == y - 20));
	}

	@Test
	public void job3_zoomsByButtonDoubleTapAndPinch() throws Exception {
		// The screen opens at zoom 10, so each button moves one step: 11, then back to 10.
		tap(mv.getWidth() - 30, mv.getHeight() - 160); // zoom-in button
		assertEquals(11, mv.getZoom());
		tap(mv.getWidth() - 30, mv.getHeight() - 100); // zoom-out button
		assertEquals(10, mv.getZoom());
		// Two taps at the same spot form a double tap, which zooms in one step.
		tap(100, 100);
		tap(100, 100);
		assertEquals(11, mv.getZoom());
		pinch(50, 150);
		assertEquals(12, mv.getZoom());
	}

	/**
	 * Each ACTION_MOVE carries two pointers at y 200, placed half a gap either side of x 160, so
	 * pinch(50, 150) widens the gap from 100 to 300 pixels. All events share the same down time. A
	 * single-pointer ACTION_UP at the right pointer's last x ends the gesture.
	 */
	private void pinch(float from, float to) {
		long t = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[1].id = 1;
		for (float half : new float[] { from, to }) {
			MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			c[0].x = 160 - half;
			c[1].x = 160 + half;
			c[0].y = c[1].y = 200;
			// The arguments after the coordinates are metaState 0, buttonState 0, x and y
			// precision 1, then deviceId, edgeFlags, source and flags all 0. No down event is
			// sent; the two-pointer moves alone make the pinch.
			mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(MotionEvent.ACTION_UP, 160 + to, 200);
	}

	@Test
	public void job4_centresOnALatitudeLongitude() throws Exception {
		// Latitude and longitude are passed as strings, together with the zoom to show.
		mv.getController().setCenter("39.9", "116.4", 11);
		// the server's pixel for that place at zoom 11 becomes the origin
		assertTrue(await(() -> map.getOriginDX() == 111000 && map.getOriginDY() == 27750));
		assertEquals(11, mv.getZoom());
	}

	@Test
	public void job5_pointsShowABubbleAndReportTheTap() throws Exception {
		List<MPoint> points = new ArrayList<MPoint>();
		for (int i = 0; i < 3; i++) {
			// The three points lie 60 apart along x on the row at 20000, starting at 20000,20000.
			MPoint p = new MPoint(10, 20000 + i * 60, 20000);
			p.setId("p" + i);
			p.setName("Point " + i);
			points.add(p);
		}
		MPoint[] clicked = new MPoint[1];
		mv.addMPoints(points, new OnClickMPointListener() {
			public void onClickMPoint(MPoint point) {
				clicked[0] = point;
			}
		});
		// Adding the points moves the map so that the first point's x becomes the origin.
		assertEquals(20000, map.getOriginDX());
		// The first point's bubble is drawn without any tap.
		assertTrue(texts(draw()).contains("Point 0"));
		MPoint second = points.get(1);
		tap(second.getX(), second.getY());
		assertTrue(texts(draw()).contains("Point 1"));
		tap(second.getX(), second.getY() - 30); // on the bubble above the point
		assertSame(second, clicked[0]);
		mv.clearMPointById("p0");
		// clearMPointById removes from the very list that was passed in, so that list now begins
		// with p1.
		assertEquals(Arrays.asList("p1", "p2"), Arrays.asList(points.get(0).getId(), points.get(1).getId()));
		mv.clearAllMPoint();
		// Likewise clearAllMPoint empties the caller's list.
		assertTrue(points.isEmpty());
	}

	@Test
	public void job6_longPressLooksThePlaceUp() throws Exception {
		TouchOverlay overlay = new TouchOverlay(mv, null);
		mv.addOverlay(overlay);
		touch(MotionEvent.ACTION_DOWN, 100, 120);
		// Advances the main looper 600 ms with the finger still down, which counts as a long
		// press.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		MPoint place = TouchDataManager.getInstance().getPlace();
		assertSame(overlay, MapBubble.getInstance().getUser());
		// Until the answer arrives the name may be null; String.valueOf turns that into "null", so
		// the check fails quietly instead of throwing.
		assertTrue(await(() -> String.valueOf(place.getName()).startsWith("Grid City District")));
		assertTrue(texts(draw()).contains(place.getName()));
		assertNotEquals(null, place.getLatlong());
	}

	@Test
	public void job7_busRouteDrawsAndStepsStations() throws Exception {
		Route route = new Route();
		int x = map.getOriginDX(), y = map.getOriginDY();
		for (int i = 0; i < 3; i++) {
			// The stations lie 400 apart along x on the origin row; the route points follow them,
			// with y rising by one at each point.
			MPoint s = new MPoint(10, x + i * 400, y);
			s.setName("Station " + i);
			route.getStations().add(s);
			route.getRoutes().add(new MPoint(10, x + i * 400, y + i));
		}
		RouteManager.getInstance().setRoutes(new ArrayList<Route>(Arrays.asList(route)));
		RouteOverlay overlay = new RouteOverlay(mv);
		mv.addOverlay(overlay);
		// The BusRouteOverlay status turns the route on; the empty intent later turns it off, and
		// then no lines are drawn.
		mv.onIntent(new Intent().putExtra("INTENT_STATUS", "BusRouteOverlay"));
		ShadowLegacyCanvas c = draw();
		// Three route points make two line segments.
		assertEquals(2, c.getLinePaintHistoryCount());
		assertTrue(texts(c).contains("Station 0"));
		overlay.toNext();
		// After stepping to station 1 there is a station behind, so from is enabled; stepping back
		// to station 0 disables it again.
		assertTrue(overlay.isFromEnabled());
		assertTrue(texts(draw()).contains("Station 1"));
		// the map travels toward the far station
		assertTrue(await(() -> map.getOriginDX() > x + 100));
		overlay.toPrevious();
		assertFalse(overlay.isFromEnabled());
		mv.onIntent(new Intent());
		assertEquals(0, draw().getLinePaintHistoryCount());
	}

	/**
	 * A minimal overlay with empty callbacks, used only to check ordering and lookup by name.
	 */
	static class Named extends Overlay {
		Named(String name) {
			super(name);
		}

		public void onMapZoomChange(int oz, int nz) {
		}

		public android.graphics.RectF drawBubble(android.graphics.Canvas c, boolean b) {
			return null;
		}

		public void onClickBubble() {
		}
	}

	@Test
	public void job8_overlaysAreOrderedAndFoundByName() throws Exception {
		OverlayManager om = OverlayManager.getInstance();
		Named a = new Named("a"), b = new Named("b"), c = new Named("c");
		// The touch overlay takes index 0, a 1 and b 2. Inserting c at 1 gives touch, c, a, b, and
		// bringToTop("a") then gives touch, c, b, a, which puts a at 3 and first among the map
		// action listeners.
		mv.addOverlay(new TouchOverlay(mv, null));
		mv.addOverlay(a);
		mv.addOverlay(b);
		om.insert(c, 1);
		assertSame(c, om.getOverlayAt(1));
		assertSame(b, om.getOverlayByName("b"));
		om.bringToTop("a");
		assertSame(a, om.getOverlayAt(3));
		assertSame(a, mv.getMapActionListeners().get(0));
	}

	@Test
	public void job9_reopensWhereItWasLeft() throws Exception {
		// Zoom becomes 11; the drag from x 100 to 200 must move the origin by -100.
		mv.getController().zoomIn();
		int before = map.getOriginDX();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 200, 100);
		touch(MotionEvent.ACTION_UP, 200, 100);
		// the task thread may apply the two moves apart: wait for both
		assertTrue(await(() -> map.getOriginDX() == before - 100));
		int x = map.getOriginDX();
		// Closing and relaunching must bring back the saved zoom 11 and the origin left by the
		// drag.
		close();
		launch();
		assertEquals(11, mv.getZoom());
		assertEquals(x, map.getOriginDX());
		// with nothing saved, the zoom the controller set is where the screen opens
		close();
		// Clearing the screen's preferences file removes the saved state, so the zoom set on the
		// controller decides where the screen opens.
		controller.get().getSharedPreferences("dalretra", 0).edit().clear().commit();
		MapController.instance.setZoom(5);
		launch();
		assertEquals(5, mv.getZoom());
	}

	@Test
	public void job9_controllerZooms() throws Exception {
		MapController mc = mv.getController();
		assertTrue(mc.zoomIn());
		assertTrue(mc.zoomOut());
		// getMPointByXY returns the map point under screen pixel (40,60); zoomInFixing keeps that
		// point under the same pixel, so its offsets at zoom 11 match within 1.
		MPoint under = map.getMPointByXY(40, 60);
		assertTrue(mc.zoomInFixing(40, 60));
		assertEquals(11, mv.getZoom());
		MPoint now = map.getMPointByXY(40, 60);
		assertEquals(under.getOffsetX(11), now.getOffsetX(11), 1);
		assertTrue(mc.zoomOutFixing(40, 60));
		// Zooming back out keeps the same pixel fixed, checked within 1 at zoom 10.
		assertEquals(under.getOffsetY(10), map.getMPointByXY(40, 60).getOffsetY(10), 1);
	}

	@Test
	public void job10_partsNothingCallsWorkWhenCalled() throws Exception {
		// the screen's tile loader reads the port too: it is done before the port is borrowed
		assertTrue(await(this::allLoaded));
		// the socket transport, on the stand-in's socket port
		List<byte[]> packets = new ArrayList<byte[]>();
		SocketConnector socket = new SocketConnector();
		socket.setListener(new NetListener() {
			public void finish(byte[] data) {
				packets.add(data);
			}

			public void error(String error) {
			}

			public void remove(Tile tile) {
			}
		});
		// 5581 is the socket port the server was started on; finally sets the port back to 5580
		// and ends the connector.
		MapConfig.port = 5581;
		try {
			socket.send(new NetEntity(10, "39.9", "116.4", 1));
			assertTrue(await(() -> !packets.isEmpty()));
		} finally {
			MapConfig.port = 5580;
			socket.exit();
		}
		assertTrue(new String(packets.get(0), "UTF-8").endsWith("44560,11260"));
		// the location request pair
		LocationReq req = new LocationReq();
		req.flag = LocationReq.LOCATION_GPS;
		req.lat = 39.9;
		req.lon = 116.4;
		req.zoom = 10;
		LocationResp resp = new LocationResp();
		int[] status = new int[1];
		TaskManager.getInstance().addTask(new HttpNormalTask(req, resp, (r, st) -> status[0] = st));
		assertTrue(await(() -> status[0] == 1001));
		assertTrue(resp.info.address.startsWith("Grid City District"));
		// the query dispatch
		int[] ncmd = new int[1];
		// The observer only records the command number of each reply it receives.
		ISceRespondObserver observer = (id, cmd, data, coding) -> ncmd[0] = cmd;
		StartupNetAndWatch.getInstance().registerObserver(observer);
		HttpQueryPoster.getInstance().connector.send(new NetEntity(10, "39.9", "116.4", 2));
		assertTrue(await(() -> ncmd[0] == 112));
		StartupNetAndWatch.getInstance().unregisterObserver(observer);
		// the scale bar
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		// Only one text, the "1km" label, is drawn for the scale bar.
		ScaleLine.paintScaleLine(canvas, new android.graphics.Paint(), 320, 400);
		assertEquals(Arrays.asList("1km"), texts((ShadowLegacyCanvas) Shadow.extract(canvas)));
		// the image bubble of a camera point
		MulTextPoint cam = new MulTextPoint(map.getOriginDX(), map.getOriginDY(), 10);
		cam.setName("Camera 7");
		cam.setText1("North gate");
		cam.setText2("open");
		// The same canvas is reused and its shadow keeps every text drawn so far, including "1km",
		// so containsAll is used rather than an exact list.
		ImageBubbleRender.getInstance(mv.getContext(), null).drawBubble(canvas, cam, false);
		assertTrue(texts((ShadowLegacyCanvas) Shadow.extract(canvas)).containsAll(Arrays.asList("Camera 7", "North gate", "open")));
	}

	@Test
	public void job2_dragPansAfterAPressedBubbleLosesItsRoute() throws Exception {
		Route route = new Route();
		MPoint s = new MPoint(10, map.getOriginDX(), map.getOriginDY());
		s.setName("Station 0");
		route.getStations().add(s);
		RouteManager.getInstance().setRoutes(new ArrayList<Route>(Arrays.asList(route)));
		mv.addOverlay(new RouteOverlay(mv));
		mv.onIntent(new Intent().putExtra("INTENT_STATUS", "BusRouteOverlay"));
		draw();
		// the finger goes down on the station's bubble; the route is hidden before it lifts
		float bx = s.getX() + s.getWidth() / 2, by = s.getY() - 20;
		touch(MotionEvent.ACTION_DOWN, bx, by);
		// The route is hidden while the finger is still down, so the up lands where the bubble no
		// longer exists; a drag must still pan afterwards.
		mv.onIntent(new Intent());
		draw();
		touch(MotionEvent.ACTION_UP, bx, by);
		// Runs the drag check on this same screen after the bubble press.
		job2_dragPansTheMap();
	}

	@Test
	public void job5_aTapOnAnotherOverlaysPointTakesTheBubble() throws Exception {
		List<MPoint> others = new ArrayList<MPoint>();
		for (int i = 0; i < 2; i++) {
			// The other overlay's points lie 60 apart on the row at 20100.
			MPoint p = new MPoint(10, 20000 + i * 60, 20100);
			p.setName("Other " + i);
			others.add(p);
		}
		MPoint[] clicked = new MPoint[1];
		ItemizedOverlay second = new ItemizedOverlay(mv);
		mv.addOverlay(second);
		second.addMPoints(others, point -> clicked[0] = point);
		MPoint first = new MPoint(10, 20000, 20000);
		first.setName("Point 0");
		mv.addMPoints(new ArrayList<MPoint>(Arrays.asList(first)), point -> {
		});
		assertTrue(texts(draw()).contains("Point 0"));
		MPoint other = others.get(1);
		tap(other.getX(), other.getY());
		// The tap moves the bubble from the main overlay's point to the second overlay.
		assertSame(second, MapBubble.getInstance().getUser());
		assertTrue(texts(draw()).contains("Other 1"));
		tap(other.getX(), other.getY() - 30); // on the bubble above the point
		assertSame(other, clicked[0]);
	}

	@Test
	public void job7_aSecondRouteOpensOnItsFirstStation() throws Exception {
		RouteOverlay overlay = new RouteOverlay(mv);
		mv.addOverlay(overlay);
		int x = map.getOriginDX(), y = map.getOriginDY();
		// Two routes are loaded one after the other into the same overlay; each must open at its
		// station 0 and reach station 2 after two steps, so the second round checks that the
		// overlay starts afresh.
		for (String name : new String[] { "Station", "Stop" }) {
			Route route = new Route();
			for (int i = 0; i < 3; i++) {
				MPoint s = new MPoint(10, x + i * 400, y);
				s.setName(name + " " + i);
				route.getStations().add(s);
				route.getRoutes().add(new MPoint(10, x + i * 400, y + i));
			}
			RouteManager.getInstance().setRoutes(new ArrayList<Route>(Arrays.asList(route)));
			mv.onIntent(new Intent().putExtra("INTENT_STATUS", "BusRouteOverlay"));
			assertTrue(texts(draw()).contains(name + " 0"));
			overlay.toNext();
			overlay.toNext();
			assertTrue(texts(draw()).contains(name + " 2"));
		}
	}

	@Test
	public void job10_cameraBubbleNamesEachDirectionAndDrawsWithoutAHint() throws Exception {
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		MulTextPoint cam = new MulTextPoint(map.getOriginDX(), map.getOriginDY(), 10);
		cam.setName("Camera 8");
		cam.setText1("North gate");
		cam.setText2("open");
		cam.setDirection("08");
		ImageBubbleRender render = ImageBubbleRender.getInstance(mv.getContext(), null);
		render.drawBubble(canvas, cam, false);
		assertTrue(texts((ShadowLegacyCanvas) Shadow.extract(canvas)).contains("方向:由西南向东北"));
		// no hint to show and no second line
		cam.setText2("");
		// The renderer is a shared instance from getInstance, so the hint is put back to
		// DEFAULT_TEXT in finally.
		render.setHintStr(null);
		try {
			canvas = new android.graphics.Canvas();
			render.drawBubble(canvas, cam, false);
		} finally {
			render.setHintStr(ImageBubbleRender.DEFAULT_TEXT);
		}
		// A fresh canvas holds only the second draw; with empty text2 and no hint, the name is
		// expected alone.
		assertEquals(Arrays.asList("Camera 8"), texts((ShadowLegacyCanvas) Shadow.extract(canvas)));
	}

	@Test
	public void job10_cameraPointAsksForAnUpdateAcrossMidnight() throws Exception {
		MulTextPoint cam = new MulTextPoint(map.getOriginDX(), map.getOriginDY(), 10);
		long start = 1800000000000L;
		android.text.format.Time t = new android.text.format.Time("GMT+8");
		t.set(start);
		// Seconds since midnight for the start time on a GMT+8 clock.
		long seconds = t.hour * 3600 + t.minute * 60 + t.second;
		// the clock at 23:59:50 of the point's day
		android.os.SystemClock.setCurrentTimeMillis(start + (86390 - seconds + 86400) % 86400 * 1000);
		cam.recordUpTime();
		// The first check runs at 00:00:10 of the next day and the second at 00:00:30.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
		assertFalse(cam.isNeedUpdate());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
		assertTrue(cam.isNeedUpdate());
	}

	@Test
	public void job10_networkErrorsReportedTogetherAreAllHandled() throws Exception {
		// entered signals that the handler has begun on the first error; release holds it there
		// until the second error has been reported.
		CountDownLatch entered = new CountDownLatch(1), release = new CountDownLatch(1);
		List<Exception> handled = new CopyOnWriteArrayList<Exception>();
		IExceptionHandler handler = (e, module, info) -> {
			entered.countDown();
			try {
				// The 5-second limit stops a stuck handler from hanging the run.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
			}
			handled.add(e);
			return true;
		};
		ExHandlerManager.getInstance().registerObserver(handler);
		try {
			HttpQueryPoster.getInstance().error("first");
			assertTrue(entered.await(5, TimeUnit.SECONDS));
			// the second error comes while the first is being handled
			HttpQueryPoster.getInstance().error("second");
			release.countDown();
			// Both errors must be handled, even though the second arrived while the first was
			// still running.
			assertTrue(await(() -> handled.size() == 2));
			// once the second report's worker has ended, a worker is started as a report does whose entry an
			// earlier worker already took: it finds none, and must stop so that the next report is handled
			Field worker = ExHandlerManager.class.getDeclaredField("selfThread");
			worker.setAccessible(true);
			// The first pass waits for the current worker to end, then calls startRespond with
			// nothing queued; the second pass waits for that new worker, which must end by itself.
			for (int i = 0; i < 2; i++) {
				Thread running = (Thread) worker.get(ExHandlerManager.getInstance());
				if (running != null) {
					running.join(5000);
				}
				if (i == 0) {
					ExHandlerManager.getInstance().startRespond();
				}
			}
			// A later report must still be handled after the empty worker has ended.
			HttpQueryPoster.getInstance().error("third");
			assertTrue(await(() -> handled.size() == 3));
		} finally {
			ExHandlerManager.getInstance().unregisterObserver(handler);
		}
	}

	@Test
	public void job10_locationReplyKeepsTheAccuracyGiven() throws Exception {
		LocationReq req = new LocationReq();
		req.flag = LocationReq.LOCATION_GPS;
		req.lat = 39.9;
		req.lon = 116.4;
		req.zoom = 10;
		LocationResp resp = new LocationResp();
		// The accuracy is set on the response before the request; the task must carry it into info
		// unchanged.
		resp.zoom = 10;
		resp.accuracy = 25;
		int[] status = new int[1];
		TaskManager.getInstance().addTask(new HttpNormalTask(req, resp, (r, st) -> status[0] = st));
		assertTrue(await(() -> status[0] == 1001));
		java.lang.reflect.Field accuracy = LocationInfo.class.getDeclaredField("accuracy");
		accuracy.setAccessible(true);
		assertEquals(25, accuracy.getDouble(resp.info), 0);
	}

	@Test
	public void job10_socketExitEndsItsWorkerAndAFailedRequestIsSentAgain() throws Exception {
		assertTrue(await(this::allLoaded));
		// A Vector, because finish runs on the connectors' worker threads.
		Vector<Thread> answered = new Vector<Thread>();
		NetListener listener = new NetListener() {
			public void finish(byte[] data) {
				answered.add(Thread.currentThread());
			}

			public void error(String error) {
			}

			public void remove(Tile tile) {
			}
		};
		SocketConnector socket = new SocketConnector();
		socket.setListener(listener);
		SocketConnector again = new SocketConnector();
		again.setListener(listener);
		// a server that drops the first request and answers the second
		ServerSocket flaky = new ServerSocket(0, 5, InetAddress.getByName(Configs.SERVER_IP));
		Thread server = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket s = flaky.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// Each request starts with an int length that counts its own 4 bytes, so
					// length - 4 bytes remain to be read.
					in.readFully(new byte[in.readInt() - 4]);
					if (i == 1) {
						DataOutputStream out = new DataOutputStream(s.getOutputStream());
						// Only the second connection gets an answer: a length of 2 followed by two
						// bytes.
						out.writeInt(2);
						out.write(new byte[] { 1, 2 });
						out.flush();
					}
				} catch (IOException e) {
				}
			}
		});
		server.setDaemon(true);
		server.start();
		MapConfig.port = 5581;
		try {
			// an idle worker ends at exit; a later send is served by a new one
			socket.send(new NetEntity(10, "39.9", "116.4", 1));
			assertTrue(await(() -> answered.size() == 1));
			socket.exit();
			// The thread that delivered the answer must be gone after exit.
			assertTrue(await(() -> !answered.get(0).isAlive()));
			socket.send(new NetEntity(10, "39.9", "116.4", 2));
			assertTrue(await(() -> answered.size() == 2));
			socket.exit();
			assertTrue(await(() -> !answered.get(1).isAlive()));
			// a first attempt that fails as the reconnect count reaches its limit is sent again
			reconnects("netConnFlag", true);
			reconnects("connStartTime", 0L);
			reconnects("connectAttempts", 9);
			// The first connection to this server is dropped without a reply; the resend lands on
			// the second accept and gets the answer.
			MapConfig.port = flaky.getLocalPort();
			again.send(new NetEntity(10, "39.9", "116.4", 3));
			assertTrue(await(() -> answered.size() == 3));
		} finally {
			MapConfig.port = 5580;
			socket.exit();
			again.exit();
			flaky.close();
			// The attempt count goes back to 0, so later connectors start with no reconnects
			// counted.
			reconnects("connectAttempts", 0);
		}
	}

	/**
	 * Writes a static field of SocketConnector by reflection, so the target object is null.
	 */
	private static void reconnects(String name, Object value) throws Exception {
		Field field = SocketConnector.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Test
	public void job10_destroyedTaskPoolEndsItsIdleWorkers() throws Exception {
		ThreadPool pool = new ThreadPool(2);
		Thread[] workers = { pool.workers[0], pool.workers[1] };
		// Both workers must reach WAITING, that is idle, before destroy, so the check covers idle
		// workers ending.
		assertTrue(await(() -> workers[0].getState() == Thread.State.WAITING && workers[1].getState() == Thread.State.WAITING));
		pool.destroy();
		assertTrue(await(() -> !workers[0].isAlive() && !workers[1].isAlive()));
	}
}
