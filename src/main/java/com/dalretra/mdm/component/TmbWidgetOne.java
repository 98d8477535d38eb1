/*
 * Answers page queries about the app and about push messages kept in the pushContent preferences.
 * Most methods build a script and run it on the page, while getCurrentWidgetInfo returns its JSON
 * text to the caller. Push messages are stored one per key: getPushMsg joins all stored values and
 * deletePushMsg removes one key.
 */
package com.dalretra.mdm.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.util.Iterator;
import java.util.Map;

public class TmbWidgetOne {

	private static final String TAG = "TmbWidgetOne";

	private Context context;
	private SharedPreferences sharedPrefs;

	public TmbWidgetOne(Context context) {
		this.context = context;
		// All push methods share this private preferences file.
		sharedPrefs = context.getSharedPreferences("pushContent", Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取当前应用信息，拼装为Json字符串；读取失败时返回空字符串
	 * @return
	 */
	public String getCurrentWidgetInfo(){
		int appId = 0;
		String appName = "";
		int code = 0;
		String name = "";
		StringBuffer sb = new StringBuffer();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			name = pi.versionName;
			code = pi.versionCode;
			// appId is the app's Linux uid, not a package id.
			appId = context.getApplicationInfo().uid;
			appName= pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
			LogUtil.d(TAG, "name:"+name+"          code:"+code+"     icon :"+appId);
			LogUtil.d(TAG, "appname:"+appName);
			
			// Each value is wrapped in single quotes inside the JSON string, e.g. version code 3
			// gives "version":"'3'".
			sb.append( "{\"widgetId\":\"'"+name+"'\",");
			sb.append("\"icon\":\"file:///\",");
			
			sb.append("\"appId\":\""+"'"+appId+"'"+"\",");
			sb.append("\"name\":\"'"+appName+"'\",");
			sb.append("\"version\":\"'"+code+"'\"}");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// On NameNotFoundException nothing has been appended, so the result is an empty string.
		return sb.toString();
	}
	
	public void getPlatform() {
		int platform = -1;
	    if (android.os.Build.VERSION.RELEASE != null) {
	    	platform = 1;
	    }
	    String javascript = Constants.JS_OBJECT_PREFIX + "WidgetOne.cbGetPlatform(0, 0, "+ platform +")";
	    WebViewUtil.executeJS(javascript);
	}
	
	/**
	 * 读取本地Push消息
	 */
	public void getPushMsg(){
		@SuppressWarnings("unchecked")
		Map<String, String> allPushMsg = (Map<String, String>) sharedPrefs.getAll();
		String pushMsg;
		// An empty map yields the map's own toString text instead of a bracketed list.
		if(allPushMsg.keySet().size() < 1){
			pushMsg = allPushMsg.toString();
		} else {
			StringBuffer pushMsgBuffer = new StringBuffer();
			pushMsgBuffer.append("[");
			Iterator<String> it = allPushMsg.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = allPushMsg.get(key);
				// Values are joined in key set order and the keys are dropped, e.g. stored values
				// A and B give [A,B].
				pushMsgBuffer.append(value).append(",");
			}
			// This branch always has at least one entry, so there is always a trailing comma to
			// remove.
			pushMsgBuffer.deleteCharAt(pushMsgBuffer.length()- 1);
			pushMsgBuffer.append("]");
			LogUtil.d(TAG, "push msg:" + pushMsgBuffer.toString());
			pushMsg = pushMsgBuffer.toString();
		}
		
		final String returnPushMsg = pushMsg;
		((Activity)context).runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				
				String javascript = Constants.JS_OBJECT_PREFIX + "WidgetOne.cbGetPushMsg(0, 0, '" + escapeJsString(returnPushMsg) + "')";
				WebViewUtil.executeJS(javascript);			
			}
		});
	}
	/**
	 * 转义字符串，使其可作为JS单引号字符串字面量的内容
	 */
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 删除Push消息
	 * @param msgKey 传入的Key，Key为String类型
	 */
	public void deletePushMsg(String msgKey) {
	    // commit writes synchronously; the callback reports success even when the key did not
	    // exist.
	    sharedPrefs.edit().remove(msgKey).commit();
	    String javascript = Constants.JS_OBJECT_PREFIX + "WidgetOne.cbDeletePushMsg(0, 0, 0)";
	    WebViewUtil.executeJS(javascript);
	}
}
