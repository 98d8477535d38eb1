/*
 * Gathers the OAuth endpoints, consumer credentials and numeric identifiers for the two weibo
 * services. Keys and secrets are read from PropertiesUtil once, when the class is first loaded, so
 * later changes to that source are not seen. All four tecent endpoint paths are built on one
 * shared base address.
 */
package com.dalretra.mdm.weibo;

import com.dalretra.mdm.util.PropertiesUtil;

public class Constants {
	
	public static final String TECENT_CONSUMER_KEY = PropertiesUtil.readValue("tecent_consumer_key");
	public static final String TECENT_CONSUMER_SECRET = PropertiesUtil.readValue("tecent_consumer_secret");

	public static final String XINLANG_CONSUMER_KEY = PropertiesUtil.readValue("xinlang_consumer_key");
	public static final String XINLANG_REDIRECT_URL = PropertiesUtil.readValue("xinlang_redirect_url");
	public static final String XINLANG_CONSUMER_SECRET = PropertiesUtil.readValue("xinlang_consumer_secret");

	public static final String TECENT_OAUTH_CALLBACK_URL = "x-oauthflow://callback";

	public static final String TECENT_ENCODING = "UTF-8";
	// config tecent_api_url points the Tencent sign-in and posting service elsewhere (the stand-in in runs)
	private static final String TECENT_API = PropertiesUtil.readValue("tecent_api_url");
	/**
	 * A null or empty configured value falls back to the built-in base; otherwise the configured
	 * text is used verbatim, so it should carry no trailing slash, because each path below begins
	 * with one.
	 */
	public static final String TECENT_API_URL = TECENT_API == null || TECENT_API.length() == 0 ? "http://open.t.qq.com" : TECENT_API;
	public static final String TECENT_REQUEST_URL = TECENT_API_URL + "/cgi-bin/request_token";
	public static final String TECENT_ACCESS_URL = TECENT_API_URL + "/cgi-bin/access_token";
	public static final String TECENT_AUTHORIZE_URL = TECENT_API_URL + "/cgi-bin/authorize";
	public static final String TECENT_ADD_URL = TECENT_API_URL + "/api/t/add";

	public static final String XINLANG_OAUTH_CALLBACK_URL = "x-oauthflow://callback";

	public static final String XINLANG_ENCODING = "UTF-8";
	public static final String XINLANG_REQUEST_URL = "http://api.t.sina.com.cn/oauth/request_token";
	public static final String XINLANG_ACCESS_URL = "http://api.t.sina.com.cn/oauth/access_token";
	public static final String XINLANG_AUTHORIZE_URL = "http://api.t.sina.com.cn/oauth/authorize";

	public final static int XINLANG_SHARE = 1;
	public final static int TECENT_SHARE =2;
	public final static int SMS_SHARE = 3;
	
	/**
	 * Dialog id that the access token tasks pass to ShareActivity.dismissDialog when an exchange
	 * finishes.
	 */
	public final static int WEIBO_AUTHENTICATION = 12;
	public final static int SUBMIT_DATA = 13;
}
