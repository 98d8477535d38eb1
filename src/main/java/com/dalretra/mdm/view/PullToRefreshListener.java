/*
 * Turns pull-down and pull-up refresh events from a PullToRefreshWebView into JavaScript calls run
 * inside its embedded WebView. Each callback first checks the view's tipEnabled flag and the
 * matching header or footer flag, and sends nothing unless both are true.
 */
package com.dalretra.mdm.view;

import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

final class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final PullToRefreshWebView webView;

	PullToRefreshListener(PullToRefreshWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPullDownRefresh() {
		if (webView.tipEnabled && webView.isCallbackHeaderEnabled) {
			String jsCommand = Constants.JS_OBJECT_PREFIX + "Window.onBounceStateChange(0, 2)";
			WebViewUtil.executeJS(jsCommand, (WebView) webView.refreshableView);
		}
	}

	@Override
	public void onPullUpRefresh() {
		if (webView.tipEnabled && webView.isCallbackFooterEnabled) {
			String jsCommand = Constants.JS_OBJECT_PREFIX + "Window.onBounceStateChange(1, 2)";
			WebViewUtil.executeJS(jsCommand, (WebView) webView.refreshableView);
		}
	}

}
