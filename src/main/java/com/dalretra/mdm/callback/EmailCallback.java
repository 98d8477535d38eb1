/*
 * Forwards a page's mail request to ShareUtil.emailShare, passing this callback's context with
 * subject and body unchanged.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.weibo.utils.ShareUtil;

public class EmailCallback extends BaseCallback {

	public EmailCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 选择邮件客户端，写好主题和正文
	 */
	public void send(String subject, String text) {
		ShareUtil.emailShare(context, subject, text);
	}
}
