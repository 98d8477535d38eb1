/*
 * Main-thread handler that takes message what == 1 from SplashTask, then opens MDMActivity,
 * finishes the splash and applies a slide transition.
 */
package com.dalretra.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalretra.mdm.util.ResourcesUtil;

final class LoadingHandler extends Handler {

    final LoadingActivity loadingActivity;

    LoadingHandler(LoadingActivity activity) {
        loadingActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
        	Intent intent = new Intent(loadingActivity, MDMActivity.class);
			loadingActivity.startActivity(intent);
			loadingActivity.finish();
			// overridePendingTransition must follow startActivity and finish to affect that
			// transition. The animation ids are found by name at runtime.
			loadingActivity.overridePendingTransition(ResourcesUtil.getAnimResIndentifier("in_from_right"),
						ResourcesUtil.getAnimResIndentifier("out_to_left"));
        }
    }
}
