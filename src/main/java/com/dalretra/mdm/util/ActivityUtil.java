/*
 * Picks a way to run a task on the UI thread from any kind of context.
 */
package com.dalretra.mdm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ActivityUtil {

	/**
	 * Runs the task on the UI thread: through the activity when there is one, else on the main looper.
	 */
	public static void runOnUIThread(Context context, Runnable task) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(task);
		} else {
			// runOnUiThread runs the task at once when already on the UI thread, but posting
			// always queues it for later.
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
