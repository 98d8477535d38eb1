package com.dalretra.mdm.component;

import android.content.Context;
import android.webkit.WebView;

/** The page's Sqlite object: the methods of TmbSqlite. */
public final class WebViewCallback extends TmbSqlite {

	public WebViewCallback(Context context, WebView view) {
		super(context, view);
	}

}
