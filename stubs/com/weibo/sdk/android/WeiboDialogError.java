/*
 * Stand-in for the Sina Weibo Android SDK (a sign-in and share service, not rebuilt): only the members
 * the app calls.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
