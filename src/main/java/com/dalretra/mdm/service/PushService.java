/*
 * Fetches push messages for this device and shows them as notifications. Each start posts the
 * device token with jsoncallback "jsonp" to PUSH_SERVICE_URL. PushMessageHandler handles the
 * reply: it calls showNotification for each message and writes the message's key/value pair
 * through the shared editor into the "pushContent" preferences. notificationManager and editor are
 * set in onCreate and must exist before any reply arrives.
 */
package com.dalretra.mdm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.dalretra.mdm.activity.MDMActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DeviceUtil;
import com.dalretra.mdm.util.ResourcesUtil;

import java.util.HashMap;
import java.util.Map;

public class PushService extends Service {
    NotificationManager notificationManager;
    /**
     * Incremented after each notify, so every notification gets its own id starting at 1000 and
     * none replaces an earlier one. Being static, the count continues across service instances in
     * the same process.
     */
    static int notificationId = 1000;

    private AsyncHttpClient httpClient;
    private SharedPreferences preferences = null;
    /**
     * Shared with the response handlers, which put and commit through it.
     */
    SharedPreferences.Editor editor = null;

    // 显示推送消息通知，点击后进入MDMActivity
    static void showNotification(PushService service, String content) {
        // Uses the drawable named "logo" as icon, the message text as ticker, and the current time
        // as timestamp.
        Notification notification = new Notification(ResourcesUtil.getDrawResIndentifier("logo"), content,
                System.currentTimeMillis());
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(service, MDMActivity.class);
        notificationIntent.putExtra("notification_start", "notification_start");
        // Every notification uses request code 0 and an intent that differs only in extras, so all
        // of them share one PendingIntent.
        notification.setLatestEventInfo(service, content, content,
                PendingIntent.getActivity(service, 0, notificationIntent, 0));
        service.notificationManager.notify(notificationId++, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        preferences = getSharedPreferences("pushContent", MODE_PRIVATE);
        editor = preferences.edit();

        httpClient = new AsyncHttpClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求服务端的推送消息
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("devicetoken", DeviceUtil.getDeviceToken());
        dataMap.put("jsoncallback", "jsonp");
        RequestParams params = new RequestParams(dataMap);
        // The post is asynchronous: onStart returns at once and the reply reaches the handler
        // later.
        httpClient.post(Constants.PUSH_SERVICE_URL, params, new PushMessageHandler(this));
    }
}
