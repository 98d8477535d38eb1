/*
 * Builds an AlertDialog builder whose title and single positive button text come from string
 * resource IDs, and whose button dismisses the dialog.
 */
package com.dalretra.mdm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 封装有Title有Button的普通提示框
 */
public final class DialogUtil {
	// 按钮点击后关闭对话框
	public static AlertDialog.Builder getDialog(int titleId, int buttonTextId,
			Context context) {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(context);
		customBuilder.setTitle(StringUtil.getStrByResourceId(titleId, context));
		customBuilder.setPositiveButton(StringUtil.getStrByResourceId(
				buttonTextId, context),
				new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The builder is returned unshown, so the caller must call show or create on it.
		return customBuilder;
	}

}
