/*
 * Base for posted requests: the serial number is taken once at construction, the body is whatever
 * the subclass's toBytes returns, the URL defaults to Configs.HTTP_URI and the content type is
 * fixed at text/xml.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.exception.EncodeMessageException;
import com.dalretra.map.base.util.Tools;

import java.util.Hashtable;

public abstract class JsonRequestMsg implements IRequestMsg {
	private static final String TAG = "XmlRequestMsg";
	public int serialID;

	private static String enc = "UTF-8";
	private Hashtable params; // 存放扩充参数
	private String contentType = "text/xml";

	public JsonRequestMsg() {
		this.serialID = Tools.getSerialID();
	}

	public int getSerId() {
		return serialID;
	}

	// 取需要用POST方式发送的数据
	public byte[] getData() throws EncodeMessageException {
		return toBytes();
	}

	public void addNeedRespHeader(String key, String val) {
		// The table is created on first use, here or in getHeaderProperties; a repeated key
		// replaces its value, and Hashtable rejects a null key or value with NullPointerException.
		if (params == null)
			params = new Hashtable();
		params.put(key, val);
	}

	public Hashtable getHeaderProperties() {
		if (params == null)
			params = new Hashtable();
		return params;
	}

	public String getContentType() {
		return contentType;
	}

	public String getURL() {
		return Configs.HTTP_URI;
	}

	protected abstract String toXml();

	protected abstract byte[] toBytes();
}
