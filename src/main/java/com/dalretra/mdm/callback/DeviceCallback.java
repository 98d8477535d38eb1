/*
 * Answers page queries about the device and controls the vibrator. getInfo maps a numeric type
 * code to one device fact, wraps it in a one-key JSON string and always reports back through
 * Device.cbGetInfo. Unknown codes send an empty string. The vibrator service is fetched once, in
 * the constructor, and reused by vibrate and cancelVibrate.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DeviceUtil;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

public class DeviceCallback extends BaseCallback {

	private Vibrator mVibrator;

	private static final String TAG = "DeviceCallBack";

	public DeviceCallback(Context context, WebView webview) {
		super(context, webview);
		// Fetched once here and reused by vibrate and cancelVibrate.
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The duration is in milliseconds.
	 */
	public void vibrate(long millisec) {
		mVibrator.vibrate(millisec);
	}

	public void cancelVibrate() {
		mVibrator.cancel();
	}


	/**
	 * type is a decimal string, and a non-numeric value makes parseInt throw. For example, "16"
	 * produces {"width" : "<screen width>"}, and "2" produces the manufacturer from
	 * Build.MANUFACTURER.
	 */
	public void getInfo(String type) {
		String info = "";
		DeviceUtil device = new DeviceUtil(context);
		int t = Integer.parseInt(type);
		switch (t) {
		    case 1:
			    // Uses element 1 of the array DeviceUtil.getVersion returns.
			    info = "{\"os\": \"Android" + DeviceUtil.getVersion()[1] + "\"}";
			    break;
		    case 19:
		        info = "{\"versionName\" : \"" + device.getAppVersionName() + "\"}";
			    break;
		    case 15:
		        info = "{\"version\" : \"" + device.getAppVersion() + "\"}";
			    break;
		    case 16:
		    	info = "{\"width\" : \"" + device.getDeviceWidth() + "\"}";
			    break;
		    case 17:
			    info = "{\"height\" : \"" + device.getDeviceHeight() + "\"}";
			    break;
		    case 18:
		        info = "{\"simSerialNum\" : \"" + device.getSimSerialNum() + "\"}";
			    break;
		    case 10:
			    info = "{\"imei\": \"" + DeviceUtil.getDeviceToken() + "\"}";
			    break;
		    case 2:
			    info = "{\"manufacturer\": \"" + Build.MANUFACTURER + "\"}";
			    break;
			default:
				// Codes not listed leave info as "", so the page still gets a callback, with an
				// empty value.
				break;
		}
		LogUtil.d(TAG, "Return Device Info :" + info);
		// The JSON is placed inside single quotes in the script, and the first two arguments are
		// always 0 and 1.
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Device.cbGetInfo(0,1,'" + info + "')", currentWebView);
	}

}
