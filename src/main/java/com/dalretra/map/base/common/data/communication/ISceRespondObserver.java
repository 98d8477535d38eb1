/*
 * Receives one response: its id, command, raw bytes and encoding.
 */
package com.dalretra.map.base.common.data.communication;

/**
 * 场景数据响应接口
 */

public interface ISceRespondObserver {
	void onData(int powerID, int ncmd, byte[] data, String codingType);
}
