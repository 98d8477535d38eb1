package com.dalretra.mdm.component;

import android.content.Intent;
import android.net.Uri;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

final class OpenUrlRunnable implements Runnable {

    OpenUrlRunnable(WindowActionSheetTarget inWindowActionSheetTarget, int actionIndex) {
    	owner = inWindowActionSheetTarget;	
    	this.actionIndex=actionIndex;
    }
    
    private WindowActionSheetTarget owner;
    private int actionIndex;
    
    public void run() {
		try {    	
			final String action = Constants.JS_OBJECT_PREFIX + "Window.cbActionSheet('', 2, '" + actionIndex + "')";
			WebViewUtil.executeJS(action, owner.owner.webView);		
		
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_uri_browsers = Uri.parse(owner.url);
			intent.setData(content_uri_browsers);
			owner.owner.context.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
		}
    }
}
