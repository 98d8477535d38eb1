/*
 * Wraps a caller's handler for a GET sent by AsyncXmlHttpMgr. Failures pass straight through; on
 * success the caller is notified, then the client's cookie store is saved into AsyncXmlHttpMgr's
 * static field for the next send.
 */
package com.dalretra.mdm.component;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.impl.client.AbstractHttpClient;

final class CookieSavingGetHandler extends AsyncHttpResponseHandler {

	private AsyncXmlHttpMgr mgr;
	private AsyncHttpResponseHandler delegate;
	private AsyncHttpClient client;
	
	 CookieSavingGetHandler (AsyncXmlHttpMgr asyncXmlHttpMgr,
			AsyncHttpResponseHandler handler,
			AsyncHttpClient httpClient) {
		mgr = asyncXmlHttpMgr;
		delegate = handler;
		client = httpClient;
	}

	@Override
	public final void onFailure(Throwable error, String content) {
		this.delegate.onFailure(error, content);
	}

	@Override
	public final void onSuccess(String content) {
		this.delegate.onSuccess(content);
		AsyncXmlHttpMgr.cookieStore = ((AbstractHttpClient)this.client.getHttpClient())
				.getCookieStore();
	}
}
