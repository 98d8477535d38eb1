/*
 * Lets the web layer dial a number: dial creates a new PhoneComponent on each call and passes the
 * number straight through.
 */
package com.dalretra.mdm.callback;

import android.content.Context;

import android.webkit.WebView;
import com.dalretra.mdm.component.PhoneComponent;

public class PhoneCallback extends BaseCallback {

	public PhoneCallback(Context context, WebView webView) {
		super(context, webView);
	}

	public void dial(final String phone) {
		new PhoneComponent(context).dial(phone);
	}
	
}
