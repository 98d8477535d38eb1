/*
 * Starts the system camera with an output file under DCIM/Camera and later passes that file on for
 * processing. open creates the file, remembers its path in a static field and starts the capture
 * for a result. When the result arrives, onResult reads the same static field and hands the path
 * to CameraAsyncTask. open must therefore run before onResult, and the most recent open decides
 * which file is used.
 */
package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalretra.mdm.asynctask.CameraAsyncTask;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.StringUtil;

import java.io.File;

public class CameraCallback extends BaseCallback {

	/**
	 * Static so the static onResult can read it; it is empty until open succeeds, and each later
	 * open overwrites it.
	 */
	public static String CAMERA_CAPTURE_SAVE_PATH = "";

	public CameraCallback(Context context, WebView webview) {
		super(context, webview);
	}

	/**
	 * The context must be an Activity because of the cast below. The request code must match the
	 * one onResult is routed by. Without an SD card, only a toast with the sdcard_not_found string
	 * is shown.
	 */
	public void open() {
		if (SDCardUtil.isAvailable()) {
			// 指定照片的保存路径为/DCIM/Camera
			String sdcardPath = '/' + Environment.DIRECTORY_DCIM + "/Camera";
			String filePath = FileUtils.createDir(sdcardPath);
			String fileName = StringUtil.generatePhotoFileName();
			File outPutFile = FileUtils.createNewFile(filePath, fileName);
			// Stored before the camera starts so the path is already known when the result comes
			// back.
			CAMERA_CAPTURE_SAVE_PATH = outPutFile.getPath();
			Intent intent = new Intent();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(outPutFile));
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity) context).startActivityForResult(intent, Constants.OPEN_CAMERA_REQUEST_CODE);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							ResourcesUtil
									.getStringResIndentifier("sdcard_not_found")),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * MDMActivity.onActivityResult, request 1: the photo taken is rotated, recompressed and handed to
	 * the page (Camera.cbOpen) by CameraAsyncTask; a cancelled capture hands over nothing.
	 */
	public static void onResult(Context context, int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			// Uses the path saved by the most recent open.
			new CameraAsyncTask(context, CAMERA_CAPTURE_SAVE_PATH).execute();
		}
	}
}
