/*
 * Builds and configures a Baidu LocationClient, then registers on it either the internal
 * LocationReceiver, with the WebView kept for it, or a listener the caller supplies. The client is
 * configured but not started here.
 */
package com.dalretra.mdm.location;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务管理类
 */
public class BaiduLocationManager {

    public static String TAG = BaiduLocationManager.class.getSimpleName();

    /** 定位服务 */
    public LocationClient client;

    /** WebView对象 */
    WebView webView;

    /** 定位监听者 */
    private LocationReceiver receiver = new LocationReceiver(this);

    private static int TIMEOUT_MS = 10 * 1000;

    /**
     * 构造函数
     * @param ctx 应用程序上下文
     * @param webView WebView对象
     */
    public BaiduLocationManager(Context ctx, WebView webView) {
        // initClient runs first so client exists before a listener is registered on it.
        initClient(ctx);

        this.webView = webView;
        client.registerLocationListener(receiver);
    }

    /**
     * 构造函数
     * @param ctx 应用程序上下文
     * @param listener 定位监听者
     */
    public BaiduLocationManager(Context ctx, BDLocationListener listener) {
        initClient(ctx);

        client.registerLocationListener(listener);
    }

    /**
     * 初始化定位服务
     */
    private void initClient(Context ctx) {
        client = new LocationClient(ctx);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);            // 是否打开gps发定位
        option.setCoorType("bd09ll");       // 设置返回值的坐标类型
        option.setProdName("MDMA_Platform");    // 设置产品线名称
        option.setAddrType("all");          // 设置地址信息，默认无地址信息
        option.disableCache(true);          // 是否关闭缓存

        client.setLocOption(option);
    }

    /**
     * 停止位置更新
     */
    public final void stop() {
        // A client that was never started is neither stopped nor set to null; a stopped one is
        // dropped, so a second stop does nothing.
        if (client != null && client.isStarted()) {
            client.stop();
            client = null;
        }
    }
}
