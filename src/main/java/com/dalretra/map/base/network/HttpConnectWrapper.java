/*
 * Sends blocking HTTP GET and POST requests and returns the whole response body as a byte array.
 * Each public method gets a configured HttpURLConnection from openConnectionGet or
 * openConnectionPost, reads the body through getHttpContent, and disconnects in a finally block
 * even when reading throws. When Tools.isWap() is true, the request goes to MapConfig.cmwapip
 * followed by the URL path, and the real host and port travel in an X-Online-Host header. Both
 * connection builders use a 10 s connect timeout and a 25 s read timeout.
 */
package com.dalretra.map.base.network;

import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpConnectWrapper
{
	private static final String TAG = "HttpConnectWrapper";
	protected static String cmwapip = "http://10.0.0.172:80/";
	/**
	 * 15 KB chunk buffer, reused by every read on this instance, used only when the response has
	 * no Content-Length.
	 */
	private byte[] buff = new byte[1024 * 15];

	//http POST请求
	public byte[] httpPost(String url, String contentType, byte[] postdata,
			Hashtable requestProperty) throws IOException
	{
		byte[] result = null;
		// For POST, the body is already written and its stream closed when this returns, so
		// getHttpContent only has to read the response.
		HttpURLConnection httpConn = openConnectionPost(url, contentType,
				requestProperty, postdata);
		HttpUtil.isLegalHttpUrl(url);
		try
		{
			// Throws IOException for any status other than 200 or 302; the finally block still
			// disconnects.
			result = getHttpContent(httpConn);
		}
		finally
		{
			if (httpConn != null)
			{
				try
				{
					httpConn.disconnect();
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}

	public byte[] httpGet(String url, Hashtable requestProperty)
			throws IOException
	{
		byte[] result = null;
		HttpURLConnection httpConn = openConnectionGet(url, requestProperty);
		HttpUtil.isLegalHttpUrl(url);
		try
		{
			result = getHttpContent(httpConn);
		}
		finally
		{
			if (httpConn != null)
			{
				try
				{
					httpConn.disconnect();
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}

	public byte[] httpGet(String url, Hashtable requestProperty,
			String validHeaderTag) throws IOException
	{
		byte[] result = null;
		HttpURLConnection httpConn = openConnectionGet(url, requestProperty);
		HttpUtil.isLegalHttpUrl(url);
		try
		{
			result = getHttpContent(httpConn);
		}
		finally
		{
			if (httpConn != null)
			{
				try
				{
					httpConn.disconnect();
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}

	private byte[] getHttpContent(HttpURLConnection httpConn)
			throws IOException
	{
		byte[] result = null;
		InputStream dis = null;
		try
		{
			// Asking for the response code completes the request; a GET connection is first opened
			// here. Only 200 and 302 pass, so a 404 is logged and thrown as IOException "http code
			// 404".
			int code = httpConn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK
					&& code != HttpURLConnection.HTTP_MOVED_TEMP)
			{
				Log
						.logMsg("connecting to the server error occurs ( response code ="
								+ code + ")");
				throw new IOException("http code " + code);
			}
			// response data
			dis = httpConn.getInputStream();
			int len = 0;
			int contentLength = httpConn.getContentLength();
			// -1 means the length is unknown, so the stream is drained chunk by chunk into a
			// growing buffer until read returns -1.
			if (contentLength == -1)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true)
				{
					len = dis.read(buff, 0, buff.length);
					if (len == -1)
					{
						result = baos.toByteArray();
						break;
					}
					baos.write(buff, 0, len);
				}
				if (baos != null)
				{
					baos.close();
				}
			}
			else
			{
				int currLen = 0;
				// With a known length the array is sized exactly and filled in place; read may
				// return fewer bytes than asked, e.g. 5000 bytes may arrive as 4096 then 904, so
				// currLen advances until full.
				result = new byte[contentLength];
				while (currLen < contentLength)
				{
					len = dis.read(result, currLen, contentLength
							- currLen);
					// An early end of stream leaves currLen below contentLength.
					if (len == -1)
					{
						break;
					}
					currLen += len;
				}
				// a truncated body yields no result
				if (currLen < contentLength)
				{
					result = null;
				}
			}
		}
		catch (IOException e)
		{
			// Rethrown unchanged so the finally block still closes the input stream.
			throw e;
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return result;
	}

	/**
	 * Opens a POST connection, applies caller headers, sets Content-Type and a contentlength
	 * header, and writes postdata, which must not be null since its length is read. Closing the
	 * output stream in finally does not disconnect, so the caller can still read the response.
	 */
	private HttpURLConnection openConnectionPost(String url,
			String contentType, Hashtable requestProperty, byte[] postdata)
			throws IOException
	{
		HttpURLConnection httpConn = null;
		URL urlObj = null;
		boolean isCMWap = Tools.isWap();
		Log.logMsg("POST request url = " + url);
		Log.logMsg("isCMWap = " + isCMWap);
		OutputStream dos = null;
		HttpUtil.isLegalHttpUrl(url);
		try
		{
			if (isCMWap)
			{
				HttpURLParam urlparam = new HttpURLParam(url);
				// The host and port are dropped from the target URL and sent in the header below
				// instead.
				String cmwapUrl = MapConfig.cmwapip + urlparam.getPath();
				urlObj = new URL(cmwapUrl);
				httpConn = (HttpURLConnection) urlObj.openConnection();
				httpConn.setRequestProperty("X-Online-Host", urlparam.getHost()
						+ ":" + urlparam.getPort());
			}
			else
			{
				urlObj = new URL(url);
				httpConn = (HttpURLConnection) urlObj.openConnection();
			}
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(1000 * 10);
			httpConn.setReadTimeout(1000 * 25);
			Enumeration propertyKeys;
			String key;
			String value;
			// Caller headers go first, so the Content-Type set after them replaces any
			// Content-Type in the table.
			if (requestProperty != null)
			{
				propertyKeys = requestProperty.keys();
				while (propertyKeys.hasMoreElements())
				{
					key = (String) propertyKeys.nextElement();
					value = (String) requestProperty.get(key);
					httpConn.setRequestProperty(key, value);
				}
			}
			httpConn.setRequestProperty("Content-Type", contentType);
			httpConn.setRequestProperty("contentlength", Integer
					.toString(postdata.length));
			dos = httpConn.getOutputStream();
			dos.write(postdata);
		}
		finally
		{
			if (dos != null)
			{
				try
				{
					dos.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return httpConn;
	}

	/**
	 * Only configures the GET connection; nothing is sent until getHttpContent asks for the
	 * response code.
	 */
	private HttpURLConnection openConnectionGet(String url,
			Hashtable requestProperty) throws IOException
	{
		HttpURLConnection httpConn = null;
		URL urlObj = null;
		boolean isCMWap = Tools.isWap();
		HttpUtil.isLegalHttpUrl(url);
		Log.logMsg("GET request url = " + url);
		Log.logMsg("isCMWap = " + isCMWap);
		HttpURLParam urlparam = new HttpURLParam(url);
		if (isCMWap)
		{
			String cmwapUrl = MapConfig.cmwapip + urlparam.getPath();
			urlObj = new URL(cmwapUrl);
			httpConn = (HttpURLConnection) urlObj.openConnection();
			httpConn.setRequestProperty("X-Online-Host", urlparam.getHost()
					+ ":" + urlparam.getPort());
		}
		else
		{
			urlObj = new URL(url);
			httpConn = (HttpURLConnection) urlObj.openConnection();
		}
		httpConn.setDoOutput(false);
		httpConn.setRequestMethod("GET");
		httpConn.setConnectTimeout(1000 * 10);
		httpConn.setReadTimeout(1000 * 25);
		if (requestProperty != null)
		{
			Enumeration propertyKeys = requestProperty.keys();
			String key;
			String value;
			while (propertyKeys.hasMoreElements())
			{
				key = (String) propertyKeys.nextElement();
				value = (String) requestProperty.get(key);
				httpConn.setRequestProperty(key, value);
			}
		}
		return httpConn;
	}
}
