/*
 * AlertDialog that shows a loading layout with a message and progress bar, with the layout and its
 * views looked up by resource name in onCreate. A showProgress of "0" hides the bar, and a nonzero
 * dismissDelay posts dismissTask on handler to run after that many milliseconds.
 */
package com.dalretra.mdm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.mdm.util.ResourcesUtil;

public class ToastDialog extends AlertDialog {

	private ProgressBar progressBar;
	private TextView loadingText;
	private String showProgress;
	private String message;
	private int dismissDelay;
	private Handler handler;
	private Runnable dismissTask;

	protected ToastDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setContentView(
				ResourcesUtil.getLayoutResIndentifier("downloading_dialog"));
		loadingText = (TextView) findViewById(ResourcesUtil
				.getIDResIndentifier("loading_bar_text"));
		progressBar = (ProgressBar) findViewById(ResourcesUtil
				.getIDResIndentifier("loading_bar_progress"));
		loadingText.setText(message);
		// Comparing from the literal tolerates a null showProgress, which leaves the bar visible.
		if ("0".equals(showProgress)) {
			progressBar.setVisibility(View.GONE);
		}
		if (dismissDelay != 0) {
			handler.postDelayed(dismissTask, dismissDelay);
		}
	}
}
