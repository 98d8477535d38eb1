/*
 * Base task that keeps the request message, response message and listener given to its
 * constructor, plus the id, state and timestamps ThreadPool fills in as it queues and runs the
 * task. ThreadPool casts queued tasks to Task, so anything queued there must extend this class.
 */
package com.dalretra.map.base.task;

import android.content.Context;

import com.dalretra.map.base.message.IRequestMsg;
import com.dalretra.map.base.message.IResponseMsg;

import java.util.Date;

/**
 * 
 * @Description: 任务的基类
 */
public abstract class Task implements ITask {

	/**
	 * 状态
	 */
	protected int taskState = ITask.TASKSTATE_READY;

	/**
	 * ThreadPool sets the submit time when queuing, the begin time when a worker picks the task,
	 * and the finish time after the request ends.
	 */
	private Date mSubmitTime;
	private Date mBeginExecuteTime;
	private Date mFinishTime;
	private int mTaskId;

	/*
	 * 此Task的触发事件的Listener
	 */
	private ITaskListener listener = null;
	private IRequestMsg requestMsg = null;
	private IResponseMsg responseMsg = null;

	public Task(IRequestMsg requestMsg, IResponseMsg responseMsg, ITaskListener l) {
		this.listener = l;
		this.requestMsg = requestMsg;
		this.responseMsg = responseMsg;
	}

	public Task(String downloadURL, IRequestMsg requestMsg,
			IResponseMsg responseMsg, ITaskListener l) {
		this.listener = l;
		this.requestMsg = requestMsg;
		this.responseMsg = responseMsg;

	}

	@Override
	public IRequestMsg getRequest() {
		return requestMsg;
	}

	@Override
	public IResponseMsg getResponse() {
		return responseMsg;
	}

	@Override
	public ITaskListener getListener() {
		return listener;
	}

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public int getTaskState() {
		return taskState;
	}

	@Override
	public void setTaskId(int mTaskId) {
		this.mTaskId = mTaskId;
	}

	@Override
	public int getTaskId() {
		return mTaskId;
	}

	@Override
	public void setSubmitTime(Date mSubmitTime) {
		this.mSubmitTime = mSubmitTime;
	}

	@Override
	public Date getBeginExecuteTime() {
		return mBeginExecuteTime;
	}

	@Override
	public Date getFinishTime() {
		return mFinishTime;
	}

	@Override
	public void setBeginExecuteTime(Date mBeginExecuteTime) {
		this.mBeginExecuteTime = mBeginExecuteTime;
	}

	@Override
	public void setFinishTime(Date mFinishTime) {
		this.mFinishTime = mFinishTime;
	}

}
