/*
 * Tests the map JavaScript object and its map screen under Robolectric. Each test gives the object
 * marks, a zoom, routes or searches through the page interface. It then starts BaiduMapActivity
 * itself, with the object's model in the intent, as the object does once past its licence check.
 * It reads the map view's overlays, centre, zoom and popup. Taps and clicks on the screen come
 * back as javascript: URLs on the main WebView or as toasts. Search results come from MKSearch and
 * are fed to SearchResultListener directly, so each error code can be chosen.
 */
package com.dalretra.mdm.map.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.BaiduMapCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapTest {
	private Activity page;
	private WebView webView;
	private BaiduMapCallback map;

	@Before
	public void start() {
		page = Robolectric.buildActivity(MDMActivity.class).setup().get();
		webView = WindowStack.getCurrentWebView();
		map = (BaiduMapCallback) shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + "BaiduMap");
	}

	/** Starts the screen as callBaiduMap() would past its licence check. */
	private BaiduMapActivity screen() {
		Intent intent = new Intent(page, BaiduMapActivity.class);
		// The screen reads everything from this one extra, so whatever was set on map before this
		// call is what it shows.
		intent.putExtra("baiduMapModel", map.model);
		return screen(intent);
	}

	private BaiduMapActivity screen(Intent intent) {
		BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
		// Runs work the screen posted while it was created, such as drawing or toasts, before the
		// test looks at it.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static GeoPoint point(double lat, double lon) {
		// Coordinates are in millionths of a degree. A double product such as 39.9 × 1E6 can land
		// just below the whole number, and rounding rather than casting keeps it from losing one.
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	@Test
	public void marksPointsAndRunsTheTappedMarkersScript() throws Exception {
		map.addMark("{\"markInfo\":["
				+ "{\"id\":\"a\",\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Gate\",\"age\":\"A\",\"skipUrl\":\"go('a')\"},"
				+ "{\"id\":\"b\",\"latitude\":\"31.2\",\"longitude\":\"121.5\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Shop\",\"age\":\"B\",\"skipUrl\":\"go('b')\"}]}");
		map.setZoom(15);
		map.callBaiduMap();
		// Without a licence key callBaiduMap starts nothing, which is why screen() builds the
		// activity directly.
		assertNull("no licence key: no map", shadowOf(page).getNextStartedActivity());

		BaiduMapActivity screen = screen();
		// The zoom set beforehand is kept, and the map is centred on the first mark.
		assertEquals(15, screen.mapView.getZoomLevel());
		assertEquals(point(39.9, 116.4), screen.mapView.getMapCenter());
		List<Overlay> overlays = screen.mapView.getOverlays();
		assertEquals(2, overlays.size());
		// The second mark is the first item of the overlay at index 1.
		PoiOverlay others = (PoiOverlay) overlays.get(1);
		assertEquals(point(31.2, 121.5), others.getItem(0).getPoint());
		assertEquals(View.GONE, screen.popView.getVisibility());

		others.onTap(0);
		assertEquals(View.VISIBLE, screen.popView.getVisibility());
		// The popup shows the mark's age field above its message and is pinned at the mark's
		// point.
		assertEquals("B", screen.popUpText.getText().toString());
		assertEquals("Shop", screen.popDownText.getText().toString());
		assertEquals(point(31.2, 121.5), ((MapView.LayoutParams) screen.popView.getLayoutParams()).point);

		screen.popView.performClick();
		ShadowLooper.idleMainLooper();
		// Clicking the popup loads the tapped mark's skipUrl into the page as a script and
		// finishes the map screen.
		assertEquals("javascript:go('b')", shadowOf(webView).getLastLoadedUrl());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void popupLooksForTheScriptOfTheTappedMarker() {
		// Here only the second mark has a script, and tapping it must run that script whatever the
		// first mark lacks.
		map.addMark("{\"markInfo\":["
				+ "{\"id\":\"a\",\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Gate\",\"age\":\"A\"},"
				+ "{\"id\":\"b\",\"latitude\":\"31.2\",\"longitude\":\"121.5\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Shop\",\"age\":\"B\",\"skipUrl\":\"go('b')\"}]}");
		BaiduMapActivity screen = screen();
		((PoiOverlay) screen.mapView.getOverlays().get(1)).onTap(0);
		screen.popView.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:go('b')", shadowOf(webView).getLastLoadedUrl());

		map.addMark("{\"markInfo\":["
				+ "{\"id\":\"a\",\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Gate\",\"age\":\"A\",\"skipUrl\":\"go('a')\"},"
				+ "{\"id\":\"b\",\"latitude\":\"31.2\",\"longitude\":\"121.5\",\"imgUrl\":\"drawable://0\",\"imageWidth\":\"9\",\"imageHeight\":\"9\",\"message\":\"Shop\",\"age\":\"B\"}]}");
		screen = screen();
		((PoiOverlay) screen.mapView.getOverlays().get(1)).onTap(0);
		screen.popView.performClick();
		ShadowLooper.idleMainLooper();
		// This time the tapped mark has no script, so a toast asks for its jump address and the
		// page keeps the script from the first round.
		assertEquals("请设置该点的跳转地址!", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:go('b')", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void failedSearchesDrawNothingAndOnlyABusLineIsLookedUp() {
		// Slots 0 to 4 hold the bus line, driving, POI, transit and walking results, in the order
		// the listener below fills them.
		final Object[] results = new Object[5];
		MKSearch service = new MKSearch();
		service.init(null, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo info, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int error) {
				results[0] = result;
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
				results[1] = result;
			}

			public void onGetPoiResult(MKPoiResult result, int type, int error) {
				results[2] = result;
			}

			public void onGetRGCShareUrlResult(String url, int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
				results[3] = result;
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
				results[4] = result;
			}
		});
		MKPlanNode start = new MKPlanNode();
		start.pt = point(39.90, 116.40);
		MKPlanNode end = new MKPlanNode();
		end.pt = point(39.99, 116.31);
		service.busLineSearch("北京", "302");
		service.drivingSearch(null, start, null, end);
		service.poiSearchInCity("北京", "302");
		service.transitSearch("北京", start, end);
		service.walkingSearch(null, start, null, end);
		// Runs the search callbacks so every result slot is filled before it is used.
		ShadowLooper.idleMainLooper();

		map.busLineSearch("北京", "302");
		BaiduMapActivity screen = screen();
		List<Overlay> overlays = screen.mapView.getOverlays();
		Overlay line = overlays.get(0);
		// The listener is built on the screen and called by hand, so each result is paired with a
		// chosen error code, 4 for every route kind here.
		SearchResultListener listener = new SearchResultListener(screen);
		listener.onGetBusDetailResult((MKBusLineResult) results[0], 4);
		listener.onGetDrivingRouteResult((MKDrivingRouteResult) results[1], 4);
		listener.onGetTransitRouteResult((MKTransitRouteResult) results[3], 4);
		listener.onGetWalkingRouteResult((MKWalkingRouteResult) results[4], 4);
		// No failed search adds or removes anything: the one overlay from the bus line search is
		// still the same object.
		assertEquals(1, overlays.size());
		assertSame(line, overlays.get(0));

		((MKPoiResult) results[2]).getPoi(0).ePoiType = 0;
		listener.onGetPoiResult((MKPoiResult) results[2], 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("a place that is no bus line", "抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertSame(line, overlays.get(0));
	}

	@Test
	public void drawsTheRouteAndTheBusLineCentred() {
		map.showRoutePlan("{\"type\":\"0\",\"city\":\"北京\",\"startLatitude\":\"39.90\",\"startLongitude\":\"116.40\","
				+ "\"endLatitude\":\"39.99\",\"endLongitude\":\"116.31\",\"routePolicy\":\"0\"}");
		BaiduMapActivity screen = screen();
		// The route is drawn as the last overlay, with the given start and end, and the map
		// centres on the start.
		RouteOverlay route = (RouteOverlay) screen.mapView.getOverlays().get(screen.mapView.getOverlays().size() - 1);
		assertEquals(point(39.90, 116.40), route.getRoute().getStart());
		assertEquals(point(39.99, 116.31), route.getRoute().getEnd());
		assertEquals(point(39.90, 116.40), screen.mapView.getMapCenter());

		map.busLineSearch("北京", "302");
		screen = screen();
		// After the bus line search the next screen has a single overlay, a RouteOverlay, in place
		// of the route plan drawn before.
		assertEquals(1, screen.mapView.getOverlays().size());
		assertTrue(screen.mapView.getOverlays().get(0) instanceof RouteOverlay);
	}

	@Test
	public void opensCentredAtThePoint() {
		map.setZoom(14);
		// Longitude comes before latitude here. As floats, 116.4f and 39.9f are off by up to about
		// 4E-6 degrees, a few E6 units, which is why the tolerance is 5.
		map.open("m", 0, 0, 320, 240, 116.4f, 39.9f);
		// Unlike callBaiduMap, open starts the screen itself, so its intent is taken from the
		// activities started.
		BaiduMapActivity screen = screen(shadowOf(page).getNextStartedActivity());
		GeoPoint centre = screen.mapView.getMapCenter();
		assertEquals(39900000, centre.getLatitudeE6(), 5);
		assertEquals(116400000, centre.getLongitudeE6(), 5);
		assertEquals(14, screen.mapView.getZoomLevel());
	}

	@Test
	public void zoomsThroughTheModel() {
		map.setZoomLevel(4);
		map.zoomOut();
		map.zoomOut();
		// zoomOut stops at 3: 4 goes to 3, and the second call leaves it at 3.
		assertEquals(3, screen().mapView.getZoomLevel());
		map.zoomIn();
		map.setZoomLevel(17);
		map.zoomIn();
		// The setZoomLevel call replaces the zoomIn before it, so 17 plus one zoomIn gives 18.
		assertEquals(18, screen().mapView.getZoomLevel());
	}

	@Test
	public void screenCopesWithoutModelWithEmptyArraysAndUnknownRoute() {
		// With no model in the intent the screen draws nothing and keeps the popup hidden.
		BaiduMapActivity bare = screen(new Intent(page, BaiduMapActivity.class));
		assertEquals(0, bare.mapView.getOverlays().size());
		assertEquals(View.GONE, bare.popView.getVisibility());

		map.setPostionArray(new String[0], new String[0]);
		map.setTitleArray(new String[0]);
		// Type 8 is no route kind the screen draws, so at most mark overlays appear.
		map.showRoutePlan("{\"type\":\"8\",\"city\":\"\",\"startLatitude\":\"1\",\"startLongitude\":\"1\","
				+ "\"endLatitude\":\"2\",\"endLongitude\":\"2\",\"routePolicy\":\"0\"}");
		BaiduMapActivity screen = screen();
		for (Overlay o : screen.mapView.getOverlays()) {
			assertTrue(o instanceof PoiOverlay);
		}

		// An empty bus line number ends in the no-result toast once the screen runs.
		map.busLineSearch("北京", "");
		screen();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}
}
