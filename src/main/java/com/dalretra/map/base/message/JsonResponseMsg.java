/*
 * Base reply decoder: it reads the serial number and return code from the first 8 bytes, decodes
 * the rest as text, and hands the trimmed string to the subclass's parseJson.
 */
package com.dalretra.map.base.message;

import android.util.Log;

import com.dalretra.map.base.exception.DecodeMessageException;
import com.dalretra.map.base.util.Tools;

public abstract class JsonResponseMsg implements IResponseMsg {
	private static final String TAG = "JsonResponseMsg";
	public String msgType;
	public int serId;
	public int retCode;

	public JsonResponseMsg() {
		super();
	}

	// 将收到的响应数据解码
	public void parseData(byte[] data) throws DecodeMessageException {
		try {
			// Null or empty input returns quietly, leaving serId, retCode and any parsed state
			// unchanged.
			if(data == null || data.length == 0){
				return;
			}
			String jsonData = null;
			this.serId = Tools.bytesToInt(data, 0);
			this.retCode = Tools.bytesToInt(data, 4);
			jsonData = new String(data, 8, data.length - 8);
			if (jsonData == null || "".equals(jsonData)
					|| "null".equals(jsonData)) {
				Log.e("数据错误!", jsonData);
			}
			parseJson(jsonData.trim());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("parseData Exception!", "构造JSONObject失败");
			throw new DecodeMessageException(" msgType=" + msgType + "  "
					+ e.toString());
		}
	}

	protected abstract void parseJson(String jsonData);
}
