/*
 * Answers the page's network queries by reading the state through NetUtils and calling
 * Net.cbNetState or Net.cbNetAvailable back in the same WebView.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.NetUtils;
import com.dalretra.mdm.util.WebViewUtil;

public class NetCallback extends BaseCallback {

    public NetCallback(Context context, WebView currentWebView){
        super(context ,currentWebView);
    }

    /**
     * 判断当前网络状态
     */
    public void getNetState() {
        String netState = NetUtils.getNetState(context);
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Net.cbNetState(0,1,'"
                + netState + "')", currentWebView);

    }

    public void isNetworkAvailable() {
        boolean availableFlag = NetUtils.isNetworkAvailable(context);
        // The boolean is joined into the string, so the page receives the text 'true' or 'false'
        // inside quotes, not a JavaScript boolean.
        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Net.cbNetAvailable(0,1,'"
                + availableFlag + "')",  currentWebView);
    }
}
