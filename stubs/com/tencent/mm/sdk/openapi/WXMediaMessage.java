/*
 * Stand-in for the WeChat open SDK (a share service, not rebuilt): only the members the app calls.
 * A message carries one media object (and a thumbnail).
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

	public interface IMediaObject {
		boolean checkArgs();
	}

	public IMediaObject mediaObject;
	public String description;
	public byte[] thumbData;

	boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}
}
