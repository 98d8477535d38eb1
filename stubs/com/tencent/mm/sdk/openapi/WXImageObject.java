/*
 * Stand-in for the WeChat open SDK (a share service, not rebuilt): only the members the app calls. An image is a local file that exists or an http address.
 */
package com.tencent.mm.sdk.openapi;

import java.io.File;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
	public String imageUrl;

	public void setImagePath(String path) {
		imagePath = path;
	}

	public boolean checkArgs() {
		return (imagePath != null && new File(imagePath).isFile())
				|| (imageUrl != null && imageUrl.startsWith("http"));
	}
}
