/*
 * Has AlarmManager start BackgroundService repeatedly, passing the user id, token and report
 * interval as extras, and stops it again. start and stop both use request code 0 with the same
 * component. Extras do not count when PendingIntents are matched, so the bare intent built in stop
 * matches the one start registered.
 */
package com.dalretra.mdm.callback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dalretra.mdm.service.BackgroundService;

import java.util.Calendar;
import java.util.Date;

public class BackgroundServiceCallback extends BaseCallback {
	private PendingIntent mPendingIntent;
	private AlarmManager mAlarmManager;
	private Intent mIntent;
	
	public BackgroundServiceCallback(Context context, WebView webView) {
		super(context, webView);
		
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**
	 * 启动后台服务
	 * @param uploadPoolTime
	 */
	public void start(String userId, String userToken, long uploadPoolTime) {
		mIntent = new Intent(context, BackgroundService.class);
		mIntent.putExtra("userId", userId);
		mIntent.putExtra("userToken", userToken);
		// 执行上报的间隔时间
		mIntent.putExtra("uploadPoolTime", uploadPoolTime);
		
		// 获得 PendingIntent
		mPendingIntent = PendingIntent.getService(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Any earlier schedule is cancelled first; the service is then started now, waking the
		// device under RTC_WAKEUP, and again every uploadPoolTime milliseconds.
		Date date = Calendar.getInstance().getTime();
		
		// 取消 闹铃
		mAlarmManager.cancel(mPendingIntent);
		// 设置闹铃 AlarmManager.RTC_WAKEUP
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), uploadPoolTime, mPendingIntent);
		
		
	}
	
	/**
	 * 停止后台服务
	 */
	public void stop() {
		Intent intent = new Intent(context, BackgroundService.class);
		
		mAlarmManager.cancel(PendingIntent.getService(context, 0, intent, 0));
		context.stopService(intent);
	}
	
}
