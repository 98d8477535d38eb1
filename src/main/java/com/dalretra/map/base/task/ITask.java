/*
 * Describes a unit of network work: the request to send, the response that parses the reply, the
 * listener told of the outcome, plus an id, a state code and submit, begin and finish times set by
 * the pool that runs it.
 */
package com.dalretra.map.base.task;

import android.content.Context;

import com.dalretra.map.base.message.IRequestMsg;
import com.dalretra.map.base.message.IResponseMsg;

import java.util.Date;

/**
 * 
 * @ClassName: ITask
 * @Description: 任务接口。通常，它由一个请求任务和相应的listener组成。
 */
public interface ITask {
	/**
	 * State codes 0 to 4, one of which getTaskState returns.
	 */
	public static final int TASKSTATE_READY = 0;
	public static final int TASKSTATE_RUNNING = 1;
	public static final int TASKSTATE_STOPPED = 2;
	public static final int TASKSTATE_END = 3;
	public static final int TASKSTATE_CANCELED = 4;

	public Context getContext();

	/**
	 * 
	 * @Title: getRequest
	 * @Description: 获取请求的消息
	 */
	public IRequestMsg getRequest();

	/**
	 * 
	 * @Title: getResponse
	 * @Description: 获取响应的消息
	 */
	public IResponseMsg getResponse();

	/**
	 * 
	 * @Title: getListener
	 * @Description: 获取侦听
	 */
	public ITaskListener getListener();

	/**
	 * 
	 * @Title: getTaskState
	 * @Description: 获取TaskState
	 */
	public int getTaskState();

	public void setTaskId(int mTaskId);

	public int getTaskId();

	public void setSubmitTime(Date mSubmitTime);

	public Date getBeginExecuteTime();

	public Date getFinishTime();

	public void setBeginExecuteTime(Date mBeginExecuteTime);

	public void setFinishTime(Date mFinishTime);

}
