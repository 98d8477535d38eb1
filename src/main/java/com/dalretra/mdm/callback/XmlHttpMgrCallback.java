/*
 * Drives HTTP requests identified by integer IDs through an AsyncXmlHttpMgr and reports each
 * outcome to currentWebView by running Constants.JS_OBJECT_PREFIX +
 * "XmlHttpMgr.onData(id,status,'data')". A request is opened, may receive post data through
 * setPostData, and is then sent; if open throws MDMException, NETWORK_ERROR_STATUS is reported at
 * once, and otherwise send reports success or failure from its async handler. cancelAllRequest
 * walks the manager's ascMap to cancel every client it holds.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.component.AsyncXmlHttpMgr;
import com.dalretra.mdm.exception.MDMException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.util.Set;

public class XmlHttpMgrCallback extends BaseCallback {

	private static final String TAG = "XmlHttpMgrCallback";

	private AsyncXmlHttpMgr xmlHttpManager = null;

	public XmlHttpMgrCallback(Context context, WebView webView) {
		super(context, webView);
		xmlHttpManager = new AsyncXmlHttpMgr(context);
	}

	/**
	 * 加载JS
	 */
	final void loadJS(int requestID, int status, String data) {
		// Data is placed between single quotes exactly as given, so each caller prepares it first:
		// onSuccess passes the output of StringUtil.checkJsonStr, onFailure the output of
		// escapeJsString.
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "XmlHttpMgr.onData(" + requestID + "," + status + "," + "'"
				+ data + "'" + ")", currentWebView);
	}

	public void cancelAllRequest() {
		// ascMap values are cast to AsyncHttpClient and null entries are skipped; cancelRequests
		// with true may interrupt requests already running for this context.
		Set<String> requestIds = xmlHttpManager.ascMap.keySet();
		for (String requestId : requestIds) {
			AsyncHttpClient client = (AsyncHttpClient) xmlHttpManager.ascMap.get(requestId);
			if (client != null) {
				client.cancelRequests(context, true);
			}
		}
	}

	public void close(int requestId) {
		xmlHttpManager.close(requestId);
	}

	public void open(final int requestId, final String method, String url, int async) {
		LogUtil.d(TAG, "open method was invoked ,request ID:" + requestId + "  URL address:" + url);
		// Only MDMException is caught here; it is turned into an error callback carrying
		// Constants.NO_NET_ERROR_CODE.
		try {
			xmlHttpManager.open(requestId, method, url, async);
		} catch (MDMException e) {
			LogUtil.e(TAG, "network occurs errors," + e.getMessage());
			loadJS(requestId, Constants.NETWORK_ERROR_STATUS, Constants.NO_NET_ERROR_CODE);
		}
	}

	public void send(final int requestId) {
		LogUtil.d(TAG, "send method was invoked,request ID:" + requestId);
		xmlHttpManager.send(requestId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d(TAG, "request ID:" + requestId + " return Data:" + content);
				// A null or empty result is sent as an empty string, so onData still receives a
				// quoted value.
				String data = StringUtil.checkJsonStr(content);
				loadJS(requestId, Constants.NETWORK_AVAILABLE_STATUS, TextUtils.isEmpty(data) ? "" : data);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.e(TAG, "request ID:" + requestId + " occurs errors:" + content);
				loadJS(requestId, Constants.NETWORK_ERROR_STATUS, escapeJsString(content));
			}
		});
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Forwards the request ID, data and boundary to the manager; call it between open and send for
	 * that ID.
	 */
	public void setPostData(int requestId, int cid, String data, String boundary) {
		xmlHttpManager.setPostData(requestId, data, boundary);
	}
}
