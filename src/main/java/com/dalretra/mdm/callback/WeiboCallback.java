/*
 * Dispatches share requests from the page either to ShareManager or to the system SMS composer.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.weibo.utils.ShareManager;

public class WeiboCallback extends BaseCallback {
    private ShareManager shareManager;

    public WeiboCallback(Context context, WebView webView) {
        super(context, webView);

        shareManager = new ShareManager(context);
    }
    
    /* 
     * shareType = 1  新浪微博     shareType = 2  腾讯微博   shareType = 3  短信分享
     */
    public void weiboShare(int shareType, String content) {
    		// Nothing is shared unless module_weibo_share_key is configured. Type 1 goes to
    		// xinlangShare, type 2 goes to tecentShare and type 3 opens an SMS draft prefilled
    		// with content, while any other type does nothing.
    		if(!TextUtils.isEmpty(PropertiesUtil.readValue("module_weibo_share_key"))){
                switch(shareType) {
                case 1: shareManager.xinlangShare(content); break;
                case 2: shareManager.tecentShare(content); break;
                case 3: 
                	Intent intent=new Intent(Intent.ACTION_VIEW); 
                	intent.putExtra("sms_body", content); 
                	intent.setType("vnd.android-dir/mms-sms"); 
                	// The SMS activity is started from the context passed to the constructor.
                	super.context.startActivity(intent); 
                	break;
                }
    		}
    }
}
