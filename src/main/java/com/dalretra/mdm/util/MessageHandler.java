/*
 * Routes UI work and page callbacks through one shared Handler, so callers on any thread can post
 * messages and have them run on the handler's Looper. Callers post through the static sendMessage
 * or sendCloseDialogMsg, and handleMessage dispatches on what. Depending on the code, it shows or
 * dismisses an MDMDialog, shows a toast or an alert, finishes the activity, starts Weibo
 * authorization, or runs a JavaScript callback through WebViewUtil.executeJS. setContext must be
 * called before any message that needs mContext.
 */
package com.dalretra.mdm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalretra.mdm.view.MDMDialog;
import com.dalretra.mdm.weibo.SinaAuthListener;
import com.dalretra.mdm.weibo.utils.ShareManager;

public class MessageHandler extends Handler {
	/** A confirm dialog's button (arg1) goes to the page as Window.cbConfirm. */
	public static final int MODAL_DIALOG_CALLBACK = 3;
	/** An action sheet's item (arg1) goes to the page as Window.cbActionSheet. */
	public static final int ACTION_SHEET_CALLBACK = 9;
	/**
	 * Built in the static initializer by the no-argument Handler constructor, so it is tied to the
	 * Looper of the thread that first loads this class.
	 */
	private static MessageHandler instance;
	private Context mContext;
	/**
	 * Holds the one MDMDialog this handler tracks: showMDMDialog replaces it and dismissDialog
	 * closes it.
	 */
	private MDMDialog mDialog;

	static {
		instance = new MessageHandler();
	}

	private MessageHandler() {
	}

	/**
	 * Exceptions from dismiss are printed and swallowed, so handleMessage keeps running.
	 */
	private void dismissDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static MessageHandler getInstance() {
		return instance;
	}

	/**
	 * Reads player_url, current_time and video_percent from the bundle and passes them as one
	 * single-quoted JSON argument to Player.cbExit(0, 1, ...). For example, percent 42 becomes
	 * "videoPercent":"42".
	 */
	private void playerExit(Message message) {
		Bundle bundle = message.getData();
		String playerUrl = bundle.getString("player_url");
		String currentTime = bundle.getString("current_time");
		int percent = bundle.getInt("video_percent");

		String json = StringUtil.generateJSON(new String[] { "playUrl",
				"currentTime", "videoPercent" },
				new String[] { escapeJsonValue(playerUrl),
						escapeJsonValue(currentTime), percent + "" });
		WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
				 + "Player.cbExit(0, 1, " + json + ")");
	}

	/**
	 * Null and empty values are returned unchanged, because checkJsonStr turns an empty string
	 * into null.
	 */
	private static String escapeJsonValue(String value) {
		return TextUtils.isEmpty(value) ? value : StringUtil.checkJsonStr(value);
	}

	/**
	 * arg becomes arg1 and arg2 is 0. For example, sendMessage(MODAL_DIALOG_CALLBACK, 1) leads
	 * handleMessage to run Window.cbConfirm(0, 0, 1).
	 */
	public static void sendMessage(int what, int arg) {
		instance.obtainMessage(what, arg, 0).sendToTarget();
	}

	public static void sendCloseDialogMsg() {
		Message message = MessageHandler.getInstance().obtainMessage();
		// Matches CLOSE_DIALOG_MESSAGE in handleMessage, which dismisses the current MDMDialog.
		message.what = Constants.CLOSE_DIALOG_MESSAGE;
		MessageHandler.getInstance().sendMessage(message);
	}

	/**
	 * Builds the alert from the alert_title, alert_message and alert_button bundle keys, with a
	 * single negative button that cancels the dialog.
	 */
	private void showAlertDialog(Message message) {
		Bundle bundle = message.getData();
		String dialogTitle = bundle.getString("alert_title");
		String dialogMsg = bundle.getString("alert_message");
		String btnTitle = bundle.getString("alert_button");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(dialogTitle).setMessage(dialogMsg);
		builder.setNegativeButton(btnTitle,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Any dialog still showing is dismissed before the new one is built, so at most one tracked
	 * MDMDialog is visible.
	 */
	private void showMDMDialog(Message message) {
		Bundle bundle = message.getData();
		String type = bundle.getString("type");
		String msg = bundle.getString("message");
		int duration = bundle.getInt("duration");
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = new MDMDialog(mContext, msg, duration);
			mDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A what value that matches no case is ignored.
	 */
	public void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case Constants.OPEN_DIALOG_MESSAGE:
			showMDMDialog(message);
			break;
		case Constants.CLOSE_DIALOG_MESSAGE:
			dismissDialog();
			break;
		case MODAL_DIALOG_CALLBACK:
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.cbConfirm(0, 0, " + message.arg1 + ")");
			break;
		case ACTION_SHEET_CALLBACK:
			// Unlike cbConfirm, the item index is quoted, so the page receives it as a string.
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.cbActionSheet('', 2, '" + message.arg1 + "')");
			break;
		// Casts mContext to Activity, so setContext must have received an Activity for this
		// message.
		case Constants.CLOSE_MDM_MESSAGE:
			((Activity) mContext).finish();
			break;
		case Constants.LOAD_WEIBO_SHARE:
			ShareManager.weibo.authorize(mContext, new SinaAuthListener(mContext));
			break;
		// message.obj must be a String, or the cast fails.
		case Constants.TOAST_INFO:
			Toast.makeText(mContext, (String) message.obj, Toast.LENGTH_SHORT)
					.show();
			break;
		case Constants.ALERT_DIALOG_MEESAGE:
			showAlertDialog(message);
			break;
		case Constants.PLAYER_BACK_KEY_PROGRESSED:
			playerExit(message);
			break;
		}
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

}
