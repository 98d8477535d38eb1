/*
 * Static helpers for a signed form POST. Extra parameters are URL-encoded into an OAuth consumer
 * before signing, the signed Authorization header value is split back into a map, chosen keys are
 * URL-decoded, maps become form pairs, and the reply body is read as one string.
 */
package com.dalretra.mdm.weibo.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpParameters;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

public final class OAuthHttpUtil {
	
	public static String readResponse(HttpResponse response){
		HttpEntity entity= response.getEntity();
		String responseStr = null;
		try {
			InputStream inputStream = entity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));

			StringBuffer responseStrBuffer = new StringBuffer();
			String inputStr;
			// Lines are appended without separators, so a multi-line body comes back joined; any
			// exception is printed and null is returned.
			while ((inputStr = reader.readLine())!= null) {
				responseStrBuffer.append(inputStr);
			}

			responseStr = responseStrBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseStr;
	}
	
	public static List toNameValuePairs(Map map){
		List nvps = new ArrayList();
		// Raw map: keys and values must be Strings or the casts throw.
		for (String key : (Set<String>) map.keySet()) {
			String value = (String) map.get(key);
			nvps.add(new BasicNameValuePair(key,value));
		}
		return nvps;
	}
	
	/**
	 * 解析授权返回的数据
	 * @param string
	 * @return
	 */
	public static Map parseParams(String string){
		// Expects key="value" pieces joined by commas: oauth_nonce="abc" splits on = into
		// oauth_nonce and "abc", and dropping the first and last character leaves abc. Each piece
		// needs an = or pair[1] throws.
		String str[] = string.split(",");
		Map map = new HashMap();
		for(int i = 0;i < str.length;i++){
			String pair[] = str[i].split("=");
			map.put(pair[0].trim(), pair[1].substring(1,pair[1].length() - 1));
		}
		return map;
	}
	
	/**
	 * 将指定key的值进行解码
	 * @param keyList
	 * @param keyValue
	 * @return
	 */
	public static Map decodeParams(List keyList,Map keyValue){
		// Only keys also in keyList are decoded, in the given map, which is then returned; put on
		// an existing key leaves the key set unchanged, so the loop carries on.
		for (String key : (Set<String>) keyValue.keySet()) {
			String value = (String) keyValue.get(key);
			for(String str : (List<String>)keyList){
				if(key.equals(str)){
					// The one-argument decode uses the platform default charset.
					value = URLDecoder.decode(value);
					keyValue.put(key, value);
				}
			}
		}
		return keyValue;
	}
	
	/**
	 * 将集合中的参数编码后设为附加参数
	 * @param consumer
	 * @param additionalParameters
	 * @return
	 */
	public static OAuthConsumer applyAdditionalParameters(OAuthConsumer consumer,Map additionalParameters){
		Iterator iterator = additionalParameters.keySet().iterator();
		// Built fresh on every call and handed to the consumer, so each call supplies the full set
		// of extra parameters.
		HttpParameters httpParameters = new HttpParameters();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) additionalParameters.get(key);
			value = URLEncoder.encode(value);
			httpParameters.put(key, value);
		}
		consumer.setAdditionalParameters(httpParameters);
		return consumer;
	}

}
