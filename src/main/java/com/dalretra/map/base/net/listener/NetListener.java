package com.dalretra.map.base.net.listener;

import com.dalretra.map.base.Tile;

/**
 * SocketConnector calls finish and error from its own worker thread, not the caller's.
 */
public interface NetListener {


    /**
     * socket 网络请求结束时调用，将结果通知给调用者
     * @param byteDatas 响应数据
     */
    public void finish(byte[] byteDatas);

    /**
     * 请求服务器过程中遇到任何异常时将调用该方法
     * @param error 错误信息
     */
    public void error(String error);

    /**
     * 移除当前socket 网络请求
     * @param tile 网络请求关联 对象
     */
	public void remove(Tile tile);


}
