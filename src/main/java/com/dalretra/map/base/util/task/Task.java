/*
 * Contract for a unit of work whose run method returns a boolean.
 */
package com.dalretra.map.base.util.task;

public abstract interface Task {
	public abstract boolean run();
}
