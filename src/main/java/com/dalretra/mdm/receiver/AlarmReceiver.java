/*
 * Handles the alarm broadcast with action "com.tmeobi.mdm.set_alarm_time" and ignores every other
 * action. For a recurring alarm (alarmType 1) it first checks that the current time lies inside
 * the startTime–endTime window. It then plays the default sound through AudioCallback and opens
 * MDMActivity, passing on the alarm's opCode and alarmType.
 */
package com.dalretra.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.AudioCallback;
import com.dalretra.mdm.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 获取闹钟广播，并发送通知给用户
 *
 */

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Rebuilt from the receiving context on every broadcast, so no player state carries over
     * between alarms.
     */
    private AudioCallback audioCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        audioCallback = new AudioCallback(context);
        String action = intent.getAction();
        if("com.tmeobi.mdm.set_alarm_time".equals(action)){
            int type = intent.getIntExtra("alarmType", 0);
            // 循环提醒
            if(1 == type){
                String startTime = intent.getStringExtra("startTime");
                String endTime = intent.getStringExtra("endTime");
                // Formatted as zero-padded "HH:mm", so plain string comparison with startTime and
                // endTime follows clock order.
                String currentDate = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                LogUtil.d(TAG, "循环提醒执行,start:" + startTime + ";end:" + endTime + ";currentDate:" + currentDate);

                // 当前时间不在提醒时间段内，不进行循环提醒
                if(currentDate.compareTo(startTime) < 0 || currentDate.compareTo(endTime) > 0){
                    // Outside the window nothing plays and no activity starts. With a window of
                    // "08:00" to "18:00", "07:59" compares below the start and "18:01" compares
                    // above the end, so both exit here, while "12:05" continues.
                    return;
                }
            }
            // 播放默认的声音
            audioCallback.playDefaultUri();

            Intent alarmIntent = new Intent(context, MDMActivity.class);
            alarmIntent.putExtra("alarmTrigger", "alarmTrigger");
            int opCode = intent.getIntExtra("opCode", 0);
            alarmIntent.putExtra("opCode", opCode);
            // Read from the same "alarmType" extra as type, with the same default of 0, and
            // forwarded unchanged.
            int alarmType = intent.getIntExtra("alarmType", 0);
            alarmIntent.putExtra("alarmType", alarmType);

            // NEW_TASK is needed because the activity is started from a receiver's context rather
            // than from an activity.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);
        }

    }
}
