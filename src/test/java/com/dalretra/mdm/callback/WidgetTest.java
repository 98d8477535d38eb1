/*
 * Drives the page's Widget and WidgetOne callbacks on a started MDMActivity and checks the
 * javascript: URL that each call loads back into the root WebView. The setup step mounts external
 * storage, builds the activity and takes both callbacks from the root page's registered
 * interfaces. The helper last() then drains the main looper and reads the answer. Widget install,
 * config reading and removal work on files under the SDCardUtil paths, and app launches show up as
 * started intents. Push messages travel from a local PushServer through PushService into the
 * pushContent preferences and a notification.
 */
package com.dalretra.mdm.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.server.PushServer;
import com.dalretra.mdm.service.PushService;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.SDCardUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The page's Widget and WidgetOne objects, and push messages, on the started app. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Every name the page sees carries this prefix, so both the interface lookups and the expected
	 * callback URLs are built from it.
	 */
	static final String P = Constants.OBJECT_PREFIX;
	MDMActivity main;
	WebView root;
	WidgetCallback widget;
	WidgetOneCallback widgetOne;

	@Before
	public void start() {
		// The storage state is set before the activity is built, so it already holds when setup
		// runs and when SDCardUtil paths are used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MDMActivity.class).setup().get();
		root = WindowStack.getCurrentWebView();
		widget = (WidgetCallback) shadowOf(root).getJavascriptInterface(P + "Widget");
		widgetOne = (WidgetOneCallback) shadowOf(root).getJavascriptInterface(P + "WidgetOne");
	}

	String last() {
		// Answers can be posted to the main looper, so pending tasks run first; only then is the
		// last loaded URL the reply to the most recent call.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(root).getLastLoadedUrl();
	}

	@Test
	public void widgetInfoComesFromItsConfig() throws Exception {
		widgetOne.getCurrentWidgetInfo();
		String answer = last();
		String prefix = "javascript:" + P + "Widget.cbGetWidgetInfo(0, 1, '";
		assertTrue(answer, answer.startsWith(prefix));
		// The JSON sits between the prefix and the two closing characters "')" with its quotes
		// escaped, so cutting both ends and turning \" back into " gives a parseable object, e.g.
		// {\"widgetId\":\"mdm\"} becomes {"widgetId":"mdm"}.
		JSONObject info = new JSONObject(answer.substring(prefix.length(), answer.length() - 2).replace("\\\"", "\""));
		assertEquals("mdm", info.getString("widgetId"));
		assertEquals("MDM", info.getString("name"));
		assertEquals("1.0", info.getString("version"));
		assertEquals("icon.png", info.getString("icon"));

		// A config written for w7 shows that getWidgetInfo reads the id from that file; the answer
		// is still escaped, hence the \\\" in the check.
		File conf = new File(SDCardUtil.getWidgetConfDir("w7"));
		conf.getParentFile().mkdirs();
		FileWriter out = new FileWriter(conf);
		out.write("<widget id=\"w7\" version=\"2.1\"><name>Shop</name></widget>");
		out.close();
		widget.getWidgetInfo("w7");
		assertTrue(last().contains("\\\"widgetId\\\":\\\"w7\\\""));
	}

	@Test
	public void aWidgetIsInstalledStartedCheckedAndRemoved() throws Exception {
		File zip = new File(SDCardUtil.getSDCardDir() + "/DCIM/w1.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("www/index.html"));
		out.write("<html></html>".getBytes());
		out.close();
		widget.installWidget("w1", "box://w1.zip");
		String answer = null;
		// The install answer is not there at once, so the test polls every 10 ms for up to 300
		// passes (about 3 s), and each pass idles the looper through last().
		for (int i = 0; i < 300 && (answer == null || !answer.contains("cbInstallWidget")); i++) {
			Thread.sleep(10);
			answer = last();
		}
		// In these answers the third number is 0 for installed or done and 1 otherwise:
		// isWidgetInstalled gives 0 after install and 1 after removeWidget.
		assertEquals("javascript:" + P + "Widget.cbInstallWidget(0,2,0,'','')", answer);
		assertTrue(new File(SDCardUtil.getWidgetIndexDir("w1")).exists());
		widget.isWidgetInstalled("w1");
		assertEquals("javascript:" + P + "Widget.cbIsWidgetInstalled(0,2,0)", last());
		widget.startWidget("w1", 0, "", "");
		assertEquals("javascript:openwin('w1', '" + SDCardUtil.getWidgetIndexDir("w1") + "','10')", last());
		widget.removeWidget("w1");
		assertEquals("javascript:" + P + "Widget.cbRemoveWidget(0,2,0)", last());
		widget.isWidgetInstalled("w1");
		assertEquals("javascript:" + P + "Widget.cbIsWidgetInstalled(0,2,1)", last());
		// An id containing .. also answers 1.
		widget.removeWidget("../w1");
		assertEquals("javascript:" + P + "Widget.cbRemoveWidget(0,2,1)", last());
	}

	@Test
	public void appsAreInstalledAndOpenedByIntent() {
		widget.installApp("/x.apk");
		// getNextStartedActivity consumes the intent, so the next read sees the one started by
		// loadApp.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		widget.loadApp(Intent.ACTION_VIEW, "text/html", "http://127.0.0.1/");
		assertEquals("http://127.0.0.1/", shadowOf(main).getNextStartedActivity().getDataString());
		// finishWidget answers in the same way as WidgetOne.exit, by closing the window with -1.
		widget.finishWidget("w1");
		assertEquals("javascript:" + P + "Window.close(-1)", last());
	}

	@Test
	public void widgetOneGivesPushMessagesThePlatformAndExit() {
		// Each push is stored as one pushContent entry, keyed by message id, holding a JSON
		// string. The apostrophe checks escaping: it's must come back as it\'s inside the
		// single-quoted argument, with its quotes as \".
		main.getSharedPreferences("pushContent", Context.MODE_PRIVATE).edit().putString("m1", "{\"t\":\"it's\"}").commit();
		widgetOne.getPushMsg();
		// With stored entries the answer is a JSON array of their values. Once the store is empty
		// it is '{}', not '[]'.
		assertEquals("javascript:" + P + "WidgetOne.cbGetPushMsg(0, 0, '[{\\\"t\\\":\\\"it\\'s\\\"}]')", last());
		widgetOne.deletePushMsg("m1");
		assertEquals("javascript:" + P + "WidgetOne.cbDeletePushMsg(0, 0, 0)", last());
		widgetOne.getPushMsg();
		assertEquals("javascript:" + P + "WidgetOne.cbGetPushMsg(0, 0, '{}')", last());
		widgetOne.getPlatform();
		// The platform is reported as 1.
		assertEquals("javascript:" + P + "WidgetOne.cbGetPlatform(0, 0, 1)", last());
		widgetOne.exit();
		assertEquals("javascript:" + P + "Window.close(-1)", last());
	}

	@Test
	public void pushMessagesBecomeNotificationsThatOpenTheApp() throws Exception {
		// The server is held here and the message body is "id=json" text; the answer expected
		// later stores {"id":9} under m9.
		PushServer server = new PushServer(8091);
		try {
			server.hold("Sale today", "m9={\"id\":9}");
			// The service intent was started by the activity during setup, and the test runs
			// PushService with that same intent, using start id 1.
			Intent started = shadowOf(main).getNextStartedService();
			assertEquals(PushService.class.getName(), started.getComponent().getClassName());
			Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
			NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification arrives off the test thread, so the test polls for about 3 s and
			// idles the looper between checks.
			for (int i = 0; i < 300 && shadowOf(manager).size() == 0; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Notification note = shadowOf(manager).getAllNotifications().get(0);
			assertEquals("Sale today", note.tickerText);
			// Tapping the notification opens MDMActivity with NOTIFICATION_FLAG set.
			Intent tap = shadowOf(note.contentIntent).getSavedIntent();
			assertEquals(MDMActivity.class.getName(), tap.getComponent().getClassName());
			assertNotNull(tap.getStringExtra(Constants.NOTIFICATION_FLAG));
			assertEquals("{\"id\":9}", main.getSharedPreferences("pushContent", Context.MODE_PRIVATE).getString("m9", null));
		} finally {
			// The server is stopped even when an assertion fails, so the port is not left held.
			server.stop();
		}
	}
}
