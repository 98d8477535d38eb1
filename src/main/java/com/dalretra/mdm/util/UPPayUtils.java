/*
 * Builds and shows a two-button alert, passing both listeners straight to the builder; a button
 * with a null listener just closes the dialog.
 */
package com.dalretra.mdm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 银联支付的提示框
 */
public final class UPPayUtils {

	/**
	 * Shows an AlertDialog with the given title (may be null), message and two buttons.
	 */
	public static void showAlertDlg(Context context, String title, String msg, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(positiveText, positive).setNegativeButton(negativeText, negative);
		// A null title skips setTitle, so the dialog shows no title area.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.create().show();
	}
}
