/*
 * WebChromeClient whose progress callback has an empty body, so page-load progress reports from
 * the web view are ignored.
 */
package com.dalretra.mdm.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class NoProgressChromeClient extends WebChromeClient {

	final PullToRefreshWebView webView;

	NoProgressChromeClient(PullToRefreshWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(final WebView view, int newProgress) {
		// do nothing..
	}
}
