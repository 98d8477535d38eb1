/*
 * After each page finishes loading, calls window.<OBJECT_PREFIX>Onload(0) in it, so a prefix of
 * mdm gives javascript:window.mdmOnload(0).
 */
package com.dalretra.mdm.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		StringBuilder jsBuilder = new StringBuilder();
		jsBuilder.append("javascript:window.").append(Constants.OBJECT_PREFIX).append("Onload(0)");
		view.loadUrl(jsBuilder.toString());
	}
	
}
