/*
 * Starts a microblog share. Each entry point commits the content and a share type to the default
 * shared preferences, then opens ShareActivity if the matching account is flagged bound and has a
 * stored token, and otherwise starts authorization. Preferences, editor, OAuth objects and the
 * Weibo instance are static, so every construction replaces them for all users of the class.
 */
package com.dalretra.mdm.weibo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.weibo.Constants;
import com.dalretra.mdm.weibo.RequestTokenTask;
import com.dalretra.mdm.weibo.WeiboConfig;
import com.dalretra.mdm.weibo.activity.ShareActivity;
import com.weibo.sdk.android.Weibo;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public final class ShareManager {
	
	/**
	 * Public and replaced on each unbound Tencent share, so the request-token task and any other
	 * reader see the same latest pair.
	 */
	public static OAuthConsumer consumer;
	public static OAuthProvider provider;
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;
	public static Weibo weibo;
	private Context context;
	
	/**
	 * The context must be an MDMActivity, since the share paths cast it to build the intent and to
	 * show the dialog.
	 */
	public ShareManager(Context c) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		editor = sharedPreferences.edit();
		
		this.context = c;
		weibo = Weibo.getInstance(WeiboConfig.XINLANG_CONSUMER_KEY, WeiboConfig.XINLANG_REDIRECT_URL);
	}
	
	/**
	 * 跳转到分享主界面
	 */
	private void toShareMainActivity(){
		Intent intent = new Intent((MDMActivity)context, ShareActivity.class);
		this.context.startActivity(intent);
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	private static boolean isNull(String str){
		return str == null || "".equals(str);
	}
	
	/**
	 * 腾讯微博分享
	 * @param shareContent
	 */
	public final void tecentShare(String shareContent){
		
		// Committed before the branch so either ShareActivity or the authorization flow can read
		// them back; type "1" marks this path.
		editor.putString("shareContent", shareContent);
		editor.putString("shareType", "1");
		editor.commit();
		// Both must hold: isTecentBinded equals yes and tecent_oauth_token is non-empty; a missing
		// flag or an empty token leads to authorization.
		if("yes".equals(sharedPreferences.getString("isTecentBinded", "no")) && !isNull(sharedPreferences.getString("tecent_oauth_token", ""))){
			toShareMainActivity();
		}else{
			consumer = new CommonsHttpOAuthConsumer(WeiboConfig.TECENT_CONSUMER_KEY, WeiboConfig.TECENT_CONSUMER_SECRET);
			provider = new CommonsHttpOAuthProvider(Constants.TECENT_REQUEST_URL, Constants.TECENT_ACCESS_URL, Constants.TECENT_AUTHORIZE_URL);
			((MDMActivity)context).showDialog(Constants.WEIBO_AUTHENTICATION);
			new RequestTokenTask(((MDMActivity)context), consumer, provider).execute();
		}
	}
	
	/**
	 * 新浪微博分享
	 * @param shareContent
	 */
	public final void xinlangShare(String shareContent){
		
		editor.putString("shareContent", shareContent);
		editor.putString("shareType", "2");
		editor.commit();
		if("yes".equals(sharedPreferences.getString("isXinlangBinded", "no")) && !isNull(sharedPreferences.getString("xinlang_oauth_token", ""))){
			toShareMainActivity();
		}else{
			// An unbound Sina share only posts empty message 5 to the shared handler; type "2" has
			// already been stored.
			MessageHandler.getInstance().sendEmptyMessage(5);
		}
	}

}
