/*
 * Answers page queries about the bundled app and its stored push messages. Push messages live in
 * the private "pushContent" preferences, keyed by message id, and are listed or deleted from
 * there. Each answer is returned through a WidgetOne.* JavaScript callback.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.StringUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class WidgetOneCallback extends BaseCallback {
    private static final String TAG = WidgetOneCallback.class.getSimpleName();

    private SharedPreferences sharedPrefs;

    public WidgetOneCallback(Context context, WebView webView) {
        super(context, webView);
        sharedPrefs =
                context.getSharedPreferences("pushContent",
                        Context.MODE_PRIVATE);
    }

    public void getCurrentWidgetInfo() {
        String result = "";

        try {
            // Reads the packaged www/config.xml in one read sized by available(); on failure an
            // empty string is still passed to FileUtils.getWidgetInfo.
            InputStream in = context.getResources().getAssets().open("www/config.xml");
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.getWidgetInfo(result, currentWebView);
    }

    public void deletePushMsg(String msgID) {
        // Deleting an id that is not stored changes nothing, and the page always gets status 0.
        sharedPrefs.edit().remove(msgID).commit();
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                + "WidgetOne.cbDeletePushMsg(0, 0, 0)", currentWebView);
    }

    public void getPushMsg() {
        Map<String, ?> result = sharedPrefs.getAll();
        String json = result.toString();
        // Every stored value must be a String holding one JSON object. The values are joined with
        // commas into an array, so {"a":1} and {"b":2} give [{"a":1},{"b":2}], and deleteCharAt
        // drops the trailing comma. With no entries, the map's toString, "{}", is sent instead.
        if (result.keySet().size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (String key : result.keySet()) {
                sb.append((String) result.get(key) + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
            LogUtil.d(TAG, "push msg:" + sb.toString());
            json = sb.toString();
        }
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                + "WidgetOne.cbGetPushMsg(0, 0, '" + StringUtil.checkJsonStr(json) + "')", currentWebView);
    }

    public void exit() {
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Window.close(-1)",
                currentWebView);
    }

    public void getPlatform() {
        // Reports 1 whenever the OS release string is present and -1 otherwise.
        int platformCode = Build.VERSION.RELEASE == null ? -1 : 1;
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                + "WidgetOne.cbGetPlatform(0, 0, " + platformCode + ")",
                currentWebView);
    }
}
