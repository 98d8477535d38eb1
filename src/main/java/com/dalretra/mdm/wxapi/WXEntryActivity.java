/*
 * Builds a WeChat API object with the app id read from the properties, passes it the intent WeChat
 * started this activity with, and finishes immediately, so the activity never stays visible.
 */
package com.dalretra.mdm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dalretra.mdm.callback.WeChatCallback;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.PropertiesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a request by opening this activity (<package>.wxapi.WXEntryActivity): its reply goes
 * to WeChatCallback.onResp, which tells the current page (Wechat.cbSend).
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is given the web view that is on top of WindowStack at this moment, so the
		// reply reaches whichever page is current when WeChat returns.
		WXAPIFactory.createWXAPI(this, PropertiesUtil.readValue("wechat_app_id"), false)
				.handleIntent(getIntent(), new WeChatCallback(this, WindowStack.getCurrentWebView()));
		finish();
	}
}
