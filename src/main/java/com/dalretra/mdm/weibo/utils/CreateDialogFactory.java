/*
 * Maps dialog ids to dialogs as AlertDialogFactory does, but getSpecAlertDialog is public, so
 * callers can pass any id and get the confirm-button builder. A single View is also held in a
 * static field behind a getter and setter, shared by every caller.
 */
package com.dalretra.mdm.weibo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.weibo.Constants;

public class CreateDialogFactory {
	
	/**
	 * Only set and returned here; nothing in this class reads it.
	 */
	private static View editDialogView;
	
	public static View getEditDialogView() {
		return editDialogView;
	}

	public static void setEditDialogView(View editDialogView) {
		CreateDialogFactory.editDialogView = editDialogView;
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param id
	 * @return Dialog
	 */
	public static Dialog getDialog(Context context,int id){
		Dialog dialog = null;
		// Authentication and submit ids are the only cases; each uses its own title resource and
		// the same id again for the builder.
		switch (id) {
		case Constants.WEIBO_AUTHENTICATION:
			//认证对话框
			dialog = getSpecAlertDialog(
					context,
					ResourcesUtil.getStringResIndentifier("is_authentication"),Constants.WEIBO_AUTHENTICATION
			).create();
			break;
		case Constants.SUBMIT_DATA:
			dialog = getSpecAlertDialog(
					context,
					ResourcesUtil.getStringResIndentifier("submit_data"),Constants.SUBMIT_DATA
			).create();
			break;
		// Other ids return null instead of a dialog.
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 创建特定的对话框
	 * @param context
	 * @param message
	 * @param dialogId
	 * @return AlertDialog.Builder
	 */
	public static AlertDialog.Builder getSpecAlertDialog(final Context context,int message,final int dialogId){
		AlertDialog.Builder builder = null;
		// Cancelability follows the id: true for authentication, false for submit; neither gets a
		// button.
		if(Constants.WEIBO_AUTHENTICATION == dialogId){
			builder = new AlertDialog.Builder(context)
					.setIcon(null)
					.setCancelable(true)
					.setTitle(message);
		}else if(Constants.SUBMIT_DATA == dialogId){
			builder = new AlertDialog.Builder(context)
					.setIcon(null)
					.setCancelable(false)
					.setTitle(message);
		}else{
			// Any other id gets a confirm button calling removeDialog with that id, so the context
			// must be an Activity or the click throws ClassCastException.
			builder = new AlertDialog.Builder(context)
					.setIcon(null)
					.setCancelable(false)
					.setTitle(message)
					.setPositiveButton(ResourcesUtil.getStringResIndentifier("registry_dialog_btn_confirm"), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity)context).removeDialog(dialogId);
						}
					});
		}
		return builder;
	}
}
