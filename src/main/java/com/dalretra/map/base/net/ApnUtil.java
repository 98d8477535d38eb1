/*
 * Registers a single connectivity receiver per application context; each connectivity broadcast
 * afterwards recomputes MapConfig.cmwapip from Tools.chinaMobile.
 */
package com.dalretra.map.base.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.util.Tools;

/**
 * Watches the connection: when the network (and with it the APN) changes, the CMWAP proxy
 * address is chosen again from the SIM. Every MapView calls start; the application registers once.
 */
public class ApnUtil {

	/**
	 * Compared by identity: a later call from any activity of the same app finds the same
	 * application context and registers nothing more.
	 */
	private static Context registered;

	public static void startApnListener(Context context) {
		// The receiver captures the application context, not the one passed in.
		final Context app = context.getApplicationContext();
		if (app == registered) {
			return;
		}
		registered = app;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				MapConfig.cmwapip = Tools.chinaMobile(app);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
