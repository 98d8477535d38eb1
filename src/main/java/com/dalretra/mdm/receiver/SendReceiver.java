/*
 * Turns the result code of a broadcast into a send status, 0 for Activity.RESULT_OK and 1 for any
 * other code, and passes it as a quoted string to a JavaScript SMS.cbSend callback.
 */
package com.dalretra.mdm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

public class SendReceiver extends BroadcastReceiver {
	
	private int sendStatus;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			sendStatus = 0;
			break;
		default:
			sendStatus = 1;
			break;
		}
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX+"SMS.cbSend(0, 1, '" +sendStatus+ "')");
	}
	

}
