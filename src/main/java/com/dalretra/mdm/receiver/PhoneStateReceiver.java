/*
 * Forwards telephony events to the web page. An outgoing-call broadcast calls Call.cbOut with the
 * dialled number. Any other broadcast checks the live call state and, only when it is ringing,
 * calls Call.cbIn with the incoming number. Both numbers pass through escapeJsString before being
 * placed inside a single-quoted JavaScript literal for WebViewUtil.executeJS.
 */
package com.dalretra.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

/**
 * 通讯客户端广播接收器
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Looked up again on each broadcast that is not an outgoing call.
     */
    private TelephonyManager telephonyManager;
    private static final String TAG = PhoneStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {// 呼出电话
            String outPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogUtil.i(TAG, "Call out:" + outPhoneNumber);
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Call.cbOut('" + escapeJsString(outPhoneNumber) + "')");
        } else {// 电话状态
            // The broadcast is classified by querying the current call state, not by reading a
            // state extra from the intent. Idle and off-hook produce no callback.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    String inPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // 来电电话
                    LogUtil.i(TAG, "Ringing:" + inPhoneNumber);
                    WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Call.cbIn('" + escapeJsString(inPhoneNumber) + "')");
                    break;
                default:
                    break;
            }
        }
    }

    // 转义后再放入JS单引号字符串
    private static String escapeJsString(String value) {
        // A null number returns null, so the concatenation writes the text null between the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslash is replaced first so the backslashes added for quotes and line breaks are not
        // doubled again; e.g. a'b becomes a\'b. U+2028 and U+2029 are escaped because JavaScript
        // treats them as line terminators.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
