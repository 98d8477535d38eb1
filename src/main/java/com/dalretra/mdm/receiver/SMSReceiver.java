/*
 * Bridges SMS events to the web page. A "SENT_SMS_ACTION" broadcast turns the broadcast result
 * code into a status of 0 or 1 and reports it through SMS.cbSend. Any other broadcast is treated
 * as an incoming message: each PDU in its "pdus" extra is decoded and passed to SMS.cbReceive as a
 * JSON object with sender, body and timestamp.
 */
package com.dalretra.mdm.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.text.SimpleDateFormat;

/**
 * 短信客户端广播接收器
 *
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * Holds the last send result: 0 after RESULT_OK and 1 for any other code. It is rewritten on
     * every sent broadcast.
     */
    private int sendStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SENT_SMS_ACTION".equals(action)) {
            // The listed SmsManager errors and any unknown code all fall through to the default,
            // so every failure reports 1.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    sendStatus = 0;
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                default:
                    sendStatus = 1;
            }// end switch
            // send callback
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "SMS.cbSend(" + 0 + ", 1, '" + sendStatus + "')");
        } else {
            // Incoming broadcasts must carry a "pdus" array of byte arrays. A long message split
            // into several parts yields one cbReceive call per part.
            Bundle bundle = intent.getExtras();
            // pdus:protocol data units
            Object[] objectArray = (Object[]) bundle.get("pdus");
            for (Object pdu : objectArray) {
                SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) pdu);
                String fromStr = smsMsg.getOriginatingAddress();
                String contentStr = smsMsg.getMessageBody();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The message timestamp is formatted as yyyy-MM-dd HH:mm:ss in the device's
                // default time zone.
                String date = sdf.format(smsMsg.getTimestampMillis());
                String keys[] = {"address", "content", "endTime"};
                // 转义后再放入JS字符串，防止短信内容注入脚本
                String values[] = {StringUtil.checkJsonStr(fromStr), StringUtil.checkJsonStr(contentStr), date};
                // keys and values are kept in matching order and length.
                String json = StringUtil.generateJSON(keys, values);
                // receiver callback
                WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "SMS.cbReceive(0, 1, " + json + ")");
            }
        }
    }
}
