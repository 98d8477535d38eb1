/*
 * Request base built on JsonRequestMsg that declares its own serialID, header table and content
 * type fields, separate from the parent's, and leaves toXml and toBytes to subclasses; getData
 * returns toBytes and the URL is Configs.HTTP_URI.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.exception.EncodeMessageException;
import com.dalretra.map.base.util.Tools;

import java.util.Hashtable;

public abstract class JsonRequestGZipMsg extends JsonRequestMsg {
	private static final String TAG = "JsonRequestGZipMsg";
	public int serialID;

	private static String enc = "UTF-8";
	private Hashtable params; // 存放扩充参数
	private String contentType = "text/xml";

	public JsonRequestGZipMsg() {
		// The implicit JsonRequestMsg constructor runs first and also calls Tools.getSerialID, so
		// each object calls it twice; getSerId returns the value set here.
		this.serialID = Tools.getSerialID();
	}

	@Override
	public int getSerId() {
		return serialID;
	}

	// 取需要用POST方式发送的数据
	@Override
	public byte[] getData() throws EncodeMessageException {
		return toBytes();
	}

	@Override
	public void addNeedRespHeader(String key, String val) {
		if (params == null)
			params = new Hashtable();
		params.put(key, val);
	}

	@Override
	public Hashtable getHeaderProperties() {
		if (params == null)
			params = new Hashtable();
		return params;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public String getURL() {
		return Configs.HTTP_URI;
	}

	@Override
	protected abstract String toXml();

	@Override
	protected abstract byte[] toBytes();
}
