/*
 * Stand-in for the UnionPay payment plug-in's assistant (a billing service, not rebuilt). It answers
 * unpaid: startPay returns -1, "the payment plug-in is not installed", and no payment is made. Only a
 * test's own call to setStartPayAnswer may make it answer otherwise. installUPPayPlugin asks Android to
 * show the plug-in's install page.
 */
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UPPayAssist {

	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	private static int startPayAnswer = -1;

	private UPPayAssist() {
	}

	/** For tests only: the answer startPay gives from now on (-1 = plug-in not installed). */
	public static void setStartPayAnswer(int answer) {
		startPayAnswer = answer;
	}

	public static int startPay(Activity activity, String spId, String sysProvider, String tn) {
		return startPayAnswer;
	}

	public static boolean installUPPayPlugin(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
