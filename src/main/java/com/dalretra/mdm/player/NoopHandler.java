/*
 * Handler that ignores every message it receives while holding its PlayerActivity.
 */
package com.dalretra.mdm.player;

import android.os.Handler;
import android.os.Message;

final class NoopHandler extends Handler {

	private PlayerActivity activity = null;

	NoopHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
	}
}
