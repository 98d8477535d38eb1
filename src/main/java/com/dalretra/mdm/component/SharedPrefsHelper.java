/*
 * Static helpers that read and write int values in a given SharedPreferences.
 */
package com.dalretra.mdm.component;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SharedPrefsHelper {

	public static int getIntPref(SharedPreferences prefs, String key) {
		// A missing key reads as 0, so a stored 0 and an absent key look the same.
		return prefs.getInt(key, 0);
	}
	
	public static void putIntPref(SharedPreferences prefs, String key, int value) {
		if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(String.valueOf(value))){
			SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putInt(key, value);
			// commit writes synchronously and blocks the calling thread until the write finishes.
			prefsPrivateEditor.commit();
		}	
	}
}
