/*
 * Performs the same request-token step as OAuthRequestTokenTask, but on a raw AsyncTask.
 * fetchRequestToken gets the token and the authorization address from the provider, then starts
 * ShareAuthActivity with them.
 */
package com.dalretra.mdm.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.weibo.activity.ShareAuthActivity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public final class RequestTokenTask extends AsyncTask {
	
	private final static String TAG =  "OAuthRequestTokenTask.class";
    private Context context;
    private OAuthConsumer consumer;
    private OAuthProvider provider;
    /**
     * shareType has no setter and no constructor parameter, so every launch passes 1 to
     * ShareAuthActivity.
     */
    private int shareType = 1;

    public RequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
        this.context = context;
        this.consumer = consumer;
        this.provider = provider;
    }

    private Void fetchRequestToken() {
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
			// A failure only prints a stack trace; no activity opens, and the null result carries
			// no status.
			e.printStackTrace();
		}

		return null;
    }

    protected final Object doInBackground(Object[] params) {
        return fetchRequestToken();
    }

    protected final void onPostExecute(Object result) {
    	
    }
}
