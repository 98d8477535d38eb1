/*
 * Sends one text message for a page and asks for a SENT_SMS_ACTION broadcast once the send result
 * is known.
 */
package com.dalretra.mdm.callback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;

public class SMSCallback extends BaseCallback {

	public SMSCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 发送短信；发送结果由 SMSReceiver 以 SMS.cbSend 回传页面 (一条短信，一个回答)
	 */
	public void send(String phone, String text) {
		// Same request code and intent on every call, so all sends share one PendingIntent.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(Constants.SENT_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, null);
	}
}
