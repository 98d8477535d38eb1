/*
 * Decodes replies framed as an 8-byte head, holding the serial number then the return code,
 * followed by a body. The body is gunzipped when the return code is 100000 and read as plain text
 * otherwise, and the resulting string goes to the subclass's parseJson.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.exception.DecodeMessageException;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public abstract class JsonResponseGZipMsg extends JsonResponseMsg {
	private static final String TAG = "JsonResponseGZipMsg";

	public JsonResponseGZipMsg() {
		super();
	}

	
	/**
	 * Skips the 8-byte head and inflates the rest through GZIPInputStream in 1024-byte reads; an
	 * IOException prints its trace and yields null, and an input under 8 bytes fails with
	 * NegativeArraySizeException.
	 */
	public byte[] unGZip(byte[] byteData) {

		byte[] tempData = new byte[byteData.length - 8];
		System.out.println("解压前:" + tempData.length);
		System.arraycopy(byteData, 8, tempData, 0, tempData.length);
		byte[] buf = new byte[1024];
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(tempData);
			GZIPInputStream pIn = new GZIPInputStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int num;
			while ((num = pIn.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			pIn.close();
			in.close();
			baos.close();
			byte[] bs = baos.toByteArray();

			System.out.println("解压后:" + bs.length);

			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	// 将收到的响应数据解码
	@Override
	public void parseData(byte[] data) throws DecodeMessageException {
		try {
			String jsonData = null;
			// The serial number is the int at offset 0 and the return code the int at offset 4,
			// both read by Tools.bytesToInt.
			this.serId = Tools.bytesToInt(data, 0);
			this.retCode = Tools.bytesToInt(data, 4);
			if(this.retCode == 100000){
				// If unGZip returns null, building the String throws NullPointerException, which
				// the catch below turns into a DecodeMessageException.
				jsonData = new String(unGZip(data));
			}else{
				// The text after the head is decoded with the platform default charset.
				jsonData = new String(data, 8, data.length - 8);
			}
			if (jsonData == null || "".equals(jsonData)
					|| "null".equals(jsonData)) {
				Log.logMsg("response xml = " + jsonData);
			} else {
				Log.logError("response xml = " + jsonData);
			}
			parseJson(jsonData);
		} catch (Exception e) {
			// Any failure here or in parseJson is rethrown as a DecodeMessageException carrying
			// msgType.
			e.printStackTrace();
			throw new DecodeMessageException(" msgType=" + msgType + "  "
					+ e.toString());
		}
	}

	@Override
	protected abstract void parseJson(String jsonData);
}
