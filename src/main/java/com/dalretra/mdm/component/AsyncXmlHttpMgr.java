/*
 * Keeps HTTP requests in static tables keyed by a numeric id, so every instance shares the same
 * entries. open checks connectivity, creates an AsyncHttpClient with a timeout and records the
 * method and URL. setPostData fills the POST parameter map that open created, and send issues the
 * request through a cookie-saving wrapper handler. The cookie store saved after a successful
 * response is attached to the client at the next send, so cookies carry over from one request to
 * the next.
 */
package com.dalretra.mdm.component;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalretra.mdm.exception.MDMException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalretra.mdm.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;

@SuppressLint("UseSparseArrays")
public final class AsyncXmlHttpMgr {
	private Context context;

	private static AsyncHttpClient client;

	/**
	 * Package-visible so the cookie-saving handlers can overwrite it after each successful
	 * response; it stays null until the first success.
	 */
	static CookieStore cookieStore;

	private static String GET_METHOD = "GET";

	private static String POST_METHOD = "POST";

	// One set of requests for the app: Window.openHttp and XmlHttpMgr.open both fill it, XmlHttpMgr.send reads it
	public static Map ascMap = new HashMap();

	private static Map methodMap = new HashMap();

	private static Map urlMap = new HashMap();

	/**
	 * Keyed by the boxed int id, while the other tables use its String form; open, setPostData and
	 * send all use the int here, so they agree.
	 */
	private static HashMap paramsMap = new HashMap();

	public AsyncXmlHttpMgr(Context context) {
		this.context = context;
	}

	public final void close(int inXmlHttpID) {
		AsyncHttpClient client = (AsyncHttpClient) ascMap.get(String
				.valueOf(inXmlHttpID));
		if (client != null) {
            client.cancelRequests(context, true);
		}
	}

	public final void send(int inXmlHttpID, AsyncHttpResponseHandler handler) {
		AsyncHttpClient client = (AsyncHttpClient) ascMap.get(String
				.valueOf(inXmlHttpID));

		// Reapplies the cookies captured from the last successful request, so a session cookie set
		// by one response is sent with the next request.
		if (client != null) {
			if (client.getHttpClient() != null) {
				if (cookieStore != null) {
					((AbstractHttpClient) client.getHttpClient())
							.setCookieStore(cookieStore);
				}
			}
		}

		String httpMethod = (String) methodMap.get(String
				.valueOf(inXmlHttpID));

		// A method other than GET or POST (compared ignoring case) sends nothing, and the handler
		// is never called.
		if (POST_METHOD.equalsIgnoreCase(httpMethod)) {
			Map pMap = (Map) paramsMap.get(inXmlHttpID);
			RequestParams params = new RequestParams(pMap);
			client.post(context, (String) urlMap.get(String.valueOf(inXmlHttpID)),
					params, new CookieSavingPostHandler(this, handler, client));
		} else if (GET_METHOD.equalsIgnoreCase(httpMethod)) {
			client.get(context, (String) urlMap.get(String.valueOf(inXmlHttpID)),
					new CookieSavingGetHandler(this, handler, client));
		}
	}

	/**
	 * 
	 * @param inXmlHttpID
	 * @param inKey
	 * @param inValue
	 */
	public final void setPostData(int inXmlHttpID, String inKey,
			String inValue) {
		// Only ids opened as POST have a map, so values set for a GET id, or before open, are
		// dropped.
		Map pMap = (Map) paramsMap.get(inXmlHttpID);
		if (pMap != null) {
			pMap.put(inKey, inValue);
		}
	}

	/**
	 * 初始化HTTP请求
	 * 
	 * @param inXmlHttpID
	 * @param inMethods
	 * @param inUrl
	 * @param inTimeOut
	 */
	public final void open(int inXmlHttpID, String inMethods, String inUrl,
			int inTimeOut) {
        if (!NetUtils.isNetworkAvailable(context)) {
            throw new MDMException("没有网络连接");
        }

        // 如果为POST则设定数据Map
        if (POST_METHOD.equalsIgnoreCase(inMethods)) {
            paramsMap.put(inXmlHttpID, new HashMap());
        }

        client = new AsyncHttpClient();

        // Zero falls back to 20000 ms; any other value goes to setTimeout unchanged.
        int timeout = inTimeOut == 0 ? 20000 : inTimeOut;
        client.setTimeout(timeout);

        ascMap.put(String.valueOf(inXmlHttpID), client);
        methodMap.put(String.valueOf(inXmlHttpID), inMethods);
        urlMap.put(String.valueOf(inXmlHttpID), inUrl);
	}
}
