/*
 * Handler on the given Looper that refreshes the activity's overlay for any message, unless both
 * the info and the panel are already gone.
 */
package com.dalretra.mdm.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerCheckHandler extends Handler {

	private PlayerActivity activity = null;

	public PlayerCheckHandler(PlayerActivity player, Looper looper) {
		super(looper);
		activity = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.infoGone || !this.activity.panelGone) {
			activity.updateOverlay();
		}
	}
}
