/*
 * Typed counterpart of AccessTokenRetrievalTask. It trades the callback verifier for an access
 * token and saves the token under keys chosen by the stored share type, writing a "yes" bound flag
 * for that service as well. doInBackground returns 0 for success and 1 for failure; onPostExecute
 * uses that to close the authentication dialog and show a toast.
 */
package com.dalretra.mdm.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.weibo.activity.ShareActivity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Integer> {

	private OAuthProvider provider;
	private OAuthConsumer consumer;
	private Context context;
	private SharedPreferences prefs;
	private String shareType;
	
	public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer,
			OAuthProvider provider, SharedPreferences prefs) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.prefs = prefs;
		// Read once at construction; a missing value defaults to "1", which selects the tecent
		// keys.
		this.shareType = this.prefs.getString("shareType", "1");
	}

	/**
	 * Retrieve the oauth_verifier, and store the oauth and oauth_token_secret
	 * for future API calls.
	 */
	@Override
	protected Integer doInBackground(Uri... params) {
		// Defaults to failure; only reaching the end of a branch sets it to 0.
		int flag = 1;
		final Uri uri = params[0];
		final String oauth_verifier = uri
				.getQueryParameter("oauth_verifier");

		try {
			SharedPreferences.Editor editor = prefs.edit();
			if("1".equals(shareType)) {
				provider.retrieveAccessToken(consumer, oauth_verifier);
				editor.putString("tecent_oauth_token", consumer.getToken());
				// The bound flag goes into the same commit as the token, so an exchange that
				// throws leaves both unwritten.
				editor.putString("isTecentBinded", "yes");
				editor.putString("tecent_oauth_token_secret",
						consumer.getTokenSecret());
				editor.commit();
				consumer.setTokenWithSecret(consumer.getToken(),
						consumer.getTokenSecret());
				flag = 0;
			} else {
				// OAuth 1.0a mode makes the provider send the verifier with the access token
				// request.
				provider.setOAuth10a(true);
				provider.retrieveAccessToken(consumer, oauth_verifier);
				editor.putString("xinlang_oauth_token", consumer.getToken());
				editor.putString("isXinlangBinded", "yes");
				editor.putString("xinlang_oauth_token_secret",
						consumer.getTokenSecret());
				editor.commit();
				flag = 0;
			}
			
			
		} catch (Exception e) {
			flag = 1;
		}
		return flag;

	}

	@Override
	protected void onPostExecute(Integer result) {
		// Outside a ShareActivity the result is discarded with no message.
		if (context instanceof ShareActivity){
			((ShareActivity)context).dismissDialog(Constants.WEIBO_AUTHENTICATION);
			Toast.makeText(context, context.getString(ResourcesUtil.getStringResIndentifier(result == 0 ? "authentication_success" : "authentication_failure")), Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

}
