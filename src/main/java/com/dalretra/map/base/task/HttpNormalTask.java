package com.dalretra.map.base.task;

import com.dalretra.map.base.message.IRequestMsg;
import com.dalretra.map.base.message.IResponseMsg;

/**
 * @Description:http普通任务
 */
public class HttpNormalTask extends Task {

	/**
	 * @Description:http普通任务构造函数
	 * @param req
	 * @param resp
	 * @param l
	 */
	public HttpNormalTask(IRequestMsg req, IResponseMsg resp, ITaskListener l) {
		// Passes all three arguments to Task unchanged and adds no behaviour of its own.
		super(req, resp, l);
	}

}
