/*
 * Runs the same preference-backed share flow as ShareManager, but with public static state and a
 * request-token task that also takes the value 1. It also offers direct SMS and email shares
 * through system intents, which need no stored state.
 */
package com.dalretra.mdm.weibo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.weibo.Constants;
import com.dalretra.mdm.weibo.OAuthRequestTokenTask;
import com.dalretra.mdm.weibo.activity.ShareActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public final class ShareUtil {
	
	public static OAuthConsumer consumer;
	public static OAuthProvider provider;
	/**
	 * Public and static, so any class shares this preferences object and editor; each construction
	 * points them at the latest context.
	 */
	public static SharedPreferences sharedPreferences;
	public static SharedPreferences.Editor editor;
	public static Oauth2AccessToken accessToken;
	public static Weibo mWeibo;
	private Context mContext;
	
	/**
	 * The context must be an MDMActivity for the Tencent and bound paths, which cast it.
	 */
	public ShareUtil(Context c) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		editor = sharedPreferences.edit();
		
		mContext = c;
		// Keys come from Constants here, where ShareManager uses WeiboConfig.
		mWeibo = Weibo.getInstance(Constants.XINLANG_CONSUMER_KEY, Constants.XINLANG_REDIRECT_URL);
	}
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str){
		return str == null || "".equals(str);
	}
	
	/**
	 * 腾讯微博分享
	 * @param shareContent
	 */
	public void tecentShare(String shareContent){
		
		// Committed before the branch so ShareActivity or the authorization flow can read
		// shareContent and shareType back; "1" marks Tencent.
		editor.putString("shareContent", shareContent);
		editor.putString("shareType", "1");
		editor.commit();
		// Needs isTecentBinded equal to yes and a non-empty tecent_oauth_token; otherwise a new
		// consumer and provider start authorization.
		if("yes".equals(sharedPreferences.getString("isTecentBinded", "no")) && !isNull(sharedPreferences.getString("tecent_oauth_token", ""))){
			toShareMainActivity();
		}else{
			consumer = new CommonsHttpOAuthConsumer(Constants.TECENT_CONSUMER_KEY, Constants.TECENT_CONSUMER_SECRET);
			provider = new CommonsHttpOAuthProvider(Constants.TECENT_REQUEST_URL, Constants.TECENT_ACCESS_URL, Constants.TECENT_AUTHORIZE_URL);
			((MDMActivity)mContext).showDialog(Constants.WEIBO_AUTHENTICATION);
			// The dialog is shown first; the task then gets the same consumer and provider kept in
			// the public static fields.
			new OAuthRequestTokenTask(((MDMActivity)mContext), consumer, provider, 1).execute();
		}
	}
	
	/**
	 * 新浪微博分享
	 * @param shareContent
	 */
	public void xinlangShare(String shareContent){
		
		editor.putString("shareContent", shareContent);
		editor.putString("shareType", "2");
		editor.commit();
		// Same two checks with the Sina keys; type "2" is stored whichever branch runs.
		if("yes".equals(sharedPreferences.getString("isXinlangBinded", "no")) && !isNull(sharedPreferences.getString("xinlang_oauth_token", ""))){
			toShareMainActivity();
		}else{
			// The unbound case only posts empty message 5 to the shared handler.
			MessageHandler.getInstance().sendEmptyMessage(5);
		}
	}
	
	/**
	 * 跳转到分享主界面
	 */
	private void toShareMainActivity(){
		Intent intent = new Intent((MDMActivity)mContext, ShareActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 短信分享
	 * @param context
	 * @param sms_body
	 */
	public static void smsShare(Context context, String sms_body) {
		// ACTION_VIEW with the SMS directory type and the sms_body extra opens a messaging app
		// with the text filled in and no recipient; startActivity throws ActivityNotFoundException
		// if no app handles it.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", sms_body);
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}
	
	/**
	 * 邮件分享
	 * @param context
	 * @param title
	 * @param sms_body
	 */
	public static void emailShare(Context context, String title, String sms_body) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The chooser lists apps matching this type and opens the chosen one with subject and body
		// already filled in.
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, sms_body);
		context.startActivity(Intent.createChooser(emailIntent,"Choose Email Client"));
	}
}
