/*
 * Stand-in for the WeChat open SDK (a share service, not rebuilt): only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		boolean checkArgs() {
			return message != null && message.checkArgs()
					&& (scene == WXSceneSession || scene == WXSceneTimeline);
		}
	}

	public static class Resp extends BaseResp {
	}
}
