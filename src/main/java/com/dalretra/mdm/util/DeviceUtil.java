/*
 * Reports device and app details: display size, SIM serial, device ID, kernel and build versions,
 * app version code and name, and whether a package is installed. The constructor reads the display
 * metrics once and needs an Activity. The telephony, package and install lookups go through the
 * static mContext, so initMContext must be called before them. getSimSerialNum falls back to
 * getDeviceToken when the SIM gives no serial.
 */
package com.dalretra.mdm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 终端参数获取工具类
 */
public final class DeviceUtil {

	private static Context mContext;

	private static String TAG = DeviceUtil.class.getSimpleName();

	private DisplayMetrics dm;

	/**
	 * The context is cast to Activity to reach its window manager and is not stored. The metrics
	 * are a snapshot, so later display changes do not update them.
	 */
	public DeviceUtil(Context context) {
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	/**
	 * 获取手机终端SerialNum
	 */
	public final String getSimSerialNum() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNumber = telephonyManager.getSimSerialNumber();
		if (TextUtils.isEmpty(simSerialNumber)) {
			simSerialNumber = DeviceUtil.getDeviceToken();
		}
		LogUtil.d(TAG, "Sim Serial Number:" + simSerialNumber);
		return simSerialNumber;
	}
	
	/**
	 * 获取手机设备Id
	 */
	public static String getDeviceToken(){
		// Returns the device ID. It returns "" when the telephony service or its ID is null, and
		// "unknown" when any exception occurs, including one caused by an unset mContext.
		String token = "unknown";
		try{
			TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	        if((null != telephonyManager) && (telephonyManager.getDeviceId() != null)
	        		){
	            token = telephonyManager.getDeviceId();
	        }else{
	        	token = "";
	        }
		}catch(Exception e){
			
		}
        return token;
	} 

	/**
	 * 获取内核版本、系统版本、机型和显示版本
	 */
	public static String[] getVersion() {
		String[] version = { "null", "null", "null", "null" };
		try {
			FileReader fileReader = new FileReader("/proc/version");
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// Takes the third whitespace-separated token of the first line, so for "Linux version
			// 3.4.0 (gcc ...)" it yields 3.4.0. An IOException leaves the literal string "null" in
			// place.
			version[0] = br.readLine().split("\\s+")[2];
			br.close();
		} catch (IOException e) {
		}
		version[1] = Build.VERSION.RELEASE;
		version[2] = Build.MODEL;
		version[3] = Build.DISPLAY;
		return version;
	}

	public final String getAppVersion() {
		String version = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public final int getDeviceHeight() {
		return dm.heightPixels;
	}
	
	public final int getDeviceWidth() {
		return dm.widthPixels;
	}

	/**
	 * 获取版本名称
	 */
	public final String getAppVersionName() {
		String version = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null" rather than an empty
			// string.
			version = String.valueOf(pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void initMContext(Context context) {
		mContext = context;
	}

	public static boolean appHasInstalled(String url) {
		boolean installed = false;
		try {
			// The argument is used as a package name, and installation is detected only by whether
			// this lookup throws NameNotFoundException.
			mContext.getPackageManager().getPackageInfo(url, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
