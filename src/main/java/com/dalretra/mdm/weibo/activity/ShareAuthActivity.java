/*
 * Shows a full-window web view that loads whatever address the launching intent passes under the
 * extra weibo_login_url.
 */
package com.dalretra.mdm.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dalretra.mdm.activity.BaseActivity;
import com.dalretra.mdm.util.ResourcesUtil;

public class ShareAuthActivity extends BaseActivity {
	
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout and the web view's id are both looked up by the same name, share_webview,
		// through ResourcesUtil.
		setContentView(ResourcesUtil.getLayoutResIndentifier("share_webview"));
		
		webView = (WebView) findViewById(ResourcesUtil.getIDResIndentifier("share_webview"));
		// JavaScript is turned on before the page loads so the page's scripts run; onCreate's
		// annotation silences the lint warning for this.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // The extra is read once, in onCreate, and loaded directly with no check.
        String weibo_login_url = getIntent().getStringExtra("weibo_login_url");
		webView.loadUrl(weibo_login_url);
	}
	

}
