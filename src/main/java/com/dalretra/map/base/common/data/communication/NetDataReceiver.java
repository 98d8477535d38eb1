/*
 * Base for a receiver that, between beginReceive and stopReceive, is registered with
 * StartupNetAndWatch for responses and with ExHandlerManager for exceptions, and reports a timeout
 * to its own onException when stopReceive comes too late.
 */
package com.dalretra.map.base.common.data.communication;

import com.dalretra.map.base.exception.ExHandlerManager;
import com.dalretra.map.base.exception.IExceptionHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * NetDataReceiver 网络接收抽象类
 * 
 */
public abstract class NetDataReceiver implements ISceRespondObserver,
		IExceptionHandler {

	private Timer timer = new Timer();
	private TimerTask timeTask = null;

	/**
	 * 开始网络接收
	 * 
	 * @param rescmd
	 *            表示请求命令
	 * @param timeout
	 *            超时时间，为65535时不计超时
	 */
	public void beginReceive(int rescmd, long timeout) {
		StartupNetAndWatch.getInstance().registerObserver(this);
		ExHandlerManager.getInstance().registerObserver(this);

		// 65535 means no timeout; otherwise the earlier task is cancelled so one deadline is
		// pending, firing after timeout milliseconds.
		if (timeout != 65535L) {
			if (timeTask != null) {
				System.out.println("取消上次计时任务..");
				timeTask.cancel();
			}
			timeTask = new TimeoutTask();
			timer.schedule(timeTask, timeout);
		}
	}

	/**
	 * 停止网络接收
	 */
	public void stopReceive() {
		System.out.println("stopReceive：");
		if (timeTask != null)
			timeTask.cancel();
		StartupNetAndWatch.getInstance().unregisterObserver(this);
		ExHandlerManager.getInstance().unregisterObserver(this);
	}

	class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			System.out.println("任务超时..");
			Exception e = new Exception("timeout");
			// Runs on the Timer's thread, not the caller's.
			onException(e, 0, 0);
		}
	}

}
