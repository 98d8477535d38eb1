/*
 * When a header or footer WebView made by WindowStack.createWebView finishes loading, calls the
 * page's Onload function on the main window WebView and passes winId to identify which bar loaded.
 */
package com.dalretra.mdm.component;

import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DefaultWebViewClient;
import com.dalretra.mdm.util.WebViewUtil;

final class OnloadWebViewClient extends DefaultWebViewClient {

	private WindowStack window;
	private String winId;
	OnloadWebViewClient(WindowStack window, String winId) {
		this.window = window;
		this.winId = winId;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// 加载布局页面后，执行页面的onload方法
		WebViewUtil.executeJS("javascript:window."+Constants.OBJECT_PREFIX+"Onload(" + winId + ")", window.webView);
	}

}
