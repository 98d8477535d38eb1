/*
 * Forwards each level to android.util.Log. String.valueOf turns a null message into the text
 * "null", so Log never receives null.
 */
package com.dalretra.mdm.util;

import android.util.Log;

/**
 * Wraps android.util.Log. It reads no config: PropertiesUtil's static block logs through it.
 */
public final class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
