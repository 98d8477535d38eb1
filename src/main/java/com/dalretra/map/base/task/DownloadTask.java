package com.dalretra.map.base.task;

import com.dalretra.map.base.message.IRequestMsg;
import com.dalretra.map.base.message.IResponseMsg;

/**
 * @Description:下载任务
 */
public class DownloadTask extends Task {
	/**
	 * @Description:下载任务构造函数
	 * @param req
	 * @param resp
	 * @param l
	 */
	public DownloadTask(IRequestMsg req, IResponseMsg resp, ITaskListener l) {
		// Passes all three arguments to Task unchanged and adds no behaviour.
		super(req, resp, l);
	}
}
