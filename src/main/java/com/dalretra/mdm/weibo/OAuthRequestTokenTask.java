/*
 * Runs the first OAuth step off the UI thread. It asks the provider for a request token, which the
 * provider stores in the consumer, then opens ShareAuthActivity with the returned authorization
 * address and the share type. The same consumer and provider instances carry that request token
 * into the later access token exchange.
 */
package com.dalretra.mdm.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.weibo.activity.ShareAuthActivity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {
	private final static String TAG =  "OAuthRequestTokenTask.class";
	private Context context;
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private int shareType;
	
	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, int shareType) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.shareType = shareType;
	}

	/**
	 * 获取请求令牌并打开授权页面
	 */
	@Override
	protected Void doInBackground(Void... params) {
		
		LogUtil.d(TAG,"before request token:" + consumer.getToken());
		try {
			String callback_url = Constants.TECENT_OAUTH_CALLBACK_URL;
			String url = provider.retrieveRequestToken(consumer, callback_url);
			LogUtil.d(TAG,"after request token:" + consumer.getToken());
			LogUtil.d(TAG,"url:" + url);
			
			Intent intent = new Intent(context, ShareAuthActivity.class);
			intent.putExtra("weibo_login_url", url);
			intent.putExtra("shareType", shareType);
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure is only printed: no activity starts, and the caller gets no status,
			// because doInBackground always returns null and onPostExecute is empty.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	
	}

}
