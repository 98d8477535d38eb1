/*
 * Classifies the device's connection as a label: not_connected, wifi, or a carrier-specific wap or
 * net label. getNetState first uses isNetworkAvailable, then checkIsWifiConnected, then reads the
 * preferred APN's proxy. It picks the label set from the operator found by getSimOperator. When a
 * proxy is found, it also stores the proxy in the static proxyHost and proxyPort. checkNetWork
 * shows a dialog when isNetworkAvailable finds nothing connected.
 */
package com.dalretra.mdm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtils {
	public static final String CMWAP = "cmwap";
	public static final String CTWAP = "ctwap";
	public static final String CMNET = "cmnet";
	public static final String WAP_3G = "3gwap";
	public static final String NET_3G = "3gnet";
	public static final String CTNET = "ctnet";

	public static final int CHINA_MOBILE = 1;// 中国移动
	public static final int CHINA_UNION = 2;// 中国联通
	public static final int CHINA_NET = 3;// 中国电信
	public static final String WIFI = "wifi";
	public static final String NOT_CONNECTED = "not_connected";
	/**
	 * Only getNetState writes these two fields, and only when the preferred APN has a proxy. A
	 * later direct result leaves the earlier values in place.
	 */
	public static int proxyPort = 0;
	public static String proxyHost = null;
	public static final String TAG = "NetUtils";

	private static boolean checkIsWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		return wifiState == NetworkInfo.State.CONNECTED;
	}

	/**
	 * The dialog text comes from string resources, so ResourcesUtil.initMContext must be called
	 * first.
	 */
	public static void checkNetWork(Context context) {
		if (!isNetworkAvailable(context)) {
			DialogUtil.getDialog(
					ResourcesUtil.getStringResIndentifier("network_error"),
					ResourcesUtil.getStringResIndentifier("exit_dialog_ok"), context).show();
		}
	}

	public static String getNetState(Context mContext) {
		String netState = "";
		if (!isNetworkAvailable(mContext)) {
			netState = NOT_CONNECTED;
		} else {
			boolean wifiConnected = checkIsWifiConnected(mContext);
			if (wifiConnected) {
				netState = WIFI;
				LogUtil.i(TAG, "Wifi is connected");
			} else {
				// Reads the proxy and port columns of the preferred APN. If the query returns no
				// cursor, no row, or an empty proxy, control falls through to the
				// direct-connection labels.
				Uri preferAPNUri = Uri.parse("content://telephony/carriers/preferapn");
				String proxy = "";
				int port = 0;
				Cursor mCursor = null;
				ContentResolver cr = mContext.getContentResolver();
				try {
					mCursor = cr.query(preferAPNUri, new String[] { "proxy", "port" }, null, null, null);
					if (mCursor != null) {
						if (mCursor.moveToFirst()) {
							proxy = mCursor.getString(0);
							String p = mCursor.getString(1);
							// An empty port string skips parsing. A non-numeric port throws, the
							// catch below handles it, and the method falls through to the direct
							// labels.
							if (p != null && p.length() > 0) {
								port = Integer.valueOf(mCursor.getString(1)).intValue();
							}
						}

						if (!TextUtils.isEmpty(proxy)) {
							// A proxy with no usable port defaults to 80. For example, a proxy
							// with port "" or "0" gives proxyPort 80.
							if (port <= 0) {
								port = 80;
							}

							proxyHost = proxy;
							proxyPort = port;
							LogUtil.d(TAG, "wap is connected");
							// An unrecognised operator (0) matches no case, so the method returns
							// "" even though proxyHost and proxyPort were just set.
							switch (getSimOperator(mContext)) {
							case CHINA_MOBILE:
								netState = CMWAP;
								break;
							case CHINA_UNION:
								netState = WAP_3G;
								break;
							case CHINA_NET:
								netState = CTWAP;
								break;
							}
							// This early return skips the direct labels, and the finally block
							// still closes the cursor.
							return netState;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (mCursor != null) {
						mCursor.close();
					}

				}

				// No proxy found (or the APN lookup failed): direct connection
				LogUtil.d(TAG, "net is connected");
				// As above, operator 0 leaves netState as "".
				switch (getSimOperator(mContext)) {
				case CHINA_MOBILE:
					netState = CMNET;
					break;
				case CHINA_UNION:
					netState = NET_3G;
					break;
				case CHINA_NET:
					netState = CTNET;
					break;
				}
			}
		}

		return netState;
	}

	/**
	 * Maps the subscriber ID prefix: 46000, 46002 or 46007 give CHINA_MOBILE, 46001 gives
	 * CHINA_UNION, and 46003 gives CHINA_NET. A null or unmatched ID returns 0.
	 */
	private static int getSimOperator(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager.getSubscriberId();
		if (operator != null
				&& (operator.startsWith("46000") || operator.startsWith("46002") || operator
						.startsWith("46007"))) {
			return CHINA_MOBILE;
		}
		if (operator != null && operator.startsWith("46001")) {
			return CHINA_UNION;
		}
		if (operator != null && operator.startsWith("46003")) {
			return CHINA_NET;
		}
		return 0;
	}

	/**
	 * Returns true if any network reported by the manager is CONNECTED, whatever its type. It
	 * returns false when the service or the list is null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {
			NetworkInfo[] networkInfo = manager.getAllNetworkInfo();

			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
