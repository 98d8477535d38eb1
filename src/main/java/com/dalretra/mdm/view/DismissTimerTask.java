/*
 * Timer task that dismisses its dialog when run; MDMDialog schedules it after its duration.
 */
package com.dalretra.mdm.view;

import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {
	
	/**自定义对话框*/
	final MDMDialog dialog;

	/**
	 * 构造方法
	 * @param dialog 
	 */
	DismissTimerTask(MDMDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
