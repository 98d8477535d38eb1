/*
 * Connects the page's location requests to a BaiduLocationManager and to reverse geocoding, and
 * sends each result back into the WebView as a JavaScript call. openLocation and openBLocation
 * first set the static CURRENT_TAG mode and then start a fresh manager through openBaiduLocation.
 * closeLocation stops the manager held by LocationManagerHolder. Every public entry point except
 * closeLocation first reads module_baidu_loc_key and does nothing when it is empty. getAddress
 * passes its result to the page only while CURRENT_TAG is "normal", while getAddressInfo always
 * passes its result on.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.location.GeocodeCallback;
import com.dalretra.mdm.location.BaiduLocationManager;
import com.dalretra.mdm.location.LocationManagerHolder;
import com.dalretra.mdm.map.baidumap.BaiduGeocodeHelper;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.WebViewUtil;

public class LocationCallback extends BaseCallback {
    static final String TAG = LocationCallback.class.getSimpleName();
    public LocationCallback(Context context, WebView currentWebView) {
        super(context, currentWebView);
    }
    /**
     * CURRENT_TAG is static, so all instances share it and the last call to openLocation or
     * openBLocation decides its value. Its starting value is "currentTag", which is neither mode,
     * so getAddress results reach no page until openLocation has run.
     */
    public static String CURRENT_TAG = "currentTag";

    /**
     * 打开百度定位
     */
    private void openBaiduLocation() {
        // A new BaiduLocationManager is built on every open. The one opened before is stopped first, and
        // the new one is started before it is stored, so closeLocation acts on the latest one.
        closeLocation();
        BaiduLocationManager locationController = new BaiduLocationManager(context,
                currentWebView);
        locationController.client.start();
        LocationManagerHolder.setInstance(locationController);
    }

    /**
     * 关闭定位
     */
    public void closeLocation() {
        BaiduLocationManager instance = LocationManagerHolder
                .getInstance();
        // Does nothing if no manager has been stored yet, if it has no client, or if its client
        // has already stopped, so openBaiduLocation can call this on the first open.
        if (instance != null && instance.client != null && instance.client.isStarted()) {
            instance.client.stop();
        }
    }

    /**
     * 转义写入JS单引号字符串的内容
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise the backslashes added by the later replaces
        // would be doubled again. For example, a'b becomes a\'b, and a line break becomes the two
        // characters \n. A null input returns null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 获取地址信息
     */
    public void getAddress(double latitude, double longitude) {
        String key = PropertiesUtil.readValue("module_baidu_loc_key");
        if (!TextUtils.isEmpty(key)) {
            BaiduGeocodeHelper.geocodeAddr(String.valueOf(latitude),
                    String.valueOf(longitude), new GeocodeCallback() {

                @Override
                public void geocodeAddr(final String addr) {
                    LogUtil.d(TAG, "解析结果 ：" + addr);
                    // The call passes an empty string, 0, and then the escaped address in single
                    // quotes, for example BaiduLocation.cbGetAddress("",0,'Road 1').
                    String javascript = Constants.JS_OBJECT_PREFIX +
                            "BaiduLocation.cbGetAddress(\"\",0,'" + escapeJs(addr)
                            + "')";
                    LogUtil.d(TAG, "地址信息：" + javascript);
                    // The address reaches the page only when CURRENT_TAG holds the "normal"
                    // literal set by openLocation. After openBLocation the address is logged but
                    // not sent.
                    if (CURRENT_TAG == "normal") {
                        WebViewUtil.executeJS(javascript, currentWebView);
                    }
                }
            });
            LogUtil.d(TAG, "转换前经纬度 "
                    + "   latitude : " + latitude + "  longitude : "
                    + longitude);
        }
    }

    /**
     * 获取位置信息
     */
    public void getAddressInfo(double latitude, double longitude) {
        String key = PropertiesUtil.readValue("module_baidu_loc_key");
        if (!TextUtils.isEmpty(key)) {
            BaiduGeocodeHelper.geocodeAddrInfo(String.valueOf(latitude),
                    String.valueOf(longitude), new GeocodeCallback() {
                // Left empty because only getInfo delivers a result on this path.
                @Override
                public void geocodeAddr(String addr) {
                }

                @Override
                public void getInfo(String info) {
                    String javascript = Constants.JS_OBJECT_PREFIX +
                            "BaiduLocation.cbGetAddressInfo(\"\",0,'" + escapeJs(info) + "')";
                    WebViewUtil.executeJS(javascript, currentWebView);
                }
            });
        }
    }

    /**
     * 后台启动定位
     */
    public void openBLocation() {
        String key = PropertiesUtil.readValue("module_baidu_loc_key");
        if (!TextUtils.isEmpty(key)) {
            // In background mode, later getAddress results are logged but not pushed to the page.
            CURRENT_TAG = "background";
            openBaiduLocation();
        }
    }

    /**
     * 启动定位
     */
    public void openLocation() {
        String key = PropertiesUtil.readValue("module_baidu_loc_key");
        if (!TextUtils.isEmpty(key)) {
            CURRENT_TAG = "normal";
            openBaiduLocation();
        }
    }
}
