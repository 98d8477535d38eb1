/*
 * Starts GameActivity from the stored context, but only when the properties entry
 * module_2d_game_key has a non-empty value; otherwise showGame does nothing.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.activity.GameActivity;
import com.dalretra.mdm.util.PropertiesUtil;

public class GameCallback extends BaseCallback {
	
	public GameCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	public void showGame() {
		String gameKey = PropertiesUtil.readValue("module_2d_game_key");
		if(!TextUtils.isEmpty(gameKey)){
			Intent intent = new Intent(context, GameActivity.class);
			context.startActivity(intent);
		}
	}
}
