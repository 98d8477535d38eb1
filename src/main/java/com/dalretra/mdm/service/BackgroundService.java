/*
 * Each time it is started, the service records the user's credentials and requests one location
 * fix. The fix arrives at BackgroundLocationListener, which reads httpClient, locationClient,
 * userId and userToken from this service to post the sign-in. httpClient and preferences are
 * created in onCreate, so they exist before onStart runs.
 */
package com.dalretra.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.baidu.location.BDLocationListener;
import com.dalretra.mdm.location.BaiduLocationManager;
import com.dalretra.mdm.location.LocationManagerHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.MDMPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 网络用户签到时，得到百度地图位置并上传数据至服务器
 *
 */
public class BackgroundService extends Service {
    final static String TAG = BackgroundService.class.getSimpleName();
    /**
     * These package-private fields are shared with the listener classes in this package.
     */
    AsyncHttpClient httpClient = null;
    BaiduLocationManager locationClient = null;
    String userId = null;
    String userToken = null;
    private SharedPreferences preferences = null;

    // 百度地图定位监听器
    private BDLocationListener locationListener = new BackgroundLocationListener(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 上传对象
        httpClient = new AsyncHttpClient();
        preferences = getSharedPreferences("user", MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "Background Service stops");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            this.userId = intent.getStringExtra("userId");
            this.userToken = intent.getStringExtra("userToken");
            MDMPreference.storeStringKey(preferences, "userId", userId);
            MDMPreference.storeStringKey(preferences, "userToken", this.userToken);
        } catch (Exception ex) {
            this.userId = MDMPreference.getStringKey(preferences, "userId");
            this.userToken = MDMPreference.getStringKey(preferences, "userToken");
        }
        // 获取地理位置信息，并上传到服务器
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        LogUtil.d(TAG, "upload the current position, currentTime:" + currentTime);

        // A new location manager is built on every start and replaces the field. The listener
        // stops whichever client the field points to when a fix arrives.
        locationClient = new BaiduLocationManager(getApplicationContext(), locationListener);
        locationClient.client.start();
        // Also publishes the new client through LocationManagerHolder.
        LocationManagerHolder.setInstance(locationClient);
    }

}
