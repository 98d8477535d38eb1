/*
 * Wraps android.util.Log under one fixed tag, with a static switch that silences every method
 * except console. printException sends the stack trace to standard error, also only while the
 * switch is on.
 */
package com.dalretra.map.base.util;

public class Log {
	private static boolean printFlag = true;
	private static boolean console = true;
	public static final String TAG = "[MapBase]";

	
	public static void setPrintFlag(boolean f){
		printFlag = f;
	}

	public static void logMsg(String msg) {
		if (printFlag)
			android.util.Log.i(TAG, msg);
	}
	
	public static void logError(String msg) {
		if (printFlag)
			android.util.Log.e(TAG, msg);
	}

	public static void console(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void logExceptionDescription(Exception e) {
		if (printFlag) {
			android.util.Log.e(TAG, "遇到异常为：" + e.toString());
		}
	}
	
	public static void printException(Exception e){
		if(printFlag){
			e.printStackTrace();
		}
	}
}
