/*
 * Handles the result of the Sina SDK sign-in dialog. On success it stores the access token and its
 * lifetime in the default shared preferences, then opens ShareActivity. The cancel and error
 * callbacks do nothing, so the user stays on the current screen.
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

public class MDMWeiboAuthListener implements WeiboAuthListener {
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	
	public MDMWeiboAuthListener(Context context) {
		mContext = context;
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public void onCancel() {

	}

	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		// expires_in is stored as the text the SDK delivered and is not converted to an absolute
		// time.
		String expires_in = values.getString("expires_in");
		SharedPreferences.Editor editor = mSharedPreferences.edit(); 
		editor.putString("xinlang_oauth_token", token) ;
		editor.putString("xinlang_expires_in", expires_in);
		editor.commit();
		Intent intent = new Intent(mContext,ShareActivity.class);
		mContext.startActivity(intent);

	}

	public void onError(WeiboDialogError e) {
	}

	public void onWeiboException(WeiboException e) {
	}

}
