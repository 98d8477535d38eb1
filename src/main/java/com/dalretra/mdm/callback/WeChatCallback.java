/*
 * Shares text and images to WeChat through the Tencent SDK on behalf of the web page, and reports
 * outcomes back by running Wechat.cbSend in currentWebView. The constructor registers the SDK
 * client only when wechat_app_id is configured. Both send methods then build a WXMediaMessage,
 * wrap it in a SendMessageToWX.Req and hand it to that client. The SDK later delivers the result
 * to onResp, which turns the response error code into the status passed to the page.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.ImageUtil;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.WebViewUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;
import java.net.URL;

public class WeChatCallback extends BaseCallback implements WeChatI,
        IWXAPIEventHandler {

    private static final String TAG = WeChatCallback.class.getSimpleName();

    /**
     * Edge length in pixels of the square thumbnail attached to image messages.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Package name that WechatInvocationHandler checks for before letting a call through.
     */
    public static final String MM_PACKAGENAME = "com.tencent.mm";

    /**
     * Stays null when no app id is configured.
     */
    private IWXAPI api;

    public WeChatCallback(Context context, WebView webView) {
        super(context, webView);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        String appId = PropertiesUtil.readValue("wechat_app_id");
        if (!TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(context, appId, false);
            api.registerApp(appId);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Status sent to the page: ERR_OK gives 2, user cancel gives 3 and auth denied gives 4,
        // while any other error code keeps the default 5.
        int code = 5;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            code = 4;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            code = 3;
            break;
        case BaseResp.ErrCode.ERR_OK:
            code = 2;
            break;
        }

        WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, "
                + code + ")",
                currentWebView);
    }

    private String buildTransaction(final String type) {
        // Makes the request id unique per millisecond by appending the current time to the type,
        // so type "img" at time 12345 gives "img12345"; a null type yields just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void sendText(String text, boolean isSceneTimeline) {
        LogUtil.d(TAG, "WeChatCallback sendText method was invoked, text:"
                + text);
        // Empty or null text sends nothing and reports nothing to the page.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // true posts to Moments (the timeline), false to a chat session.
        req.scene = isSceneTimeline
                ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    @Override
    public void sendImage(String path, boolean isSceneTimeline) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Only paths under the SD card directory are checked for existence; a missing one is
        // reported to the page and no message is built.
        if (path.indexOf(SDCardUtil.getSDCardDir()) != -1) {
            if (!new File(path).exists()) {
                WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                        + "Wechat.cbSend(0, 2, 2)",
                        currentWebView);
                return;
            }
        }

        WXImageObject imgObj = new WXImageObject();
        Bitmap bmp = null;
        if (path.indexOf(SDCardUtil.getSDCardDir()) != -1) {
            imgObj.setImagePath(path);
            bmp = BitmapFactory.decodeFile(path);
        } else if (path.indexOf("http://") != -1 || path.indexOf("https://") != -1) {
            imgObj.imageUrl = path;
            try {
                bmp = BitmapFactory.decodeStream(new URL(path).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgObj.setImagePath(path);
            bmp = BitmapFactory.decodeFile(path);
        }
        // an image that can not be read or fetched is reported as a failed send
        if (bmp == null) {
            WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX
                    + "Wechat.cbSend(0, 2, 5)",
                    currentWebView);
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The full bitmap is only needed to derive the 150 by 150 thumbnail, so it is recycled
        // once scaled and must not be used after this point.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene =
                isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
