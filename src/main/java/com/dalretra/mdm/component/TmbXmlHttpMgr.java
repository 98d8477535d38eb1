/*
 * Request manager whose id tables belong to each instance. open checks connectivity, creates an
 * AsyncHttpClient with a timeout and records the method and URL. setPostData fills the POST
 * parameters, and send issues a GET or POST through anonymous handlers that forward to the caller
 * and save cookies on success. The client and cookie store are static, so cookies captured by any
 * instance are sent by every other.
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
public class TmbXmlHttpMgr {

	private Context context;

	/**
	 * Overwritten by every open; send and close look the client up in ascMap instead.
	 */
	private static AsyncHttpClient client;
	
	private static CookieStore cookieStore;

	public static String GET_METHOD = "GET";

	public static String POST_METHOD = "POST";

	public Map<String, AsyncHttpClient> ascMap = new HashMap<String, AsyncHttpClient>();

	private Map<String, String> methodMap = new HashMap<String, String>();

	private Map<String, String> urlMap = new HashMap<String, String>();

	/**
	 * Keyed by the int id, while the other tables use its String form; created only for POST ids,
	 * so setPostData on a GET id is ignored.
	 */
	private HashMap<Integer, Map<String, String>> paramsMap = new HashMap<Integer, Map<String, String>>();

	public TmbXmlHttpMgr(Context context) {
		this.context = context;
	}
	
	public void open(int inXmlHttpID, String inMethods, String inUrl, int inTimeOut) {
        if (!NetUtils.isNetworkAvailable(context)) {
            throw new MDMException("没有网络连接");
        }

        // 如果为POST则设定数据Map
        if (POST_METHOD.equalsIgnoreCase(inMethods)) {
            paramsMap.put(inXmlHttpID, new HashMap<String, String>());
        }

        client = new AsyncHttpClient();
        // Zero selects the default, so open(1, "GET", url, 0) gets a 20000 ms timeout.
        int timeout = inTimeOut == 0?20000:inTimeOut;
        client.setTimeout(timeout);

        ascMap.put(String.valueOf(inXmlHttpID), client);
        methodMap.put(String.valueOf(inXmlHttpID), inMethods);
        urlMap.put(String.valueOf(inXmlHttpID), inUrl);
	}
	
	public void close(int inXmlHttpID) {
		AsyncHttpClient client = ascMap.get(String.valueOf(inXmlHttpID));
		if (client != null) {
			// Cancels this client's requests tied to the context, interrupting any that are
			// already running.
			client.cancelRequests(context, true);
		}
	}
	
	public void send(int inXmlHttpID, AsyncHttpResponseHandler handler) {
		AsyncHttpClient client = ascMap.get(String.valueOf(inXmlHttpID));
		if (client != null) {
			if (client.getHttpClient() != null) {
				if (cookieStore != null) {
					((AbstractHttpClient) client.getHttpClient()).setCookieStore(cookieStore);					
				}
			}
		}

        String httpMethod = methodMap.get(String.valueOf(inXmlHttpID));
        // Any method other than GET or POST makes send do nothing, and the handler never hears
        // back.
        if (POST_METHOD.equalsIgnoreCase(httpMethod)) {
            httpPost(inXmlHttpID, handler, client);
        } else if (GET_METHOD.equalsIgnoreCase(httpMethod)) {
            httpGet(inXmlHttpID, handler, client);
        }
	}
	
	private void httpGet(int inXmlHttpID, final AsyncHttpResponseHandler handler, final AsyncHttpClient httpClient) {
		httpClient.get(urlMap.get(String.valueOf(inXmlHttpID)), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);
				// The store is read after the caller's handler returns, so cookies from this
				// response apply from the next send.
				cookieStore = ((AbstractHttpClient)httpClient.getHttpClient()).getCookieStore();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}
	
	private void httpPost(int inXmlHttpID, final AsyncHttpResponseHandler handler, final AsyncHttpClient httpClient) {
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		RequestParams params = new RequestParams(pMap);
		httpClient.post(urlMap.get(String.valueOf(inXmlHttpID)), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);
				cookieStore = ((AbstractHttpClient)httpClient.getHttpClient()).getCookieStore();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onFailure(error, content);
			}
		});
	}
	

	public void setPostData(int inXmlHttpID, int inDataType, String inKey,
			String inValue) {
		Map<String, String> pMap = paramsMap.get(inXmlHttpID);
		if (pMap != null) {
			// Setting the same key twice keeps the last value.
			pMap.put(inKey, inValue);
		}
	}

}
