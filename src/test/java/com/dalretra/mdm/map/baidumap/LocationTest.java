/*
 * Tests the location JavaScript object and BaiduLocationManager under Robolectric. Without a
 * licence key the object's open calls start nothing. So open() builds the manager itself, gives it
 * a WebView that only records loadUrl calls, and registers it in LocationManagerHolder, where
 * closeLocation looks for it. fix() feeds a GPS fix through the shadow LocationManager and runs
 * the main looper, so the recorded URLs show what the page would be told. The mode tag, the holder
 * and the geocoder are static and are reset after each test.
 */
package com.dalretra.mdm.map.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.LocationCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.location.BaiduLocationManager;
import com.dalretra.mdm.location.LocationManagerHolder;
import com.dalretra.mdm.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private Activity page;
	private WebView webView;
	private LocationCallback location;
	private final List<String> answers = new ArrayList<String>();
	private final List<String> urls = new ArrayList<String>();

	@Before
	public void start() {
		page = Robolectric.buildActivity(MDMActivity.class).setup().get();
		location = (LocationCallback) shadowOf(WindowStack.getCurrentWebView())
				.getJavascriptInterface(Constants.OBJECT_PREFIX + "Location");
		// loadUrl only records the script, so urls holds every call in order and nothing is
		// loaded.
		webView = new WebView(page) {
			@Override
			public void loadUrl(String url) {
				urls.add(url);
			}
		};
	}

	@After
	public void reset() {
		// Puts back the statics a test changed, since they outlive the test instance.
		LocationCallback.CURRENT_TAG = "currentTag";
		LocationManagerHolder.setInstance(null);
		BaiduGeocodeHelper.geocoder = null;
	}

	/** Opens location as openLocation()/openBLocation() would past their licence check. */
	private BaiduLocationManager open(String mode) {
		location.openLocation();
		location.openBLocation();
		assertNull("no licence key: no location", LocationManagerHolder.getInstance());
		// The tag picks what the manager reports: "normal" tells the page, and "background" tells
		// it nothing, as the tests below show.
		LocationCallback.CURRENT_TAG = mode;
		BaiduLocationManager manager = new BaiduLocationManager(page, webView);
		// The client starts before the manager is registered, so closeLocation finds a running
		// manager to stop.
		manager.client.start();
		LocationManagerHolder.setInstance(manager);
		return manager;
	}

	private void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the listener's main-thread work so its loadUrl calls are recorded before the
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tracksTheLocationUntilClosed() {
		open("normal");
		fix(39.9, 116.4);
		// One fix reaches both page objects, in this order.
		assertEquals("[javascript:mdmLocation.onChange(39.9,116.4), javascript:mdmBaiduLocation.onChange(39.9,116.4)]",
				urls.toString());

		location.closeLocation();
		fix(31.2, 121.5);
		// After closeLocation a new fix adds nothing; the two URLs from before are all there is.
		assertEquals(2, urls.size());
	}

	@Test
	public void openingAgainStopsTheLocationOpenedBefore() throws Exception {
		location.openLocation();
		assertNull("no licence key: no location", LocationManagerHolder.getInstance());
		// as openLocation() does past its licence check, twice
		Method open = LocationCallback.class.getDeclaredMethod("openBaiduLocation");
		open.setAccessible(true);
		LocationCallback.CURRENT_TAG = "normal";
		open.invoke(location);
		open.invoke(location);
		location.closeLocation();
		WebView app = WindowStack.getCurrentWebView();
		String before = shadowOf(app).getLastLoadedUrl();
		fix(39.9, 116.4);
		// Had the second opening not stopped the first manager, closeLocation would have left that
		// one running and this fix would have changed the page's last URL.
		assertEquals("nothing left running", before, shadowOf(app).getLastLoadedUrl());
	}

	@Test
	public void backgroundModeTellsThePageNothing() {
		open("background");
		fix(39.9, 116.4);
		assertEquals(0, urls.size());
	}

	private com.dalretra.mdm.location.GeocodeCallback collector() {
		return new com.dalretra.mdm.location.GeocodeCallback() {
			@Override
			public void geocodeAddr(String address) {
				// Both callbacks add to the same list, so answers keeps the order in which the
				// helper answered.
				answers.add(address);
			}

			@Override
			public void getInfo(String info) {
				answers.add(info);
			}
		};
	}

	@Test
	public void findsTheAddressOfAPoint() throws Exception {
		WebView app = WindowStack.getCurrentWebView();
		String before = shadowOf(app).getLastLoadedUrl();
		location.getAddress(39.9, 116.4);
		location.getAddressInfo(39.9, 116.4);
		ShadowLooper.idleMainLooper();
		assertEquals("no licence key: no answer", before, shadowOf(app).getLastLoadedUrl());

		// While the geocoder finds nothing, both helpers answer an empty string.
		BaiduGeocodeHelper.geocodeAddr("39.9", "116.4", collector());
		BaiduGeocodeHelper.geocodeAddrInfo("39.9", "116.4", collector());
		assertEquals("no address found", "[, ]", answers.toString());
		answers.clear();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市东城区长安街1号");
		address.setAdminArea("北京市");
		address.setLocality("北京市");
		address.setSubLocality("东城区");
		address.setThoroughfare("长安街");
		address.setSubThoroughfare("1号");
		// The calls above leave BaiduGeocodeHelper.geocoder set, which is why its shadow can be
		// given a result here.
		shadowOf(BaiduGeocodeHelper.geocoder).setFromLocation(Collections.singletonList(address));
		BaiduGeocodeHelper.geocodeAddr("39.9", "116.4", collector());
		BaiduGeocodeHelper.geocodeAddrInfo("39.9", "116.4", collector());
		assertEquals("北京市东城区长安街1号", answers.get(0));
		// The info form maps admin area to province, locality to city, sub-locality to district,
		// thoroughfare to street and sub-thoroughfare to streetNumber.
		assertEquals("{\"address\":\"北京市东城区长安街1号\",\"province\":\"北京市\",\"city\":\"北京市\","
				+ "\"district\":\"东城区\",\"street\":\"长安街\",\"streetNumber\":\"1号\"}", answers.get(1));
	}
}
