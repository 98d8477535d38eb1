/*
 * Base activity that reads two properties when created. Unless a property is the string "true", it
 * hides the window title (show_title_bar) or makes the window fullscreen (show_notification_bar).
 */
package com.dalretra.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalretra.mdm.util.PropertiesUtil;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, so subclasses must call
		// setContentView after super.onCreate returns.
		if (!"true".equals(PropertiesUtil.readValue("show_title_bar"))) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if(!"true".equals(PropertiesUtil.readValue("show_notification_bar"))){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
					WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		}		
	}
}
