/*
 * Sina sign-in listener. When the SDK dialog completes, it writes the access token, its expiry
 * text and a "yes" bound flag to the default preferences in one commit, then starts ShareActivity.
 * The cancel and error callbacks leave preferences untouched and open nothing.
 */
package com.dalretra.mdm.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalretra.mdm.weibo.activity.ShareActivity;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public final class SinaAuthListener implements WeiboAuthListener {
    private Context context;
    private SharedPreferences preferences;

    public SinaAuthListener(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public final void onCancel() {

    }

    public final void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("xinlang_oauth_token", token);
        editor.putString("xinlang_expires_in", expires_in);
        editor.putString("isXinlangBinded", "yes");
        editor.commit();
        // The activity starts only after commit has returned, so ShareActivity already finds the
        // new token when it opens.
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    public final void onError(WeiboDialogError e) {
    }

    public final void onWeiboException(WeiboException e) {
    }
}
