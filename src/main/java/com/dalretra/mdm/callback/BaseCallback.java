/*
 * Holds the Context and WebView that every callback subclass uses; the one-argument constructor
 * leaves currentWebView null.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.webkit.WebView;

public class BaseCallback {
	protected Context context;
	protected WebView currentWebView;

	public BaseCallback(Context context) {
		this.context = context;
	}

	public BaseCallback(Context context, WebView webview) {
		this(context);
		this.currentWebView = webview;
	}

}
