/*
 * Exchanges the verifier from an OAuth callback URI for an access token in the background, then
 * reports the outcome on the UI thread. The constructor reads the stored "shareType" once, and
 * that value picks which provider branch runs and which preference keys are written.
 * doInBackground passes its first argument to retrieveAccessToken, which returns 0 on success and
 * 1 on failure; onPostExecute turns that number into a toast.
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

public final class AccessTokenRetrievalTask extends AsyncTask {

    private OAuthProvider provider;
    private OAuthConsumer consumer;
    private Context context;
    private SharedPreferences prefs;
    private String shareType;

    public AccessTokenRetrievalTask(Context context, OAuthConsumer consumer,
			OAuthProvider provider, SharedPreferences prefs) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.prefs = prefs;
		// shareType is captured here, so a later change in preferences does not affect this task;
		// a missing value defaults to "1", which selects the tecent branch.
		this.shareType = this.prefs.getString("shareType", "1");
	}

    private Integer retrieveAccessToken(Uri... params) {
        // Starts at 1 so that any path not reaching the end of a branch, including an exception
        // from the provider, returns failure.
        int flag = 1;
        // Only the first URI is read; a URI without this parameter yields null, which is handed to
        // the provider unchanged.
        final String oauth_verifier = params[0].getQueryParameter("oauth_verifier");

        try {
            SharedPreferences.Editor editor = prefs.edit();

            if ("1".equals(shareType)) {
                provider.retrieveAccessToken(consumer, oauth_verifier);
                editor.putString("tecent_oauth_token", consumer.getToken());
                editor.putString("tecent_oauth_token_secret", consumer.getTokenSecret());
                editor.commit();
                consumer.setTokenWithSecret(consumer.getToken(), consumer.getTokenSecret());
                flag = 0;
            } else {
                // The xinlang branch switches the provider to OAuth 1.0a before the exchange, so
                // the verifier is sent with the access token request.
                provider.setOAuth10a(true);
                provider.retrieveAccessToken(consumer, oauth_verifier);
                editor.putString("xinlang_oauth_token", consumer.getToken());
                editor.putString("xinlang_oauth_token_secret", consumer.getTokenSecret());
                editor.commit();
                flag = 0;
            }
        } catch (Exception e) {
            flag = 1;
        }
        return flag;
    }

    protected final Object doInBackground(Object[] args) {
        return retrieveAccessToken((Uri) args[0]);
    }

    protected final void onPostExecute(Object res) {
        Integer result = (Integer) res;
        // The dialog is dismissed and the toast shown only when the task was started from a
        // ShareActivity; for any other context the result is dropped without a message.
        if (context instanceof ShareActivity){
            ((ShareActivity)context).dismissDialog(Constants.WEIBO_AUTHENTICATION);
            // A result of 0 picks the "authentication_success" string resource; any other value
            // picks "authentication_failure".
            Toast.makeText(context, context.getString(ResourcesUtil.getStringResIndentifier(result == 0 ? "authentication_success" : "authentication_failure")), Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
