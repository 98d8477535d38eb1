/*
 * Both public methods look up the first address for a coordinate pair with Android's Geocoder and
 * call back synchronously on the calling thread, one with plain text and one with a JSON object of
 * address parts. Unparsable coordinates and geocoder errors are logged and take the same
 * empty-string path as no match.
 */
package com.dalretra.mdm.map.baidumap;

import android.location.Address;
import android.location.Geocoder;

import com.dalretra.mdm.location.GeocodeCallback;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.ResourcesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 经纬度反查地址（Android的Geocoder）。找不到地址时回调空字符串。
 */
public final class BaiduGeocodeHelper {
	private static final String TAG = BaiduGeocodeHelper.class.getSimpleName();
	/** 共用的Geocoder，首次使用时创建 */
	static Geocoder geocoder;

	/**
	 * 回调地址文本：cb.geocodeAddr(address)
	 */
	public static void geocodeAddr(String latitude, String longitude, GeocodeCallback cb) {
		Address address = find(latitude, longitude);
		cb.geocodeAddr(address == null ? "" : text(address));
	}

	/**
	 * 回调地址信息JSON：cb.getInfo(info)，如{"address":"…","province":"…","city":"…","district":"…","street":"…","streetNumber":"…"}
	 */
	public static void geocodeAddrInfo(String latitude, String longitude, GeocodeCallback cb) {
		Address address = find(latitude, longitude);
		if (address == null) {
			// An empty string, not an object with empty fields.
			cb.getInfo("");
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("address", text(address));
			// A missing part is null, which JSONObject.put treats as removal, so its key is left
			// out.
			info.put("province", address.getAdminArea());
			info.put("city", address.getLocality());
			info.put("district", address.getSubLocality());
			info.put("street", address.getThoroughfare());
			info.put("streetNumber", address.getSubThoroughfare());
		} catch (JSONException e) {
			LogUtil.e(TAG, "geocodeAddrInfo: " + e);
		}
		cb.getInfo(info.toString());
	}

	private static Address find(String latitude, String longitude) {
		try {
			if (geocoder == null) {
				// Created on first use from ResourcesUtil.mContext, which must be set by then, and
				// reused afterwards.
				geocoder = new Geocoder(ResourcesUtil.mContext);
			}
			List<Address> found = geocoder.getFromLocation(
					Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			LogUtil.e(TAG, "reverse geocoding failed: " + e);
			return null;
		}
	}

	/** The address lines joined, or else its parts from province to street number. */
	private static String text(Address address) {
		StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex is -1 without lines, so the loop then runs zero times; lines are
		// joined with no separator.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			sb.append(address.getAddressLine(i));
		}
		// Fallback parts join without separators and skip nulls: province A, city B, no district,
		// street C, number 5 give ABC5.
		if (sb.length() == 0) {
			String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
					address.getThoroughfare(), address.getSubThoroughfare() };
			for (String part : parts) {
				sb.append(part == null ? "" : part);
			}
		}
		return sb.toString();
	}
}
