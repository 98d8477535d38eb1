/*
 * Gates URLs on their scheme before use and logs every string it rejects.
 */
package com.dalretra.map.base.network;

import com.dalretra.map.base.util.Log;

import java.net.URL;

public class HttpUtil {

	/**
	 * True for an http or https URL that java.net.URL accepts; anything else is logged.
	 */
	public static boolean isLegalHttpUrl(String url) {
		try {
			String protocol = new URL(url).getProtocol();
			// java.net.URL lower-cases the scheme, so an upper-case HTTP passes; other schemes and
			// malformed strings fall through to the log.
			if ("http".equals(protocol) || "https".equals(protocol)) {
				return true;
			}
		} catch (Exception e) {
		}
		Log.logMsg("illegal http url: " + url);
		return false;
	}
}
