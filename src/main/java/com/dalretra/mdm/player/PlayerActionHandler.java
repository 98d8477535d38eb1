/*
 * Handler that calls retryConnection() on its PlayerActivity for every message, whatever its
 * contents.
 */
package com.dalretra.mdm.player;

import android.os.Handler;
import android.os.Message;

final class PlayerActionHandler extends Handler {

	private PlayerActivity activity = null;

	PlayerActionHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.retryConnection();
	}
}
