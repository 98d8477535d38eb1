/*
 * Builds paths under external storage for widgets. For example, widget abc has index page
 * <sdcard>/MDM/widgets/abc/www/index.html.
 */
package com.dalretra.mdm.util;

import android.os.Environment;

public final class SDCardUtil {
	public static String getSDCardDir() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public static String getWidgetConfDir(String widgetId) {
		return getWidgetRootDir(widgetId) + "/www/config.xml";
	}

	public static String getWidgetIndexDir(String widgetId) {
		return getWidgetRootDir(widgetId) + "/www/index.html";
	}

	public static String getWidgetRootDir(String widgetId) {
		return getSDCardDir() + "/MDM/widgets/" + widgetId;
	}

	/**
	 * True only while external storage reports MEDIA_MOUNTED.
	 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
