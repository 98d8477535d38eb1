/*
 * Static network and storage settings for the map client: connection mode, socket flag, server
 * port, carrier IP and whether an SD card is usable. Loading the class fills the SD-card flag and
 * a default port. init then reads the carrier IP and can replace the server address and ports from
 * properties, and setCurrentNetChoice switches mode, socket flag and port together.
 */
package com.dalretra.map.base;

import android.content.Context;

import com.dalretra.map.base.util.Tools;
import com.dalretra.mdm.util.PropertiesUtil;

public class MapConfig {
	public static int BATCH_COUNT = 1;

	//联网方式
	public static final int CMNET = 1;
	
	public static final int CMWAP = 2;
	
	/**
	 * 是否使用低版本的解码类
	 */
	public static final boolean DECODER = true;
	
	private static boolean socket = true;
	
	private static int currentNetChoice = CMNET;
	
	/**
	 * 适用于cmwap网络的ip
	 */
	public static String cmwapip;
	
	/**
	 * sdcard是否有效
	 */
	public static boolean isSDcardEnable = true;
	
	static{
		// Both branches choose the HTTP port. port has no initializer, so this value is kept even
		// though its declaration comes later.
		isSDcardEnable = Tools.checkSDcard();
		if(isSocket()){
			port = Configs.MAPSERVER_HTTP_PORT;
		}else{
			port = Configs.MAPSERVER_HTTP_PORT;
		}
	}
	
	public static boolean isSocket(){
		return socket;
	}
	
	public static int getCurrentNetChoice() {
		return currentNetChoice;
	}

	public static void setCurrentNetChoice(int currentNetChoice) {
		MapConfig.currentNetChoice = currentNetChoice;
		// Any value other than CMNET or CMWAP is stored but leaves socket and port unchanged.
		if(currentNetChoice == CMNET){
			socket = true;
			port = Configs.SERVER_SOCKET_PORT;
		}else if(currentNetChoice == CMWAP){
			socket = false;
			port = Configs.MAPSERVER_HTTP_PORT;
		}
	}
	
	public static void init(Context context){
		cmwapip = Tools.chinaMobile(context);
		// The map server from config.properties, when set, replaces the fixed address and ports.
		String ip = PropertiesUtil.readValue("map_server_ip");
		if (ip != null && ip.length() > 0) {
			// Both port properties must then hold numbers, because a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			port = Integer.parseInt(PropertiesUtil.readValue("map_server_port"));
			Configs.SEARCH_SERVER__PORT = Integer.parseInt(PropertiesUtil.readValue("map_search_port"));
			Configs.resetURI(ip);
		}
	}
	
	/**
	 * 端口
	 */
	public static int port;
	
	public static boolean needFlushFlag = false;
	
	public static boolean firstPassCCPageFlag = true;
}
