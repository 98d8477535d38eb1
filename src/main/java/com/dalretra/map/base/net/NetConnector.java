package com.dalretra.map.base.net;

import com.dalretra.map.base.net.listener.NetListener;

/**
 * Transport for NetEntity requests; results go to the listener given to setListener.
 */
public interface NetConnector {
	/**
	 * 发送请求
	 * 
	 * @param entity
	 *            请求数据
	 */
	void send(NetEntity entity);

	/**
	 * 清除所有请求,包括等待中和已发送的请求
	 */
	void clearAllEntity();

	/**
	 * 退出请求
	 */
	void exit();

	/**
	 * 设置监听器
	 * 
	 * @param lis
	 *            监听器
	 */
	void setListener(NetListener lis);

}
