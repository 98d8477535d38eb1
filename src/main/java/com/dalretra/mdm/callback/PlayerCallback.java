/*
 * Starts video playback for the page. The play overloads that take a url open PlayerActivity, and
 * playSection starts FloatVideoService to show video in a given region. The controls with no url
 * (pause, play, the three seek steps, and destoryPlayer's first step) call static methods of
 * VideoRelativeLayout, so they do not depend on any state in this object. Only play(url) and
 * play(url, percent) require module_dalretra_player_key; the overloads that take a fullscreen flag
 * start the player without checking it.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalretra.mdm.player.PlayerActivity;
import com.dalretra.mdm.service.FloatVideoService;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.view.VideoRelativeLayout;

/**
 * 播放器
 * 
 */
public class PlayerCallback {
	private Context context;

	public PlayerCallback(Context context) {
		super();
		this.context = context;
	}

	public void play(String url, boolean flag) {
		Intent intent = new Intent(context, PlayerActivity.class);
		// The mobile_type extra carries the same string as its key.
		intent.putExtra("mobile_type", "mobile_type");
		intent.putExtra("url", url);
		// play(url) and play(url, percent) leave out player_fullscreen, so PlayerActivity falls
		// back to whatever default it reads for that extra.
		intent.putExtra("player_fullscreen", flag);
		context.startActivity(intent);
	}

	public void play(String url) {
		// 获取模块key值
		String key = PropertiesUtil.readValue("module_dalretra_player_key");
		// Without module_dalretra_player_key the call silently does nothing.
		if (!TextUtils.isEmpty(key)) {
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("mobile_type", "mobile_type");
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}

	public void play(String url, int percent) {
		// 获取模块key值
		String key = PropertiesUtil.readValue("module_dalretra_player_key");
		if (!TextUtils.isEmpty(key)) {
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("mobile_type", "mobile_type");
			intent.putExtra("url", url);
			intent.putExtra("video_percent", percent);
			context.startActivity(intent);
		}
	}

	/**
	 * @param flag
	 *            横屏全屏
	 */
	public void play(String url, int percent, boolean flag) {
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra("mobile_type", "mobile_type");
		intent.putExtra("url", url);
		intent.putExtra("video_percent", percent);
		intent.putExtra("player_fullscreen", flag);
		context.startActivity(intent);
	}

	public void playSection(String url, int xCoordinate, int yCoordinate,
			int sectionWidth, int sectionHeight) {
		Intent intent = new Intent();
		intent.setClass(context, FloatVideoService.class);
		intent.putExtra("url", url);
		intent.putExtra("xCoordinate", xCoordinate);
		// The y value is stored under the key "yCooridnate", spelled exactly as shown; anything
		// reading this intent must use that same key.
		intent.putExtra("yCooridnate", yCoordinate);
		intent.putExtra("sectionWidth", sectionWidth);
		intent.putExtra("sectionHeight", sectionHeight);
		context.startService(intent);
	}

	public void playSection(String url, int xCoordinate, int yCoordinate,
			int sectionWidth, int sectionHeight, int videoPercent) {
		Intent intent = new Intent();
		intent.setClass(context, FloatVideoService.class);
		intent.putExtra("url", url);
		intent.putExtra("xCoordinate", xCoordinate);
		intent.putExtra("yCooridnate", yCoordinate);
		intent.putExtra("sectionWidth", sectionWidth);
		intent.putExtra("sectionHeight", sectionHeight);
		// This is the same as the first playSection, plus a starting video_percent.
		intent.putExtra("video_percent", videoPercent);
		context.startService(intent);
	}

	public void destoryPlayer() {
		// Playback in VideoRelativeLayout is stopped before FloatVideoService is stopped.
		VideoRelativeLayout.stop();
		Intent i = new Intent();
		i.setClass(context, FloatVideoService.class);
		context.stopService(i);
	}
	
	/**
	 * 暂停播放
	 */
	public void pause(){
		VideoRelativeLayout.pause();
	}
	
	/**
	 * 继续播放
	 */
	public void play(){
		VideoRelativeLayout.play();
	}
	
	/**
	 * 拖动进度条，视频播放暂停
	 */
	public void onStartTrackingTouch(){
		VideoRelativeLayout.beginSeek();
	}
	
	/**
	 * 拖动中，记下播放位置（毫秒），onStopTrackingTouch时跳到该位置
	 */
	public void onProgressChanged(int percent){
		VideoRelativeLayout.setSeekPosition(percent);
	}
	
	/**
	 * 拖动结束，当前位置播放
	 */
	public void onStopTrackingTouch(){
		VideoRelativeLayout.seekToSavedPosition();
	}
}
