/*
 * Stand-in for the UnionPay payment plug-in's assistant (a billing service, not rebuilt). It answers
 * unpaid: startPay returns -1, "the payment plug-in is not installed", and no payment is made.
 * installUPPayPlugin asks Android to show the plug-in's install page.
 */
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UPPayAssist {

	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	private UPPayAssist() {
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String tn) {
		return -1;
	}

	public static boolean installUPPayPlugin(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
