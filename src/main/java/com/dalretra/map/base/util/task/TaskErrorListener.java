package com.dalretra.map.base.util.task;

/**
 * Callback that receives a Task with either an Exception or an Error.
 */
public abstract interface TaskErrorListener {
	abstract public void onWorkerException(Task task, Exception exception);

	abstract public void onWorkerError(Task task, Error error);
}
