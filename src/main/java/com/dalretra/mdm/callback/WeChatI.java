/*
 * Operations the page can invoke to share content to WeChat, implemented by WeChatCallback.
 */
package com.dalretra.mdm.callback;

public interface WeChatI {

    /** 发送文字消息给微信好友，isSceneTimeline为true时发送给朋友圈 */
    public void sendText(String text, boolean isSceneTimeline);

    /** 发送图片消息，path为本地文件地址或http地址, isSceneTimeline为true时发送给朋友圈 */
    public void sendImage(String path, boolean isSceneTimeline);

}
