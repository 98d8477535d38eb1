/*
 * Gives pages three sound actions: the notification tone, the system sound recorder and the report
 * of a recording. startRecord only launches the recorder; the hosting activity must route the
 * answer to onResult, which turns the returned URI into a path and calls the page.
 */
package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

public class AudioCallback extends BaseCallback {

	public AudioCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	public AudioCallback(Context context) {
		super(context);
	}

	/**
	 * 播放系统默认的提示音
	 */
	public void playDefaultUri() {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null; then nothing plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * 开始录音，录好的声音回到 Activity 的 onActivityResult (请求码 4)
	 */
	public void startRecord() {
		// context must be an Activity for the cast below to succeed.
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		((Activity) context).startActivityForResult(intent, Constants.OPEN_AUDIO_REQUEST_CODE);
	}

	/**
	 * MDMActivity.onActivityResult, request 4: the recording goes to the page as
	 * Audio.cbStartRecord(0, 0, 'path'), its file path where the media store gives one, else its URI;
	 * a cancelled one hands over nothing.
	 */
	public void onResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			String path = data.getData().toString();
			// Asks the media store for the DATA column of just that URI.
			Cursor cursor = context.getContentResolver().query(data.getData(),
					new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					path = cursor.getString(0);
				}
				// Closed whether or not a row was read.
				cursor.close();
			}
			WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Audio.cbStartRecord(0, 0, '"
					+ StringUtil.checkJsonStr(path) + "')");
		}
	}
}
