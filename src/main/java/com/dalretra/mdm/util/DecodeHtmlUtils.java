/*
 * Loads page text from the assets and Base64-decodes it when it holds no '<' character, which is
 * taken to mean it is not already HTML.
 */
package com.dalretra.mdm.util;

import android.content.Context;
import android.util.Base64;

public class DecodeHtmlUtils {

	public static String ERROR = "Page error!";
	
	public static String decodeHtmlByBase64(String url, Context context) {
		String strContent = ERROR;
		// 判断是否在assets中
		if (url.indexOf(Constants.WWW_DIRECTORY) == -1) {
			// not under the www directory: keep the error text
		} else {
			// Keeps only what follows the first occurrence of WWW_DIRECTORY, and that remainder is
			// the path read inside the assets.
			url = url.substring(url.indexOf(Constants.WWW_DIRECTORY)
					+ Constants.WWW_DIRECTORY.length());
			strContent = FileUtils.getFromAssetsByUTF8(url, context);

			// 判断网页页面是否为html网页格式
			if (strContent.indexOf("<") == -1) {
				// base64解码
				byte[] bytes = Base64.decode(strContent, Base64.NO_PADDING);
				// The decoded bytes become a String in the platform's default charset.
				strContent = new String(bytes);
			}
		}
		return strContent;
	}
	
	public static String decodeText(String strContent){
		// 判断网页页面是否为html网页格式
		if (strContent.indexOf("<") == -1) {
			// base64解码
			byte[] bytes = Base64.decode(strContent, Base64.NO_PADDING);
			strContent = new String(bytes);
		}
		return strContent;
	}
}
