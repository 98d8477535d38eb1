/*
 * Contract for a reply object that fills itself from raw reply bytes.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.exception.DecodeMessageException;

public interface IResponseMsg {
	//解析返回结果
	public void parseData(byte[] data) throws DecodeMessageException;
}
