package com.dalretra.map.base.task;

import com.dalretra.map.base.message.IResponseMsg;

/**
 * 
 * @ClassName: ITaskListener
 * @Description: 监听一个Task。
 */
public interface ITaskListener {

	/**
	 * 
	 * @Title: notifyTask
	 * @Description: 异步模式回调方法
	 */
	public void notifyTask(IResponseMsg response, int status);

}
