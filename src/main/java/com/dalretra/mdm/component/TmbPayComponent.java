/*
 * Starts a UnionPay payment for a transaction number and, when the plugin reports that it is not
 * installed, offers to install it.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.UPPayUtils;
import com.unionpay.UPPayAssist.UPPayAssist;

public class TmbPayComponent extends BaseComponent {
	static final String TAG = "TmbPayComponent";

	public TmbPayComponent(Context context) {
		super(context);
	}

	/**
	 * 拉起支付控件进行支付
	 * 
	 * @param tn
	 */
	public void pay(String tn) {
		// The context must be an Activity; the two merchant values come from the properties file.
		int RSP = UPPayAssist.startPay((Activity) context, PropertiesUtil.readValue("sp_id"),
				PropertiesUtil.readValue("sys_provider"), tn);
		// -1 is the only result handled here; every other result is left to the plugin.
		if (RSP == -1) {
			// 支付控件未安装，提示安装
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {

					// Confirming installs the plugin; cancelling only closes the dialog.
					if (dialog instanceof AlertDialog) {
						UPPayAssist.installUPPayPlugin(context);
					}
				}
			};
			DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {

				}
			};
			String error = "银联安全支付控件未被正确安装，检查并重新安装？";
			UPPayUtils.showAlertDlg(context, null, error, "确定", clickedOk, "取消", clickedCancel);
		}
	}
}
