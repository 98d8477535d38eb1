/*
 * Launches the system camera to take a photo into a new file under /DCIM/Camera, keeping that
 * file's path in a static field so code handling the activity result can find it. Without an SD
 * card it only shows a toast.
 */
package com.dalretra.mdm.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.StringUtil;

import java.io.File;

public class CameraCommand extends Command {
	
	public CameraCommand(Context context) {
		super(context);
	}
	
	public static String CAMERA_CAPTURE_SAVE_PATH = ""; 		//相机拍照照片保存的路径，用于相机拍照完成后使用
	@Override
	public void execute() {
		if (SDCardUtil.isAvailable()) {
			File dir 		= FileUtils.createDir("/DCIM/Camera");
			File destFile   = FileUtils.createNewFile(dir,StringUtil.generatePhotoFileName());
			// Overwritten on every execute and shared by all instances, so only the latest
			// capture's path is held.
			CAMERA_CAPTURE_SAVE_PATH = destFile.getPath();
			
			// EXTRA_OUTPUT makes the camera app write the full image into destFile; request code 1
			// marks the result as this capture, and context must be an Activity for the cast.
			Intent cameraIntent = new Intent();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
			cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity)context).startActivityForResult(cameraIntent, 1);
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(
							ResourcesUtil
									.getStringResIndentifier("sdcard_not_found")),
					Toast.LENGTH_LONG).show();
		}
		
	}
}
