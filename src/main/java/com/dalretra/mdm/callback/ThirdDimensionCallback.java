/*
 * Opens either the panorama screen (MDMSpotClickActivity) or the 360-degree rotation screen
 * (Rotate360Activity), passing the page's content string unchanged as the "content" extra. Both
 * methods require module_3d_key; when it is empty, the call does nothing and the page gets no
 * reply.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalretra.mdm.activity.MDMSpotClickActivity;
import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.shoppingwidget.widget.Rotate360Activity;

public class ThirdDimensionCallback extends  BaseCallback {

	public ThirdDimensionCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 打开全景图
	 */
	public void panoramaShow(String content) {
		//获取模块key值
		String key = PropertiesUtil.readValue("module_3d_key");
		if(!TextUtils.isEmpty(key)){
			Intent intent = new Intent(context,
					MDMSpotClickActivity.class);
			intent.putExtra("content", content);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 打开3D环景
	 */
	public void rotateShow(String content) {
		//获取模块key值
		String key = PropertiesUtil.readValue("module_3d_key");
		if(!TextUtils.isEmpty(key)){
			Intent intent = new Intent(context,
					Rotate360Activity.class);
			intent.putExtra("content", content);
			context.startActivity(intent);
		}
	}

}
