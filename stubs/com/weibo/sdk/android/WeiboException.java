/*
 * Stand-in for the Sina Weibo Android SDK (a sign-in and share service, not rebuilt): only the members
 * the app calls.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
