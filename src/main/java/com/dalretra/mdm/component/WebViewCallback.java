package com.dalretra.mdm.component;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.callback.BaseCallback;

public final class WebViewCallback extends BaseCallback {

	public WebViewCallback(Context context, WebView view) {
		super(context, view);
	}

}
