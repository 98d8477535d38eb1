/*
 * Logs the current thread's name beside a caller-given label, always, through Log.console.
 */
package com.dalretra.map.base.util;

public class PrintCurrentThreadName {
	public void printCurrentThreadName(String serviceName) {
		Thread thread = Thread.currentThread();
		String threadName = thread.getName();
		Log.console("=============serviceName:="+serviceName+"==============Current Thread Name=====" + threadName);
	}
}
