/*
 * Background runnable that sleeps for the splash duration, but only when a welcome image is
 * configured, then sends message 1 to the activity's handler.
 */
package com.dalretra.mdm.activity;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalretra.mdm.util.PropertiesUtil;

final class SplashTask implements Runnable {

	final LoadingActivity activity;

	SplashTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(PropertiesUtil.readValue("welcome_img"))) {
			// The default is 1500 ms. A non-numeric welcome_duration, e.g. "abc", prints its stack
			// trace and still sleeps 1500.
			int time = 1500;
			String value = PropertiesUtil.readValue("welcome_duration");
			if (!TextUtils.isEmpty(value)) {
				try {
					time = Integer.valueOf(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			SystemClock.sleep(time);
		}
		// The message is sent even without a welcome image, so the switch to MDMActivity happens
		// at once.
		final Message msg = activity.handler.obtainMessage();
		msg.what = 1;
		msg.sendToTarget();
	}

}
