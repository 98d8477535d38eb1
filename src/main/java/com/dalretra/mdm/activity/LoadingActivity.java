/*
 * Splash screen that shows the configured welcome image across the whole screen. On start it runs
 * a background SplashTask, which waits and then messages LoadingHandler to open MDMActivity.
 * ResourcesUtil is given this activity first, so the resource lookups below have a context to use.
 */
package com.dalretra.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.ResourcesUtil;

public class LoadingActivity extends Activity {

	/**
	 * The field initializer runs as the activity is constructed on the main thread, so the handler
	 * is bound to the main looper and its callbacks can start activities.
	 */
	Handler handler = new LoadingHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourcesUtil.initMContext(this);
		String imgUrl = PropertiesUtil.readValue("welcome_img");
		int resid = 0;
		if (TextUtils.isEmpty(imgUrl)) {
			LogUtil.e("LoadingActivity", "没有配置启动页面！");
		}else{
			// The drawable name is the file name minus its last extension, e.g. "splash.png" looks
			// up "splash". A name with no dot leaves resid at 0, so no image view is set.
			int index = imgUrl.lastIndexOf(".");
			if(index!=-1){
				resid = ResourcesUtil.getDrawResIndentifier(imgUrl.substring(0, imgUrl.lastIndexOf(".")));
			}
		}
		if (resid != 0) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(resid);
			setContentView(imageView, Constants.RELATIVE_FULL_SCREEN_PARAMS);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so coming back to this activity starts another task and
		// sends another switch message.
		new Thread(new SplashTask(this)).start();

	}
}
