/*
 * Downloads a URL's body into memory with an HTTP GET and returns the bytes, or null. Each call
 * builds a fresh client, sends requests through a fixed proxy on port 80 when the network reports
 * cmwap, and reads in 1 KB chunks. The client and stream are kept in fields so that the
 * synchronized cancel can stop the loop, shut the client down and close the stream;
 * downloadResource calls cancel itself once reading ends.
 */
package com.dalretra.shoppingwidget.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public class Net {

	private DefaultHttpClient httpClient;
	private InputStream inputstream;
	private boolean isStop = false;// 停止下载的标示

	public byte[] downloadResource(Context context, String url)
			throws ClientProtocolException, IOException {
		Log.i("MODI", "downloadResource  url::" + url);
		// Reset here so that a cancel left over from an earlier download does not end this loop at
		// once.
		isStop = false;
		HttpGet httpGet = new HttpGet(url); // 声明 HttpGet 方式的请求
		httpClient = new DefaultHttpClient();
		String netType = Net.isNetType(context);// 获取网络类型
		if (netType != null && netType.equals("cmwap")) {

			// 设置代理
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter("http.route.default-proxy",
					proxy);
		}
		// 5秒连接超时,60秒读取超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
		HttpResponse httpResponse = null;

		ByteArrayBuffer dst = null;

		// 连接及发送
		httpResponse = httpClient.execute(httpGet);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			byte[] buffer = new byte[1024];
			inputstream = httpResponse.getEntity().getContent();

			if (inputstream != null) {
				Log.i("MODI", (int) httpResponse.getEntity().getContentLength() + "=====总大小");
				dst = new ByteArrayBuffer(1024);
				int ch = 0;
				// read runs before the flag test, so after a cancel one more chunk may be read but
				// is not appended; a 2500-byte body arrives as chunks such as 1024, 1024, 452.
				while ((ch = inputstream.read(buffer)) != -1 && isStop != true) {
					dst.append(buffer, 0, ch);
					Log.i("MODI", dst.length() + "=====已下载");

				}
			}

			this.cancel();
		}
		// Gives null for any status other than 200 or when there is no stream; an empty 200 body
		// gives an empty array.
		return (dst != null) ? dst.toByteArray() : null;
	}

	public synchronized void cancel() throws IOException {

		if (httpClient != null) {
			isStop = true;
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if (inputstream != null) {
			inputstream.close();
		}
	}

	/**
	 * Returns null for a null context or when no network is active; Wi-Fi gives its type name, and
	 * other networks give their extra info string.
	 */
	public static String isNetType(Context context) {

		if (context == null) {
			return null;
		}

		String nettype = null;
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				nettype = info.getTypeName(); // WIFI
			} else {
				nettype = info.getExtraInfo(); // cmwap cmnet
			}
		}
		return nettype;
	}
}
