/*
 * Schedules and cancels broadcast alarms that fire the action com.tmeobi.mdm.set_alarm_time, with
 * the operation's parameters as extras. Each set method takes a new request code from the shared
 * static counter and builds the intent and PendingIntent into mIntent and mPendingIntent. It then
 * stores the code in the alarmContent preferences under a key made from its arguments and
 * schedules the alarm through setAlarm. The matching cancel method reads the code back under the
 * same key and rebuilds an equal PendingIntent so AlarmManager can cancel it. Because the wrap
 * step writes those shared fields, it must run before setAlarm or cancel.
 */
package com.dalretra.mdm.callback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.dalretra.mdm.component.SharedPrefsHelper;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmCallback extends BaseCallback {
	private static final String TAG = AlarmCallback.class.getSimpleName();
	/**
	 * Last request code handed out; it is static, so it is shared by every instance and only
	 * grows.
	 */
	private static int count = 0;
	private AlarmManager mAlarmManager;
	private SharedPreferences mAlarmPreferences;
	private Intent mIntent;
	private PendingIntent mPendingIntent;
	
	public AlarmCallback(Context context, WebView webView) {
		super(context, webView);
		
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAlarmPreferences = context.getSharedPreferences("alarmContent", Context.MODE_PRIVATE);
		// Starts the counter at the largest stored request code so a new alarm does not reuse a
		// code still held in preferences; for example, stored codes 2 and 5 make the next alarm
		// use 6.
		for (Object requestCode : mAlarmPreferences.getAll().values()) {
			count = Math.max(count, (Integer) requestCode);
		}
	}
	
	/**
	 * 只执行一次的闹铃
	 * @param opCode
	 * @param type 
	 * @param startExecTime
	 */
	public void setUnique(int opCode, int type, String startExecTime) {
		++count;
		wrapUnique(count, opCode, type, startExecTime);
		// The key joins the arguments with underscores, so opCode 3 and type 0 give 3_0_ followed
		// by startExecTime; cancelUnique must build the identical key to find this code.
		SharedPrefsHelper.putIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime, count);
		setAlarm(type, startExecTime, 0);
	}

	/**
	 *  每固定一状态执行一次的 闹铃
	 * @param opCode
	 * @param type
	 * @param startExecTime
	 * @param intervalTime
	 */
	public void setFixedTime(int opCode, int type, String startExecTime, long intervalTime) {
		++count;
		wrapFixedIntent(count, opCode, type, startExecTime, intervalTime);
		SharedPrefsHelper.putIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime + "_" + intervalTime, count);
		setAlarm(type, startExecTime, intervalTime);
	}

	/**
	 * 固定时间内 重复执行闹铃
	 * @param opCode
	 * @param type
	 * @param startExecTime
	 * @param intervalTime
	 * @param startTime
	 * @param endTime
	 */
	public void setRepeat(int opCode, int type, String startExecTime, long intervalTime, String startTime, String endTime) {
		// startTime and endTime only travel as extras; the alarm itself is scheduled exactly as in
		// setFixedTime.
		++count;
		wrapRepeatIntent(count, opCode, type, startExecTime, intervalTime, startTime, endTime);
		SharedPrefsHelper.putIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime + "_" + intervalTime + "_" + startTime + "_" + endTime, count);
		setAlarm(type, startExecTime, intervalTime);
	}
	
	public void cancelUnique(int opCode, int type, String startExecTime) {
		// All these alarms share one intent action, and extras do not count when PendingIntents
		// are matched, so the stored request code is what ties this cancel to the alarm set
		// earlier.
		int requestCode = SharedPrefsHelper.getIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime);
		wrapUnique(requestCode, opCode, type, startExecTime);
		mAlarmManager.cancel(mPendingIntent);
	}

	public void cancelFixedTime(int opCode, int type, String startExecTime, long intervalTime) {
		int requestCode = SharedPrefsHelper.getIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime + "_" + intervalTime);
		wrapFixedIntent(requestCode, opCode, type, startExecTime, intervalTime);
		mAlarmManager.cancel(mPendingIntent);
	}

	public void cancelRepeat(int opCode, int type, String startExecTime, long intervalTime, String startTime, String endTime) {
		int requestCode = SharedPrefsHelper.getIntPref(mAlarmPreferences, opCode + "_" + type + "_" + startExecTime + "_" + intervalTime + "_" + startTime + "_" + endTime);
		wrapRepeatIntent(requestCode, opCode, type, startExecTime, intervalTime, startTime, endTime);
		mAlarmManager.cancel(mPendingIntent);
	}

	/**
	 * startExecTime must match yyyy-MM-dd HH:mm:ss; on a parse error the failure is logged and
	 * nothing is scheduled. An intervalTime of 0 gives a single alarm, and any other value gives a
	 * repeating one with that interval in milliseconds, using type as the AlarmManager alarm type.
	 */
	private void setAlarm(int type, String startExecTime, long intervalTime) {
		Date date = null;
		try {
			SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdfParse.parse(startExecTime);
		} catch (ParseException e) {
			date = Calendar.getInstance().getTime();
			
			LogUtil.e(TAG, "解析时间出现错误, " + e.getMessage());

			return;
		}
		
		if(intervalTime != 0) {
			// 设置闹铃
            mAlarmManager.setRepeating(type, date.getTime(), intervalTime, mPendingIntent);
		} else {
			mAlarmManager.set(type, date.getTime(), mPendingIntent);
		}
	}
	
	private void wrapUnique(int requestCode, int opCode, int type, String startExecTime) {
		// 包装 intent
		mIntent = new Intent("com.tmeobi.mdm.set_alarm_time");
		
		mIntent.putExtra("opCode", opCode);
		mIntent.putExtra("type", type);
		mIntent.putExtra("alarmType", Constants.ALARM_ONLY_ONCE);
		mIntent.putExtra("startExecTime", startExecTime);
		
		// 获得 PendingIntent
		mPendingIntent = PendingIntent.getBroadcast(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void wrapFixedIntent(int requestCode, int opCode, int type, String startExecTime, long intervalTime) {
		mIntent = new Intent("com.tmeobi.mdm.set_alarm_time");
		mIntent.putExtra("opCode", opCode);
		mIntent.putExtra("type", type);
		mIntent.putExtra("startExecTime", startExecTime);
		mIntent.putExtra("intervalTime", intervalTime);
		mIntent.putExtra("alarmType", Constants.ALARM_FIXED_TIME);
		mPendingIntent = PendingIntent.getBroadcast(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void wrapRepeatIntent(int requestCode, int opCode, int type, String startExecTime, long intervalTime, String startTime, String endTime) {
		mIntent = new Intent("com.tmeobi.mdm.set_alarm_time");
		mIntent.putExtra("opCode", opCode);
		mIntent.putExtra("type", type);
		mIntent.putExtra("startExecTime", startExecTime);
		mIntent.putExtra("intervalTime", intervalTime);
		mIntent.putExtra("alarmType", Constants.ALARM_REPEAT_TIME);
		mIntent.putExtra("startTime", startTime);
		mIntent.putExtra("endTime", endTime);
		mPendingIntent = PendingIntent.getBroadcast(context, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
}
