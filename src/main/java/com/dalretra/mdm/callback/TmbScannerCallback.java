/*
 * Starts the ZXing CaptureActivity for a result under OPEN_SCANNER_REQUEST_CODE. When the host
 * activity forwards that result to onResult, the scanned code and its type go back to the page.
 * open needs module_scanner_module_key to be set and the context to be an Activity. onResult is
 * static, so it needs no instance of this callback.
 */
package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描
 * 
 * 
 */
public class TmbScannerCallback extends BaseCallback {

	public TmbScannerCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	public void open() {
		// 获取模块key值
		String key = PropertiesUtil.readValue("module_scanner_module_key");
		if(!TextUtils.isEmpty(key)){
			// The cast requires the context to be an Activity; any other Context type throws
			// ClassCastException here.
			Intent intent = new Intent(context, CaptureActivity.class);
			((Activity) context).startActivityForResult(intent, Constants.OPEN_SCANNER_REQUEST_CODE);
		}
	}

	/**
	 * MDMActivity.onActivityResult, request 2: the scanned code and its type go to the page as
	 * Scanner.cbOpen(0, 1, '{"code":..,"type":..}'); a cancelled scan hands over nothing.
	 */
	public static void onResult(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			// JSONObject.put with a null value removes the key, so a missing extra drops that
			// field. For example, a result with only a code becomes {"code":"123"}.
			String json = new JSONObject().put(Constants.SCANNER_CODE, data.getStringExtra(Constants.SCANNER_CODE))
					.put(Constants.SCANNER_TYPE, data.getStringExtra(Constants.SCANNER_TYPE)).toString();
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Scanner.cbOpen(0, 1, '" + StringUtil.checkJsonStr(json) + "')");
		} catch (JSONException e) {
			// If building the JSON fails, the failure is only logged and the page receives no
			// callback.
			LogUtil.e("TmbScannerCallback", "Can not build the scan result: " + e);
		}
	}
}
