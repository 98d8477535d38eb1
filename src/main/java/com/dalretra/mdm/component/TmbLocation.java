/*
 * Starts and stops a Baidu location client and turns coordinates into addresses, handing results
 * back to the web page as JavaScript callbacks. Opening creates a BaiduLocation, starts its client
 * and registers it with BaiduLocationUtils, where closeLocation later finds it, so closing only
 * reaches the most recently opened client. The two geocoding methods pass the coordinates to
 * BaiduMapUtils as strings and act in different methods of the same callback interface. Both
 * escape the result before putting it into a script.
 */
package com.dalretra.mdm.component;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.dalretra.mdm.callback.LocationCallback;
import com.dalretra.mdm.location.baidulocation.BaiduLocation;
import com.dalretra.mdm.location.baidulocation.BaiduLocationUtils;
import com.dalretra.mdm.location.baidulocation.GeocodeAddrCallback;
import com.dalretra.mdm.map.baidumap.BaiduMapUtils;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

/**
 * 平台定位相关功能
 */
public class TmbLocation {

	public static String TAG = "TmbLocation";
	/**
	 * 记录当前位置
	 */
	public static String currentLocation = "";

	private Context context;

	public TmbLocation(Context context) {
		this.context = context;
	}

	/**
	 * 打开定位
	 */
	public void openLocation() {
		BaiduLocation baiduLoc = new BaiduLocation(context);
		// Registering after start lets closeLocation stop this same client; a client registered
		// earlier is replaced here, not stopped.
		baiduLoc.mLocationClient.start();
		BaiduLocationUtils.setBaiduLocation(baiduLoc);
	}

	public void openBLocation(BDLocationListener bdLocationListener){
		// Same steps as openLocation, except that location results go to the caller's listener.
		BaiduLocation baiduLoc = new BaiduLocation(context, bdLocationListener);
		baiduLoc.mLocationClient.start();
		BaiduLocationUtils.setBaiduLocation(baiduLoc);
	}
	
	/**
	 * 获取指定定点定位拼装的Json信息
	 * 
	 * @param inLatitude
	 *            纬度
	 * @param inLongitude
	 *            经度
	 */
	public void getAddressInfo(double inLatitude, double inLongitude) {
		// Only getInfo does anything here; geocodeAddr is left empty, so this call reports the
		// full info text rather than the plain address.
		BaiduMapUtils.geocodeAddrInfo(String.valueOf(inLatitude), String.valueOf(inLongitude), new GeocodeAddrCallback() {
			@Override
			public void geocodeAddr(String address) {
			}

			@Override
			public void getInfo(String info) {
				// 执行JS
				String infoJs = Constants.JS_OBJECT_PREFIX + "BaiduLocation.cbGetAddressInfo(\"\",0,'" + escapeJsString(info) + "')";
				WebViewUtil.executeJS(infoJs);
			}
		});
	}

	/**
	 * 根据经纬度解析地址
	 * 
	 * @param inLatitude
	 *            纬度
	 * @param inLongitude
	 *            经度
	 */
	public void getAddress(double inLatitude, double inLongitude) {
		BaiduMapUtils.geocodeAddr(String.valueOf(inLatitude), String.valueOf(inLongitude), new GeocodeAddrCallback() {
			
			@Override
			public void getInfo(String info) {
				
			}
			
			@Override
			public void geocodeAddr(String address) {
				LogUtil.d(TAG, "解析结果 ："+address);
				String jsScript = Constants.JS_OBJECT_PREFIX + "BaiduLocation.cbGetAddress(\"\",0,'" + escapeJsString(address) + "')";
				LogUtil.d(TAG, "地址信息："+jsScript);
				// The script runs only under the normal tag; under any other tag the address is
				// only logged.
				if (LocationCallback.CURRENT_TAG == "normal") {
					WebViewUtil.executeJS(jsScript);
				}
			}
		});
		LogUtil.d(TAG, "转换前经纬度    latitude : " + inLatitude + "  longitude : " + inLongitude);
	}

	/**
	 * 转义字符串，使其可作为JS单引号字符串字面量的内容
	 */
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 关闭定位
	 */
	public void closeLocation() {
		BaiduLocation bloc = BaiduLocationUtils.getBaiduLocation();
		// Covers a close before any open and a client that is not running.
		if(null != bloc && null != bloc.mLocationClient && bloc.mLocationClient.isStarted()){
			bloc.mLocationClient.stop();
		}
	}
}
