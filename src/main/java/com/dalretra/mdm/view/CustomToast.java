/*
 * The toast view is built once in the constructor; show() starts a runnable that re-shows it every
 * 1000 ms through one shared Handler, and dismiss() or the timeout runs a second runnable that
 * cancels the toast and stops the repeating one.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.mdm.util.ResourcesUtil;

/**
 * Centered toast with an optional progress bar, re-shown every second
 * until dismissed or its timeout elapses.
 */
public class CustomToast {
	private Context context;
	private Toast toast;
	/**
	 * Created with no Looper argument, so posted work runs on the thread that constructs this
	 * object, which must have a Looper.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			toast.show();
			handler.postDelayed(this, 1000);
		}
	};

	Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
			handler.removeCallbacks(runnable);
		}
	};

	public CustomToast(Context context, String inType, int inLocation,
			String inMsg, int inTimeout) {
		this.context = context;
		setProperty(inType, inLocation, inMsg, inTimeout);
	}

	private void setProperty(String inType, int inLocation, String inMsg, int inTimeout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourcesUtil.getLayoutResIndentifier("custom"), null);
		ProgressBar progressBar = (ProgressBar) view.findViewById(ResourcesUtil.getIDResIndentifier("loading_bar_progress"));
		TextView textView = (TextView) view.findViewById(ResourcesUtil.getIDResIndentifier("tvTextToast"));
		textView.setText(inMsg);
		toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Only the string "0" hides the progress bar; any other value, null included, leaves it
		// visible.
		if ("0".equals(inType)) {
			progressBar.setVisibility(View.GONE);
		}
		// The timeout is posted here, at construction, so it counts from creation and not from
		// show(); 0 means no automatic stop.
		if (inTimeout != 0) {
			handler.postDelayed(stopRunnable, inTimeout);
		}
	}

	public void show() {
		handler.post(runnable);
	}

	public void dismiss() {
		handler.post(stopRunnable);
	}

}
