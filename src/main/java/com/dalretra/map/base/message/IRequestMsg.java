/*
 * Contract for an outgoing request: where it goes, its serial number, its body bytes, its content
 * type, and extra header properties that callers may add.
 */
package com.dalretra.map.base.message;

import com.dalretra.map.base.exception.EncodeMessageException;

import java.util.Hashtable;

public interface IRequestMsg {

    //获得请求服务的URL
    public String getURL();

    //获得请求服务的流水号
    public int getSerId();

    //获得需要发送的数据
    public byte[] getData() throws EncodeMessageException;

    //获得请求的HTTP附加属性
    public Hashtable getHeaderProperties();

    //获得内容的Content-Type属性值
    public String getContentType();

    //添加后续请求的链接参数
    public void addNeedRespHeader(String key, String val);
}
