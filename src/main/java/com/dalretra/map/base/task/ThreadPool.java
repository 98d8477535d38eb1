/*
 * Runs queued network requests on a fixed set of worker threads and reports results through a
 * Handler. addTask and batchAddTask append to a shared FIFO queue and wake the workers; a worker
 * takes the head, records its serial id in mDoingTasks, sends the request over HTTP, lets the
 * response parse the bytes and posts a message carrying a status. The handler removes the id and
 * calls notifyTask, for non-tile responses only if the id was still present, which is how
 * cancelTask suppresses results of running tasks.
 */
package com.dalretra.map.base.task;

import android.os.Handler;
import android.os.Message;

import com.dalretra.map.base.Map;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.exception.DecodeMessageException;
import com.dalretra.map.base.exception.EncodeMessageException;
import com.dalretra.map.base.message.JsonResponseMsg;
import com.dalretra.map.base.message.TileRequestMsg;
import com.dalretra.map.base.message.TileResponseMsg;
import com.dalretra.map.base.network.HttpConnectWrapper;
import com.dalretra.map.base.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * @Description:数据通信线程池
 */
public final class ThreadPool {

	// 池中的工作线程数量
	public int worker_num = 2;
	// 任务计数
	private int taskCounter = 0;

	// 任务队列
	private Vector<ITask> mTaskQueue = new Vector<ITask>();
	// 正在执行的任务ID列表
	private Vector<Integer> mDoingTasks = new Vector<Integer>();
	// 工作线程
	public PoolWorker[] workers;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the pool, so listeners
	 * run on that thread, which must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ITask currTask = (ITask) msg.obj;
			// Every task's response must be a JsonResponseMsg, or this cast fails.
			JsonResponseMsg respMsg = (JsonResponseMsg) currTask.getResponse();
			if (respMsg instanceof TileResponseMsg) {
				mDoingTasks.removeElement(currTask.getRequest().getSerId());
				currTask.getListener().notifyTask(respMsg, msg.what);
			} else {
				if (mDoingTasks.removeElement(currTask.getRequest().getSerId())) {
					currTask.getListener().notifyTask(respMsg, msg.what);
				}
			}
		}
	};

	/**
	 * @param num
	 */
	public ThreadPool(int num) {
		worker_num = num;
		workers = new PoolWorker[worker_num];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new PoolWorker(i);
		}
	}

	/**
	 * @param newTask
	 * @Description: 添加新任务到任务队列中
	 */
	public void addTask(ITask newTask) {
		synchronized (mTaskQueue) {
			// The task id is the request's serial id, the same key cancelTask and the handler
			// match on.
			newTask.setTaskId(newTask.getRequest().getSerId());
			newTask.setSubmitTime(new java.util.Date());
			mTaskQueue.add(newTask);
			// 唤醒等待中的工作线程
			mTaskQueue.notifyAll();
		}
		Log.logMsg(getInfo());
	}

	/**
	 * @param tasks
	 * @Description: 批量添加任务
	 */
	public void batchAddTask(Task[] tasks) {
		if (tasks == null || tasks.length == 0)
			return;

		synchronized (mTaskQueue) {
			for (int i = 0; i < tasks.length; i++) {
				if (tasks[i] != null) {
					tasks[i].setTaskId(++taskCounter);
					tasks[i].setSubmitTime(new java.util.Date());
					mTaskQueue.add(tasks[i]);
				}
			}
			mTaskQueue.notifyAll();
		}
	}

	/**
	 * @param serId
	 * @Description: 取消任务
	 */
	public void cancelTask(int serId) {
		synchronized (mTaskQueue) {
			int size = mTaskQueue.size();
			// Removes only the first queued task with that serial id; the id also leaves
			// mDoingTasks so a running non-tile task's result is dropped.
			for (int i = 0; i < size; i++) {
				ITask task = mTaskQueue.get(i);
				if ((task != null)
						&& (task.getRequest().getSerId() == serId)) {
					mTaskQueue.remove(i);
					break;
				}
			}
		}

		mDoingTasks.removeElement(serId);
	}

	/**
	 * @return
	 * @Description: 获得任务信息，通过该方法获得当前任务池的任务数目，正在运行的线程数
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nTask Queue Size:" + mTaskQueue.size());

		for (int i = 0; i < workers.length; i++) {
			sb.append("\nWorker Thread ").append(i).append(" is ").append(
					workers[i].isWaiting() ? "Waiting." : "Running.");
		}

		return sb.toString();
	}

	/**
	 * @return
	 * @Description: 返回池的状态
	 */
	protected boolean isRunning() {
		boolean flag = false;
		for (int i = 0; i < workers.length; i++) {
			// True as soon as one worker is mid-request; a worker counts as waiting until it has
			// passed the tile range check.
			flag = workers[i].isWaiting() ? false : true;
			if (flag) {
				break;
			}
		}
		return flag;
	}

	/**
	 * @Description: 关闭线程池
	 */
	public synchronized void destroy() {
		// 通知工作线程停止
		for (int i = 0; i < worker_num; i++) {
			// A worker checks this flag between tasks and while it waits, so a running task still ends first.
			workers[i].stopWorker();
			workers[i] = null;
		}
		// notifyAll wakes workers blocked on the empty queue so they see the stop flag and leave
		// their loop.
		synchronized (mTaskQueue) {
			mTaskQueue.clear();// empties the task queue
			mTaskQueue.notifyAll();
		}
	}

	/**
	 * 
	 * @ClassName: PoolWorker
	 * @Description:内部类,定义工作线程的方法
	 */
	private class PoolWorker extends Thread {
		private int index = -1;
		private boolean isRunning = true;
		private boolean isWaiting = true;

		/**
		 * @param index
		 * @Description:工作者
		 */
		public PoolWorker(int index) {
			this.index = index;
			// The thread starts inside this constructor, so every worker is already running when
			// the pool's constructor returns.
			start();
		}

		/**
		 * @Description: 停止
		 */
		public void stopWorker() {
			isRunning = false;
		}

		/**
		 * @return boolean
		 * @Description: 判断是否等待
		 */
		public boolean isWaiting() {
			return isWaiting;
		}

		/**
		 * @Description: 运行
		 */
		@Override
		public void run() {
			String url = null;
			while (isRunning) {

				// 避免同时重复取Task
				Task task = null;
				synchronized (mTaskQueue) {
					// Waits until addTask, batchAddTask or destroy calls notifyAll; an interrupt
					// is logged and the wait resumes.
					while (isRunning && mTaskQueue.isEmpty()) {
						try {
							mTaskQueue.wait();
						} catch (InterruptedException ie) {
							Log.logMsg(ie.toString());
						}
					}
					if (!isRunning) {
						break;
					}
					task = (Task) mTaskQueue.remove(0);
				}

				// 未下载过，需要下载
				if (task != null) {
					task.setBeginExecuteTime(new java.util.Date());
					// Registering the id before sending lets cancelTask drop the result of a task
					// already in flight.
					mDoingTasks.add(new Integer(task.getRequest().getSerId()));

					// 判断是否为地图任务
					if (task.getRequest() instanceof TileRequestMsg) {
						TileRequestMsg msg = (TileRequestMsg) task
								.getRequest();
						Tile tile = msg.getNetEntity().tile;
						// Tiles outside Map's range are not fetched; the handler gets status 2001
						// and the worker moves on.
						if (tile != null && Map.getInstance().isOutRect(tile)) {
							// 地图块超出范围，不再下载
							Message m = mHandler.obtainMessage(2001, task);
							ThreadPool.this.mHandler.sendMessage(m);
							continue;
						}

					}
					// 1001 on success; the catch blocks change it to 1002, 1003 or 1004 by
					// exception type.
					int status = 1001;
					isWaiting = false;
					url = task.getRequest().getURL();
					try {
						byte[] tempData = task.getRequest().getData();
						byte[] data;
						// Requests without body data use GET; any data sends a POST with the
						// request's content type and header properties.
						if (tempData == null || tempData.length == 0) {
							// GET方式发送
							data = new HttpConnectWrapper().httpGet(url, null,
									null);
						} else {
							data = new HttpConnectWrapper().httpPost(url, task
									.getRequest().getContentType(), task
									.getRequest().getData(), task.getRequest()
									.getHeaderProperties());
						}

						task.getResponse().parseData(data);

					} catch (EncodeMessageException e) {
						status = 1002;
						Log.logMsg(e.toString());
						e.printStackTrace();
					} catch (DecodeMessageException e) {
						status = 1003;
						Log.logMsg(e.toString());
						e.printStackTrace();
					} catch (IOException e) {
						status = 1004;
						Log.logMsg(e.toString());
						e.printStackTrace();
					} finally {
						task.setFinishTime(new java.util.Date());
						Message m = mHandler.obtainMessage(status, task);
						ThreadPool.this.mHandler.sendMessage(m);
						isWaiting = true;
					}
				}
			}
		}
	}
}
