/*
 * Handler that calls updateProgress() on its PlayerActivity for every message, on the looper of
 * the thread that created it.
 */
package com.dalretra.mdm.player;

import android.os.Handler;
import android.os.Message;

final class PlayerRefreshHandler extends Handler {

	private PlayerActivity activity = null;

	PlayerRefreshHandler(PlayerActivity player) {
		activity = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.updateProgress();
	}
}
