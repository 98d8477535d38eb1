/*
 * Shows the web page named by the launching intent's "weibo_login_url" extra in a WebView with
 * JavaScript enabled and scroll bars hidden.
 */
package com.dalretra.mdm.weibo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalretra.mdm.util.ResourcesUtil;

public class ShareWebViewActivity extends Activity{
	private WebView shareWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and the view are both looked up by name at run time, so each resource must be
		// called "share_webview".
		setContentView(ResourcesUtil.getLayoutResIndentifier("share_webview"));
		shareWebView = (WebView) findViewById(ResourcesUtil.getIDResIndentifier("share_webview"));
		shareWebView.getSettings().setJavaScriptEnabled(true);
		shareWebView.setHorizontalScrollBarEnabled(false);
		shareWebView.setVerticalScrollBarEnabled(false);
		shareWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		shareWebView.loadUrl(getIntent().getStringExtra("weibo_login_url"));
	}
	
}
