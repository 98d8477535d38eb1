package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

public class VideoCallback extends BaseCallback {

	private static final String TAG = "TmbVideo";

	public VideoCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	public VideoCallback(Context context) {
		super(context);
	}

	/**
	 * 开始录制视频
	 */
	public void startRecord() {
		// The recorded video comes back to the Activity's onActivityResult with request code 4096.
		LogUtil.i(TAG, "开始录制视频...");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		((Activity) context).startActivityForResult(intent, Constants.VIDEO_RECORDING);
	}

	public void play(String path) {
		if (TextUtils.isEmpty(path)) {
			LogUtil.e(TAG, "播放地址为空！");
			return;
		} else if (path.startsWith("/")) {
			path = "file://" + path;
		}
		LogUtil.d(TAG, "播放地址 : " + path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is always video/mp4, whatever the file's real format.
		intent.setDataAndType(Uri.parse(path), "video/mp4");
		context.startActivity(intent);
	}

	/**
	 * 从系统视频库获取视频
	 */
	public void pick() {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setType("video/*");
		 Intent destIntent = Intent.createChooser(intent, null);
		 ((Activity) context).startActivityForResult(destIntent, Constants.OPEN_VIDEO_REQUEST_CODE);
	}

	public String getRealPathFromUri(Uri contentUri) {
		String res = null;
		if (null != contentUri) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the Activity's lifecycle, so it is not closed here.
			// A null URI, or one with no row or no data column, returns null.
			Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && column_index != -1) {
				res = cursor.getString(column_index);
			}
		}
		return res;
	}

	/**
	 * MDMActivity.onActivityResult, requests 4096 (record, cbStartRecord) and 3 (pick, cbPick): the
	 * video's path goes to the page as Video.<cbMethod>(0, 0, 'path'); a cancelled one, or one without a
	 * path, hands over nothing.
	 */
	public void onResult(int resultCode, Intent data, String cbMethod) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			String path = getRealPathFromUri(data.getData());
			if (path != null) {
				WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Video." + cbMethod + "(0, 0, '"
						+ StringUtil.checkJsonStr(path) + "')");
			}
		}
	}
}
