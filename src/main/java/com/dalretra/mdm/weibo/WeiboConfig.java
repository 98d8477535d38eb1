/*
 * Holds both services' consumer credentials and the Sina redirect address, each read once from
 * PropertiesUtil when the class loads, using the same property keys that Constants reads.
 */
package com.dalretra.mdm.weibo;

import com.dalretra.mdm.util.PropertiesUtil;

public final class WeiboConfig {
    public static final String TECENT_CONSUMER_KEY = PropertiesUtil.readValue("tecent_consumer_key");
    public static final String TECENT_CONSUMER_SECRET = PropertiesUtil.readValue("tecent_consumer_secret");
    public static final String XINLANG_CONSUMER_KEY = PropertiesUtil.readValue("xinlang_consumer_key");
    public static final String XINLANG_REDIRECT_URL = PropertiesUtil.readValue("xinlang_redirect_url");
    private static String XINLANG_CONSUMER_SECRET = PropertiesUtil.readValue("xinlang_consumer_secret");

}
