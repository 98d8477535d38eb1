/*
 * Downloads a URL's body into memory with an HTTP GET, through the cmwap proxy when that network
 * is active, reading 1 KB chunks into a growing buffer. It returns the bytes on status 200 and
 * null otherwise. Unlike the download class, it declares no checked exceptions: each IOException
 * is rethrown unchanged through sneakyThrow. Its connection cleanup is private and runs once the
 * read loop ends, after which the client field is null.
 */
package com.dalretra.shoppingwidget.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public final class ResourceDownloader {
	private DefaultHttpClient httpClient;
	private InputStream inputStream;
	private boolean stopped = false;

	public final byte[] downloadResource(Context context, String url) {
		try {
			Log.i("MODI", "downloadResource  url::" + url);
			// Within this class, stopped becomes true only in closeConnection, which runs after
			// the loop, so the loop ends when the stream ends.
			stopped = false;
			HttpGet httpGet = new HttpGet(url); // 声明 HttpGet 方式的请求
			httpClient = new DefaultHttpClient();
			String netType = isNetType(context);// 获取网络类型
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
				inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null) {
					Log.i("MODI",
							(int) httpResponse.getEntity().getContentLength()
									+ "=====总大小");
					dst = new ByteArrayBuffer(1024);
					int ch = 0;
					// A body of 3000 bytes is appended as 1024, 1024 and 952 bytes; the total is
					// logged after each append.
					while ((ch = inputStream.read(buffer)) != -1
							&& stopped != true) {
						dst.append(buffer, 0, ch);
						Log.i("MODI", dst.length() + "=====已下载");

					}
				}

				// This runs only on status 200; for other statuses the client is neither shut down
				// nor cleared.
				closeConnection();
			}
			return (dst != null) ? dst.toByteArray() : null;
		} catch (IOException e) {
			throw ResourceDownloader.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * The null check makes a second call skip the shutdown; the stream is closed on every call,
	 * and a failure to close is rethrown unchecked.
	 */
	private synchronized void closeConnection() {

		try {
			if (httpClient != null) {
				stopped = true;
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			throw ResourceDownloader.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Null for a null context or when no network is active; otherwise the Wi-Fi type name or the
	 * extra info of the mobile network.
	 */
	private static String isNetType(Context context) {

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

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
