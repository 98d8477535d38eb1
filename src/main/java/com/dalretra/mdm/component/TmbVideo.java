/*
 * Records and plays video through other apps using intents, and maps a content URI to a file path.
 * Recording returns its result to the Activity's onActivityResult under the request code
 * Constants.VIDEO_RECORDING. getRealPathFromUri can turn such a URI into a path.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;

public class TmbVideo extends BaseComponent {

	private static final String TAG = TmbVideo.class.getSimpleName();

	public TmbVideo(Context context) {
		super(context);
	}

	/**
	 * 打开视频录制
	 */
	public void startRecord() {
		Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		((Activity) context).startActivityForResult(videoCaptureIntent, Constants.VIDEO_RECORDING);
	}

	/**
	 * 播放视频
	 * 
	 * @param path
	 *            视频路径
	 */
	public void playVideo(String path) {
		if (TextUtils.isEmpty(path)) {
			LogUtil.e(TAG, "播放地址为空！");
		} else {
			// 判断地址是否为路径
			if (path.startsWith("/")) {
				path = "file://" + path;
			}
			LogUtil.d(TAG, "播放地址 : " + path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The type is always video/mp4, whatever the file is.
			intent.setDataAndType(Uri.parse(path), "video/mp4");
			context.startActivity(intent);
		}
	}

	/**
	 * 从URI转换为路径
	 * 
	 * @param contentUri
	 *            URI
	 * @return String 文件路径
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String result = null;
		if (null != contentUri) {
			String[] proj = { MediaStore.Video.VideoColumns.DATA }; // 获取视频路径
			// managedQuery leaves the cursor to the Activity's lifecycle, so it is not closed
			// here; only the first row is read.
			Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
			cursor.moveToFirst();
			result = cursor.getString(columnIndex);
		}
		return result;
	}
}
