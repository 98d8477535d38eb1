/*
 * Sends an OAuth 1.0 signed form POST. A consumer holding the key, secret, token and token secret
 * signs the request with the extra parameters included. The oauth fields are then copied from the
 * Authorization header into the form body beside those parameters, and the reply body comes back
 * as a string.
 */
package com.dalretra.mdm.weibo.utils;

import java.util.List;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public final class SignedRequestClient {
	
	private OAuthConsumer consumer;
	
	public SignedRequestClient(String consumerKey, String consumerSecret, String oauthToken,String oauthTokenSecret) {
		consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
		consumer.setTokenWithSecret(oauthToken, oauthTokenSecret);
	}
	
	public final String executeSignedPost(String requestUrl,Map parameterMap,List keyList) {
		HttpPost httpPost = new HttpPost(requestUrl);
		// Parameters are encoded into the consumer before signing so the signature covers them;
		// the same consumer is reused on later calls.
		consumer = OAuthHttpUtil.applyAdditionalParameters(consumer, parameterMap);
		
		try {
			// A signing failure is only printed; the header read below then has to exist.
			consumer.sign(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 将签名后Authorization头中的OAuth参数与请求参数一起放入表单
		Header header = httpPost.getFirstHeader("Authorization");
		String authorizationStr = header.getValue();
		// Skips the five-character OAuth scheme word so parseParams sees only the key="value"
		// list.
		authorizationStr = authorizationStr.substring(5).trim();
		Map authorizationMap = OAuthHttpUtil.parseParams(authorizationStr);
		
		// Keys in keyList are decoded in place in both maps, because UrlEncodedFormEntity encodes
		// the pairs again.
		authorizationMap = OAuthHttpUtil.decodeParams(keyList, authorizationMap);
		parameterMap = OAuthHttpUtil.decodeParams(keyList, parameterMap);
		
		List nvps = OAuthHttpUtil.toNameValuePairs(authorizationMap);
		List nvps_2 = OAuthHttpUtil.toNameValuePairs(parameterMap);
		nvps.addAll(nvps_2);
		
		HttpResponse response = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			// A new DefaultHttpClient for each call; if it fails, response stays null and still
			// goes to readResponse.
			response = new DefaultHttpClient().execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return OAuthHttpUtil.readResponse(response);
	}
}
