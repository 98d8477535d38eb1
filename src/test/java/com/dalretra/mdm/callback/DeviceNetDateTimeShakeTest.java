/*
 * Calls the Java methods behind the page's Net, Device, DateTime and Shake objects and reads the
 * script the WebView loaded last. Before each call, a test sets the Robolectric shadows of the
 * system services (connectivity, telephony, vibrator, sensors), so each answer follows from known
 * input. Answers have the form P + Object.cbName(0,1,'value'), except the shake answer.
 */
package com.dalretra.mdm.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

/** The page's Net, Device, DateTime and Shake objects on the started app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNetDateTimeShakeTest {

	/**
	 * The start of every expected script; the objects themselves are looked up with OBJECT_PREFIX.
	 */
	private static final String P = Constants.JS_OBJECT_PREFIX;
	private ActivityController<MDMActivity> controller;
	private MDMActivity activity;
	private WebView webView;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MDMActivity.class).setup();
		activity = controller.get();
		webView = WindowStack.getCurrentWebView();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private Object js(String name) {
		return shadowOf(webView).getJavascriptInterface(Constants.OBJECT_PREFIX + name);
	}

	/**
	 * Idles first, so answers posted to the main thread have been loaded.
	 */
	private String lastJs() {
		ShadowLooper.idleMainLooper();
		return shadowOf(webView).getLastLoadedUrl();
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void netTellsStateAndAvailability() {
		// With Wi-Fi connected, the state is 'wifi' and the network is available.
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetCallback net = (NetCallback) js("Net");
		net.getNetState();
		assertEquals(P + "Net.cbNetState(0,1,'wifi')", lastJs());
		net.isNetworkAvailable();
		assertEquals(P + "Net.cbNetAvailable(0,1,'true')", lastJs());
	}

	@Test
	public void netOfflineAndOperatorBranches() {
		NetCallback net = (NetCallback) js("Net");
		net.getNetState(); // mobile data of an operator the code does not know
		assertEquals(P + "Net.cbNetState(0,1,'')", lastJs());
		// Once a subscriber id is set, the state names an access point: this id gives cmnet and
		// the next one gives 3gnet.
		shadowOf(telephony()).setSubscriberId("460001234567890");
		net.getNetState();
		assertEquals(P + "Net.cbNetState(0,1,'cmnet')", lastJs());
		shadowOf(telephony()).setSubscriberId("460011234567890");
		net.getNetState();
		assertEquals(P + "Net.cbNetState(0,1,'3gnet')", lastJs());
		// With the default network marked inactive, the answers are not_connected and false, even
		// though the subscriber id is still set.
		shadowOf(connectivity()).setDefaultNetworkActive(false);
		net.getNetState();
		assertEquals(P + "Net.cbNetState(0,1,'not_connected')", lastJs());
		net.isNetworkAvailable();
		assertEquals(P + "Net.cbNetAvailable(0,1,'false')", lastJs());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void deviceInfoForEachType() {
		// Fixed ids, so the expected JSON is known in advance.
		shadowOf(telephony()).setDeviceId("356938035643809");
		shadowOf(telephony()).setSimSerialNumber("89860012345678901234");
		// Width and height are read from the same display the app uses, under the hdpi qualifier.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pairs of a type code and its expected JSON. The spacing differs between codes ("os":
		// against "version" :), and 99, a code with no case, gives an empty string.
		String[][] expected = { { "1", "{\"os\": \"Android" + Build.VERSION.RELEASE + "\"}" },
				{ "2", "{\"manufacturer\": \"" + Build.MANUFACTURER + "\"}" },
				{ "10", "{\"imei\": \"356938035643809\"}" }, { "15", "{\"version\" : \"1\"}" },
				{ "16", "{\"width\" : \"" + dm.widthPixels + "\"}" }, { "17", "{\"height\" : \"" + dm.heightPixels + "\"}" },
				{ "18", "{\"simSerialNum\" : \"89860012345678901234\"}" }, { "19", "{\"versionName\" : \"1.0\"}" },
				{ "99", "" } };
		DeviceCallback device = (DeviceCallback) js("Device");
		for (String[] e : expected) {
			device.getInfo(e[0]);
			assertEquals(P + "Device.cbGetInfo(0,1,'" + e[1] + "')", lastJs());
		}
		// without a SIM serial the device id stands in
		shadowOf(telephony()).setSimSerialNumber("");
		device.getInfo("18");
		assertEquals(P + "Device.cbGetInfo(0,1,'{\"simSerialNum\" : \"356938035643809\"}')", lastJs());
	}

	@Test
	public void deviceVibratesAndStops() {
		DeviceCallback device = (DeviceCallback) js("Device");
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// vibrate(300) runs the vibrator for 300 ms, and cancelVibrate stops it.
		device.vibrate(300);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		device.cancelVibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/**
	 * Idles so that a dialog posted to the main thread is showing, then returns the most recent
	 * one.
	 */
	private Dialog shownDialog() {
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void datePickerAnswersTheChosenDate() {
		((TmbDateTimeCallback) js("DateTime")).openDatePicker(2024, 2, 29);
		DatePickerDialog dialog = (DatePickerDialog) shownDialog();
		assertEquals(1, dialog.getDatePicker().getMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(P + "DateTime.cbOpenDatePicker(0,1,'{\"year\": 2024, \"month\": 2, \"day\": 29}')", lastJs());
	}

	@Test
	public void timePickerCancelAndNextDefaults() {
		TmbDateTimeCallback dateTime = (TmbDateTimeCallback) js("DateTime");
		// 9:05 opens a time picker. Cancelling sends nothing, so the last URL is still the page
		// ending in index.html.
		dateTime.openTimePicker(9, 5);
		Dialog first = shownDialog();
		assertTrue(first instanceof TimePickerDialog);
		((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(lastJs().endsWith("index.html"));
		dateTime.openTimePicker(24, 0); // out of range: no dialog
		ShadowLooper.idleMainLooper();
		// The latest dialog is still the first one, so no new dialog was made.
		assertSame(first, ShadowDialog.getLatestDialog());
		// 23:59, the top of the range, is accepted.
		dateTime.openTimePicker(23, 59);
		((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(P + "DateTime.cbOpenTimePicker(0,1,'{\"hour\": 23, \"minute\": 59}')", lastJs());
	}

	@Test
	public void shakeAnswersAtMostOnceInTwoSeconds() throws InterruptedException {
		// The accelerometer is added before startShake, so a sensor exists when the listener
		// registers.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeCallback shake = (ShakeCallback) js("Shake");
		shake.startShake();
		// x = 15 counts as a shake and answers at once.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 15f, 0f, 9.8f }).build());
		assertEquals(P + "Shake.shakeCallBack()", lastJs());
		// about:blank marks the point after which no answer should come.
		webView.loadUrl("about:blank");
		// Two more readings within two seconds, the first of them strong, give no answer.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 15f, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 2f, 2f, 9.8f }).build());
		assertEquals("about:blank", lastJs());
		Thread.sleep(2000); // the code reads the wall clock
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 20f }).build());
		assertEquals(P + "Shake.shakeCallBack()", lastJs());
		// stopShake leaves the sensor manager with no listeners.
		shake.stopShake();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
