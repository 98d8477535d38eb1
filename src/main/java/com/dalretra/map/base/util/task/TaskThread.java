/*
 * Task bodies never run concurrently with each other, since this one thread calls them all in
 * turn; a task that throws is logged and kept for the next frame.
 */
package com.dalretra.map.base.util.task;

import java.util.Vector;

/**
 * The frame loop: one thread that calls run() on every pushed Task once a frame, then sleeps the
 * frame duration. A task whose run() returns true is done and leaves the loop.
 */
public class TaskThread extends Thread {

	public static TaskThread instance = new TaskThread();

	/**
	 * pushTask locks the Vector so its contains check and add happen as one step, and a task
	 * pushed twice is held once.
	 */
	private Vector<Task> tasks = new Vector<Task>();

	private int frameDuration = 80;

	private TaskThread() {
		super("TaskThread");
		setDaemon(true);
	}

	/**
	 * Safe from any thread; a task already in the loop is not added twice.
	 */
	public void pushTask(Task task) {
		synchronized (tasks) {
			if (!tasks.contains(task)) {
				tasks.addElement(task);
			}
		}
	}

	public void removeTask(Task task) {
		tasks.removeElement(task);
	}

	public void setFrameDuration(int frameDuration) {
		this.frameDuration = frameDuration;
	}

	/**
	 * Every MapView calls start; only the first call starts the thread.
	 */
	public synchronized void start() {
		// Thread.start throws when called twice; checking NEW turns later calls into no-ops.
		if (getState() == State.NEW) {
			super.start();
		}
	}

	public void run() {
		while (true) {
			// Snapshot: a task pushed during this pass first runs next frame, and one removed
			// during the pass may still run once more in it.
			Object[] current = tasks.toArray();
			for (int i = 0; i < current.length; i++) {
				Task task = (Task) current[i];
				try {
					if (task.run()) {
						tasks.removeElement(task);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(frameDuration);
			} catch (InterruptedException e) {
				// An interrupt ends the loop for good; the state is then no longer NEW, so start
				// cannot restart it.
				return;
			}
		}
	}
}
