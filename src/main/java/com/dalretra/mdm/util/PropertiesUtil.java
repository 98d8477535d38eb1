/*
 * Loads /assets/config.properties from the classpath once, when the class initializes, and answers
 * key lookups from it through readValue.
 */
package com.dalretra.mdm.util;

import java.io.InputStream;
import java.util.Properties;

public final class PropertiesUtil {
	private static final String TAG = "PropertiesUtil";
	private static Properties config = null;

	static {
		try {
			InputStream in = PropertiesUtil.class
					.getResourceAsStream("/assets/config.properties");
			config = new Properties();
			config.load(in);
			in.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "No config.properties defined error");
		}
	}

	/**
	 * If the resource is missing, config stays an empty Properties, so this returns null for every
	 * key, just as it does for an absent key.
	 */
	public static String readValue(String key) {
		String value = null;
		try {
			value = config.getProperty(key);
		} catch (Exception e) {
			LogUtil.e(TAG, "ConfigInfoError" + e.toString());
		}
		return value;
	}

}
