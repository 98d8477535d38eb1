/*
 * Stand-in for the Sina Weibo Android SDK (a sign-in and share service, not rebuilt): only the members
 * the app calls. Signing in grants a fresh token at once (no sign-in page) and hands it to the listener as
 * access_token and expires_in, the way the service answers a completed sign-in.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

	/** Lifetime in seconds of the tokens this stand-in grants. */
	public static final long EXPIRES_IN = 86400;

	private static Weibo instance;

	/**
	 * appKey and redirectUrl are ignored in this stub, while the Weibo SDK keeps them for the
	 * sign-in request.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		if (context == null) {
			listener.onWeiboException(new WeiboException("no context to sign in from"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}
}
