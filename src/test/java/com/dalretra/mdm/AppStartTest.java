/*
 * Starts the app as the launcher does and checks the handover from LoadingActivity to MDMActivity.
 * handOver runs the main looper until the splash starts an activity, then builds MDMActivity from
 * that very intent. The start page and its JS objects are read from the Robolectric shadow of
 * WindowStack's current WebView, the objects from the shadow's private map by reflection. Config
 * values are changed on the static Properties inside PropertiesUtil; each original is remembered
 * once in changed and put back after the test, since the object outlives it.
 */
package com.dalretra.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalretra.mdm.activity.LoadingActivity;
import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.PropertiesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The app's start, as a user starts it from the launcher: LoadingActivity shows the splash, then
 * MDMActivity shows the start page with every JS object registered on it. Running this class alone is
 * the README's start command; it prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Names without the prefix; each is looked up as OBJECT_PREFIX plus the name.
	 */
	static final String[] OBJECTS = { "Window", "Log", "XmlHttpMgr", "Call", "Camera", "Device", "ImageBrowser",
			"FileMgr", "UploaderMgr", "WidgetOne", "Widget", "Pay", "Weibo", "Wechat", "DateTime", "Player", "Scanner",
			"SMS", "Net", "BaiduMap", "BaiduLocation", "Location", "BackgroundService", "DownloaderMgr", "Email",
			"Audio", "Video", "Alarm", "Shake", "3D", "Game", "Sqlite" };

	/**
	 * Key to its value before the test's first change of it.
	 */
	private final Map<String, String> changed = new java.util.HashMap<String, String>();

	@After
	public void restoreConfig() throws Exception {
		for (Map.Entry<String, String> e : changed.entrySet()) {
			config().setProperty(e.getKey(), e.getValue());
		}
	}

	@Test
	public void startShowsTheStartPageWithEveryJsObject() throws Exception {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// The splash's first content child is an ImageView with a drawable, i.e. the image was
		// loaded.
		assertTrue(((ImageView) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0))
				.getDrawable() != null);
		MDMActivity main = handOver(splash);
		WebView page = WindowStack.getCurrentWebView();
		// TreeSet sorts the names for the printed line.
		TreeSet<String> names = new TreeSet<String>(javascriptInterfaces(page).keySet());
		System.out.println("screen: " + main.getClass().getName());
		System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
		System.out.println("JS objects: " + names);

		assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
		for (String name : OBJECTS) {
			assertNotNull(name, shadowOf(page).getJavascriptInterface(Constants.OBJECT_PREFIX + name));
		}
		// The splash finishes itself once it has handed over.
		assertTrue(splash.get().isFinishing());
		// Reporting the start page as loaded makes the page load the Onload(0) URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals("javascript:window." + Constants.OBJECT_PREFIX + "Onload(0)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void splashWithoutImageHandsOverAtOnceAndBadDurationWaitsTheDefault() throws Exception {
		set("welcome_img", "");
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// An empty image name adds no view, and the handover comes within 1500 ms of uptime.
		assertEquals(0, ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildCount());
		long before = SystemClock.uptimeMillis();
		handOver(splash);
		assertTrue(SystemClock.uptimeMillis() - before < 1500);

		set("welcome_img", "start.png");
		set("welcome_duration", "soon");
		before = SystemClock.uptimeMillis();
		handOver(Robolectric.buildActivity(LoadingActivity.class).setup());
		assertTrue(SystemClock.uptimeMillis() - before >= 1500);
	}

	/** Waits for the splash task's message, then starts the activity it asked for. */
	static MDMActivity handOver(ActivityController<LoadingActivity> splash) throws InterruptedException {
		Activity loading = splash.get();
		Intent next = null;
		// Up to 500 rounds of 10 ms; each idles the main looper so the splash's posted message can
		// run, and the loop ends at the first started intent.
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loading).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(10);
			}
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(MDMActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash's intent, so its extras reach MDMActivity.
		return Robolectric.buildActivity(MDMActivity.class, next).setup().get();
	}

	private void set(String key, String value) throws Exception {
		// Keeps only the first original: setting a key twice still restores the value from before
		// the test, not the middle one.
		if (!changed.containsKey(key)) {
			changed.put(key, PropertiesUtil.readValue(key));
		}
		config().setProperty(key, value);
	}

	private static Properties config() throws Exception {
		// The same Properties object the app reads, so a change is seen at once.
		Field field = PropertiesUtil.class.getDeclaredField("config");
		field.setAccessible(true);
		return (Properties) field.get(null);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> javascriptInterfaces(WebView page) throws Exception {
		Field field = shadowOf(page).getClass().getDeclaredField("javascriptInterfaces");
		field.setAccessible(true);
		return (Map<String, Object>) field.get(shadowOf(page));
	}
}
