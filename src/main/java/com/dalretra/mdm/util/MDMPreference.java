/*
 * Stores and reads string preferences. commit writes synchronously, and a missing key reads as
 * null.
 */
package com.dalretra.mdm.util;

import android.content.SharedPreferences;

public final class MDMPreference {

	public static void storeStringKey(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static String getStringKey(SharedPreferences prefs, String key) {
		return prefs.getString(key, null);
	}
}
