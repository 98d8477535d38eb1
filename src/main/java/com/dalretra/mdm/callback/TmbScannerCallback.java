package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalretra.mdm.util.PropertiesUtil;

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
		// The scan result comes back to the Activity's onActivityResult with request code 2.
		// context must be an Activity.
		if(!TextUtils.isEmpty(key)){
			Intent intent = new Intent(context, CaptureActivity.class);
			((Activity) context).startActivityForResult(intent, 2);
		}
	}
}
