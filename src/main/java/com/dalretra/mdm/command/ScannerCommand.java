/*
 * Opens the ZXing CaptureActivity for a result with request code 2, setting it apart from the
 * camera capture's code 1; context must be an Activity.
 */
package com.dalretra.mdm.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

public class ScannerCommand extends Command {

	public ScannerCommand(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		Intent intent = new Intent(context, CaptureActivity.class);
		((Activity) context).startActivityForResult(intent, 2);
	}

}
