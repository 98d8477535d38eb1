/*
 * Holds the app-wide server address, ports, servlet paths and status codes as mutable static
 * fields. The URL strings are built from SERVER_IP when the class initializes, and resetURI can
 * later rebuild HTTP_URI for another address.
 */
package com.dalretra.map.base;

public class Configs {
	
	public static String SERVER_IP = "203.0.113.10";
	public static int MAPSERVER_HTTP_PORT = 5580;
	public static int SERVER_SOCKET_PORT = 5581;
	public static int SEARCH_SERVER__PORT = 8090;

	public static String HTTP_URI = "http://" + SERVER_IP + ":" + SEARCH_SERVER__PORT + "/";
	
	/**
	 * Uses a fixed port 8092 instead of a field, and resetURI does not rebuild it, so it keeps the
	 * IP from class initialization.
	 */
	public static String IMAGE_SERVICE = "http://" + Configs.SERVER_IP + ":8092/";
	
	/**
	 * These paths end with "?" so callers can append query parameters directly.
	 */
	public static String GET_XY_BY_ADDRESS_SERVLET = "Map_TrafficServer/GetXYByAddressServlet?";
	public static String GET_XY_BY_LATLON = "Map_TrafficServer/GetXYByLatLonServlet?";
	public static String GOOGLE_LOCATION_SERVLET = "Map_TrafficServer/GoogleLocationServlet?";
	
	
	public static final String STATUS_KEY = "INTENT_STATUS";
	public static final String COMMA = ",";
	public static final String BUS_ROUTE = "BusRouteOverlay";
	
	public static final long WAIT_MSEL = 30000L;
	
	public static class TaskStatus {
		public static final int SUCCESS = 1001;
		public static final int ERROR_ENCODE = 1002;
		public static final int ERROR_DECODE = 1003;
		public static final int ERROR_NETWORK = 1004;
	}
	
	/**
	 * Static fields are inherited, so TileStatus.SUCCESS and the other TaskStatus codes resolve
	 * through this class as well.
	 */
	public static class TileStatus extends TaskStatus {
		public static final int DESTROY_TILE = 2001;
	}
	
	public static final String CHARSET="UTF-8";
	
	public static class Location {
		public static final int LOCATION_COMPLETE = 1;
		public static final int LOCATION_CHANGE = 2;
		public static final int LOCATION_ERROR = -1;
	}
	
	public static final int DYNAMIC_IP = 1;

	public static void resetURI(String ip){
		Configs.SERVER_IP=ip;
		Configs.HTTP_URI = "http://" + SERVER_IP + ":" + SEARCH_SERVER__PORT + "/";
	}
}
