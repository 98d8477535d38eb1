/*
 * Starts a UnionPay payment for the trade number tn that the page supplies, using sp_id and
 * sys_provider read from properties. The payment starts only when module_uppay_key is set. If
 * UPPayAssist.startPay returns -1, a confirm dialog offers to install the plugin. Any other return
 * value ends the call without telling the page anything.
 */
package com.dalretra.mdm.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.UPPayUtils;
import com.unionpay.UPPayAssist.UPPayAssist;

/**
 * 手机钱包
 * 
 * 
 * 
 */
public class UPPayCallback extends  BaseCallback {

	public UPPayCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 手机钱包
	 */
	public void pay(String tn) {
		String key = PropertiesUtil.readValue("module_uppay_key");
		if (TextUtils.isEmpty(key)) {
			return;
		}
		String spid = PropertiesUtil.readValue("sp_id");
		String system_provider = PropertiesUtil.readValue("sys_provider");
		// The cast requires the context to be an Activity, which startPay needs in order to
		// launch.
		int ret = UPPayAssist.startPay((Activity) context, spid,
				system_provider, tn);
		// -1：支付控件未安装
		if (ret == -1) {
			UPPayUtils.showAlertDlg(
					context,
					null,
					"银联安全支付控件未被正确安装，检查并重新安装？",
					// 确定的文本
					"确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The install starts only from the confirm button; the cancel listener
							// below does nothing, so the dialog just closes.
							if (dialog instanceof AlertDialog) {
								UPPayAssist.installUPPayPlugin(context);
							}

						}
					},
					// 取消的文本
					"取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return;
		} else {
			return;
		}
	}

}
