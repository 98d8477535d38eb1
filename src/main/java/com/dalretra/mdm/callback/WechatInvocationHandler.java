/*
 * Wraps a target in a dynamic proxy so that every interface call first checks that WeChat is
 * installed. When it is not, the page receives Wechat.cbSend with status 1 and the target is never
 * called; otherwise the call goes through unchanged.
 */
package com.dalretra.mdm.callback;

import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.DeviceUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WechatInvocationHandler implements InvocationHandler {

    private WebView currentWebView;

    private Object target;

    public WechatInvocationHandler(Object target, WebView currentWebView) {
        this.target = target;
        this.currentWebView = currentWebView;
    }

    public Object getProxy() {
        // The proxy implements only the interfaces the target's class declares directly, so
        // callers must cast it to one of those, such as WeChatI.
        return Proxy.newProxyInstance(Thread.currentThread()
                .getContextClassLoader(), target.getClass().getInterfaces(),
                this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object result = null;
        if (!DeviceUtil.appHasInstalled(WeChatCallback.MM_PACKAGENAME)) {
            WebViewUtil
                    .executeJS(Constants.JS_OBJECT_PREFIX
                            + "Wechat.cbSend(0, 2, 1)", currentWebView);
        } else {
            result = method.invoke(target, args);
        }
        return result;
    }

}
