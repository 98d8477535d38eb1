/*
 * Stand-in for the Sina Weibo Android SDK (a sign-in and share service, not rebuilt): only the members
 * the app calls. A status update is taken when the token is valid and the text holds 1 to 140 characters;
 * the listener gets the new status as JSON, or the service's refusal.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {

	private static long lastId;

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Answers at once on the caller's thread and drops lat and lon, while the Weibo SDK sends them
	 * and answers from another thread.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("21327 expired_token"));
		} else if (content == null || content.trim().length() == 0 || content.length() > 140) {
			listener.onError(new WeiboException("20012 text too long or empty"));
		} else {
			try {
				JSONObject status = new JSONObject().put("id", ++lastId).put("text", content);
				listener.onComplete(status.toString());
			} catch (Exception e) {
				listener.onError(new WeiboException(e.toString()));
			}
		}
	}
}
