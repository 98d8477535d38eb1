package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;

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
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/**
	 * 开始录音，录好的声音回到 Activity 的 onActivityResult (请求码 4)
	 */
	public void startRecord() {
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		((Activity) context).startActivityForResult(intent, Constants.OPEN_AUDIO_REQUEST_CODE);
	}
}
