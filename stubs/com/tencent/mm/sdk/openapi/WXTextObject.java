/*
 * Stand-in for the WeChat open SDK (a share service, not rebuilt): only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public final class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public boolean checkArgs() {
		return text != null && text.length() > 0 && text.length() <= 10240;
	}
}
