/*
 * Keeps one shared TaskManager holding two thread pools: two workers for ordinary requests and
 * three for map tiles. addTask and cancelTask act only on the ordinary pool, addTileTask only on
 * the tile pool, and null tasks are ignored.
 */
package com.dalretra.map.base.task;

/**
 * 
 * 
 * @Description: 任务管理器
 */
public class TaskManager {
	private static final String TAG = "TaskManager";

	private static TaskManager instance;
	private ThreadPool mTouchThreadPool;
	private ThreadPool mTileThreadPool;

	static {
		// The static block builds the instance when the class loads, before any getInstance call.
		instance = getInstance();
	}

	/**
	 * @return
	 * @Description: 获得任务管理器实例
	 */
	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * @Description: 任务管理器构造函数
	 */
	public TaskManager() {

		mTouchThreadPool = new ThreadPool(2);
		mTileThreadPool = new ThreadPool(3);
	}

	/**
	 * @Description: 任务管理器初始化
	 */
	public void init() {
		this.mTouchThreadPool = new ThreadPool(2);
		this.mTileThreadPool = new ThreadPool(3);
	}

	/**
	 * @param newTask
	 * @Description: 添加任务
	 */
	public void addTask(ITask newTask) {
		if (newTask == null) {
			return;
		}
		this.mTouchThreadPool.addTask(newTask);
	}

	/**
	 * @param newTask
	 * @Description: 添加块地图任务
	 */
	public void addTileTask(ITask newTask) {
		if (newTask == null) {
			return;
		}
		this.mTileThreadPool.addTask(newTask);
	}

	/**
	 * @param serId
	 * @Description: 取消任务
	 */
	public void cancelTask(int serId) {
		this.mTouchThreadPool.cancelTask(serId);
	}

	/**
	 * @Description: 任务管理器释放
	 */
	public void destroy() {
		if (mTouchThreadPool != null) {
			mTouchThreadPool.destroy();
			mTouchThreadPool = null;
		}
		if (mTileThreadPool != null) {
			mTileThreadPool.destroy();
			mTileThreadPool = null;
		}

	}

	/**
	 * @return
	 * @Description: 块地图任务是否正在运行
	 */
	public boolean isTileTaskRunning() {
		return mTileThreadPool.isRunning();
	}
}
