/*
 * Calls the JS objects the started MDMActivity registered and checks the Android side effects and
 * the answers. start() keeps the WebView the objects were registered on, then swaps a Page into
 * the current window, so objects are looked up on registered while answers land in page.urls, read
 * by last(). Intents, alarms, SMS and location come from Robolectric shadows; the sign-in test
 * also runs a local SignInServer on a free port and points sign_in_url at it. reset() clears the
 * LocationManagerHolder singleton and, if a server ran, stops it and restores the URL, since both
 * outlive the test.
 */
package com.dalretra.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.AlarmCallback;
import com.dalretra.mdm.callback.AudioCallback;
import com.dalretra.mdm.callback.BackgroundServiceCallback;
import com.dalretra.mdm.callback.EmailCallback;
import com.dalretra.mdm.callback.PhoneCallback;
import com.dalretra.mdm.callback.SMSCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.location.LocationManagerHolder;
import com.dalretra.mdm.server.SignInServer;
import com.dalretra.mdm.service.BackgroundService;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.PropertiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Call, SMS, Email, Alarm, Audio and BackgroundService, called on the objects the started app
 * registered; answers are read from the page's javascript: URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	/** The current window's page, keeping every URL it is given. */
	static class Page extends WebView {
		/**
		 * Every URL given to loadUrl in order; answers arrive as javascript: URLs.
		 */
		final List<String> urls = new ArrayList<String>();

		Page(Context context) {
			super(context);
		}

		@Override
		public void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	private Application app;
	private MDMActivity main;
	private Page page;
	/**
	 * The WebView the JS objects are registered on; js() looks them up here, not on page.
	 */
	private WebView registered;
	private AlarmManager alarms;
	private SignInServer server;
	private String signInUrl;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(MDMActivity.class).setup().get();
		registered = WindowStack.getCurrentWebView();
		page = new Page(main);
		// From here on the current window's answers go to page rather than to the registered view.
		WindowStack.getCurrentWebPage().setWebView(page);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void reset() throws Exception {
		LocationManagerHolder.setInstance(null);
		if (server != null) {
			server.stop();
			// Restores the URL the sign-in test replaced; signInUrl is only set when server is.
			config().setProperty("sign_in_url", signInUrl);
		}
	}

	private Object js(String name) {
		return shadowOf(registered).getJavascriptInterface(Constants.OBJECT_PREFIX + name);
	}

	/**
	 * Idles the main looper first so posted answers are loaded, then returns the latest URL, or
	 * null if none came.
	 */
	private String last() {
		ShadowLooper.idleMainLooper();
		return page.urls.isEmpty() ? null : page.urls.get(page.urls.size() - 1);
	}

	@Test
	public void dialOpensTheDialerWithTheNumber() {
		((PhoneCallback) js("Call")).dial("10086");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void callEventsReachTheCurrentWindow() {
		// A broadcast of an outgoing call reaches the page as cbOut with the number.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10010"));
		assertEquals("javascript:mdmCall.cbOut('10010')", last());
		// Call state is set ringing before the broadcast, which then reaches the page as cbIn.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000"));
		assertEquals("javascript:mdmCall.cbIn('13800000000')", last());
	}

	@Test
	public void smsIsSentAndThePageGetsOneAnswer() throws Exception {
		((SMSCallback) js("SMS")).send("10086", "hello");
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("hello", sent.getText());
		// Fires the sent intent with RESULT_OK; the page must then hold exactly one answer with
		// result '0'.
		sent.getSentIntent().send(app, Activity.RESULT_OK, null);
		last();
		assertEquals("[javascript:mdmSMS.cbSend(0, 1, '0')]", page.urls.toString());
	}

	@Test
	public void incomingSmsReachesThePageAsJson() throws Exception {
		// SMS-DELIVER from +31641600986, UCS-2 text
		byte[] text = "It's\nfine".getBytes("UTF-16BE");
		// Hex head, then the text's byte count as one more hex byte: 9 characters in UTF-16 give
		// 18 bytes, "12". Pairs of hex digits become bytes, and the text is copied in after them.
		String hex = "00040B911346610089F6000820806291731408" + String.format("%02X", text.length);
		byte[] pdu = new byte[hex.length() / 2 + text.length];
		for (int i = 0; i < hex.length() / 2; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		System.arraycopy(text, 0, pdu, hex.length() / 2, text.length);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		String answer = last();
		// The apostrophe arrives escaped as \' and the newline as \\n inside the quoted JSON; the
		// timestamp is matched only as a prefix, the rest left open.
		assertTrue(answer, answer.startsWith("javascript:mdmSMS.cbReceive(0, 1, "
				+ "'{\"address\":\"+31641600986\",\"content\":\"It\\'s\\\\nfine\",\"endTime\":\"2002-08-2"));
		assertTrue(answer, answer.endsWith("\"}')"));
	}

	@Test
	public void emailOpensAChooserForASendIntent() {
		((EmailCallback) js("Email")).send("Report", "All fine");
		// Email goes through a chooser that wraps an ACTION_SEND with subject and text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("All fine", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void alarmIsSetFiresAndOpensTheAppWhichTellsThePage() throws Exception {
		((AlarmCallback) js("Alarm")).setUnique(7, AlarmManager.RTC_WAKEUP, "2030-01-02 03:04:05");
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// triggerAtTime is the string parsed with the same pattern in the local time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(),
				alarm.triggerAtTime);
		// Firing the alarm opens MDMActivity with alarmType 2.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MDMActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("alarmType", -1));
		Robolectric.buildActivity(MDMActivity.class, opened).setup();
		WebView page = WindowStack.getCurrentWebView();
		// The trigger is held back until the start page finishes loading.
		assertEquals("not before the start page has loaded", "file:///android_asset/www/index.html",
				shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/www/index.html");
		assertEquals("javascript:mdmAlarm.cbTrigger(7, 2, 2)", shadowOf(page).getLastLoadedUrl());
		// A second finish sends only Onload(0), so the trigger is delivered once.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/www/index.html");
		assertEquals("once", "javascript:window.mdmOnload(0)", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void recordedSoundGoesToThePage() {
		((AudioCallback) js("Audio")).startRecord();
		org.robolectric.shadows.ShadowActivity.IntentForResult record = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.intent.getAction());
		// Recording is started for a result under OPEN_AUDIO_REQUEST_CODE.
		assertEquals(Constants.OPEN_AUDIO_REQUEST_CODE, record.requestCode);
		shadowOf(main).receiveResult(record.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/5")));
		// With no media provider the page gets the content URI as it came.
		assertEquals("javascript:mdmAudio.cbStartRecord(0, 0, 'content://media/external/audio/media/5')", last());
		// Once a provider answers for "media", the same result reaches the page as the file path
		// it returns.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		shadowOf(main).receiveResult(record.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/5")));
		assertEquals("javascript:mdmAudio.cbStartRecord(0, 0, '/sdcard/Recordings/5.amr')", last());
	}

	/** The media store, knowing one recording's file. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * One row whose first value is a path built from the URI's last segment: .../media/5 gives
		 * /sdcard/Recordings/5.amr.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "/sdcard/Recordings/" + uri.getLastPathSegment() + ".amr" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void backgroundServiceSignsInEachFixUntilStopped() throws Exception {
		// Port 0 lets the server take a free port, read back through port().
		server = new SignInServer(0);
		signInUrl = PropertiesUtil.readValue("sign_in_url");
		config().setProperty("sign_in_url", "http://127.0.0.1:" + server.port() + "/bsc/signIn.do");
		BackgroundServiceCallback background = (BackgroundServiceCallback) js("BackgroundService");
		background.start("u1", "t1", 60000);
		// start schedules a repeating alarm every 60000 ms whose intent starts BackgroundService;
		// peek leaves it scheduled.
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(60000, alarm.interval);
		Intent run = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(BackgroundService.class.getName(), run.getComponent().getClassName());
		// The service is started with the alarm's own intent and saves the user id in the "user"
		// preferences.
		Robolectric.buildService(BackgroundService.class, run).create().startCommand(0, 1);
		assertEquals("u1", app.getSharedPreferences("user", 0).getString("userId", null));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Up to 500 rounds of 10 ms, idling the main looper, until the server has received a
		// sign-in.
		for (int i = 0; i < 500 && server.signIns().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		Map<String, String> signIn = server.signIns().get(0);
		assertEquals("u1", signIn.get("userid"));
		assertEquals("t1", signIn.get("usertoken"));
		assertEquals("39.9", signIn.get("latitude"));
		assertEquals("116.4", signIn.get("longitude"));

		// stop cancels every alarm; a new start then carries the new user id in its intent.
		background.stop();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		background.start("u2", "t2", 60000);
		assertEquals("u2", shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()
				.getStringExtra("userId"));
	}

	@Test
	public void alarmWindowCancelAndBadDate() throws Exception {
		AlarmCallback alarm = (AlarmCallback) js("Alarm");
		// The window is always on the other half of the day: at 09:30 it is 23:58 to 23:59, at
		// 15:00 it is 11:58 to 11:59.
		String now = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
		boolean morning = now.compareTo("12:00") < 0;
		alarm.setRepeat(1, AlarmManager.RTC, "2030-01-02 03:04:05", 60000, morning ? "23:58" : "11:58",
				morning ? "23:59" : "11:59");
		// getNextScheduledAlarm takes the alarm off the shadow's list, so none of these two remain
		// later.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		assertNull("outside its window the alarm opens nothing", shadowOf(app).getNextStartedActivity());
		alarm.setRepeat(2, AlarmManager.RTC, "2030-01-02 03:04:05", 60000, "00:00", "23:59");
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// A repeating alarm inside its window opens the app with alarmType 1.
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("alarmType", -1));

		alarm.setUnique(3, AlarmManager.RTC, "2030-01-02 03:04:05");
		alarm.setUnique(4, AlarmManager.RTC, "2030-01-02 03:04:05");
		// Cancelling 3 leaves only 4, found by the opCode extra.
		alarm.cancelUnique(3, AlarmManager.RTC, "2030-01-02 03:04:05");
		List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(4, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("opCode", 0));

		alarm.cancelUnique(4, AlarmManager.RTC, "2030-01-02 03:04:05");
		// A date that does not parse schedules nothing.
		alarm.setUnique(5, AlarmManager.RTC, "next tuesday");
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmsSetAfterARestartLeaveTheEarlierOnes() throws Exception {
		Field count = AlarmCallback.class.getDeclaredField("count");
		count.setAccessible(true);
		// The static counter is set to 0 before each alarm, as after a process restart.
		count.setInt(null, 0);
		((AlarmCallback) js("Alarm")).setUnique(3, AlarmManager.RTC, "2030-01-02 03:04:05");
		// the process restarts: the counter starts again, the alarms and the saved request codes stay
		count.setInt(null, 0);
		Robolectric.buildActivity(MDMActivity.class).setup();
		((AlarmCallback) shadowOf(WindowStack.getCurrentWebView()).getJavascriptInterface(Constants.OBJECT_PREFIX + "Alarm"))
				.setUnique(4, AlarmManager.RTC, "2030-01-03 03:04:05");
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		// With both counters at 0, two alarms remain: the second did not take the place of the
		// first.
		assertEquals(2, set.size());
		assertEquals(3, shadowOf(set.get(0).operation).getSavedIntent().getIntExtra("opCode", 0));
		assertEquals(4, shadowOf(set.get(1).operation).getSavedIntent().getIntExtra("opCode", 0));
	}

	@Test
	public void failedSmsSendIsReported() throws Exception {
		((SMSCallback) js("SMS")).send("10086", "hello");
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		assertEquals("javascript:mdmSMS.cbSend(0, 1, '1')", last());
	}

	private static Properties config() throws Exception {
		// The static Properties the app reads its config from, changed in place.
		Field field = PropertiesUtil.class.getDeclaredField("config");
		field.setAccessible(true);
		return (Properties) field.get(null);
	}
}
