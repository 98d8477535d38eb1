/*
 * Sends a text message to one of three sharing targets chosen by an op code.
 */
package com.dalretra.mdm.component;

import android.content.Context;

import com.dalretra.mdm.weibo.utils.ShareUtil;

/**
 * 平台微博分享功能
 */
public class TmbWeibo {

	private Context context;
	private ShareUtil shareUtil;

	public TmbWeibo(Context context) {
		this.context = context;
		shareUtil = new ShareUtil(context);
	}

	/**
	 * 微博分享
	 * @param opCode 分享类型：
	 *            1：新浪微博 2：腾讯微博 3：短信
	 *            
	 * @param message 
	 * 			         文字消息
	 */
	public void weiboShare(int opCode,String message) {
		// Any op code other than 1, 2 or 3 does nothing. SMS goes through a static helper that
		// takes the context; the other two use the shared ShareUtil instance.
		switch (opCode) {
		case 1:
			shareUtil.xinlangShare(message);
			break;
		case 2:
			shareUtil.tecentShare(message);
			break;
		case 3:
			ShareUtil.smsShare(context, message);
			break;
		}
	}
}
