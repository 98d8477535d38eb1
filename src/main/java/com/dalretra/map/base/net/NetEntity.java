/*
 * Builds one outgoing binary request and carries its bookkeeping: target URL, serial number,
 * attempt counters and the tile it is for. The constructor used picks the request type. One is a
 * position-to-offset query from latitude, longitude and zoom; the other is an image query for one
 * tile. Each encodes its packet once into param, which getParam hands to the sender. Both packets
 * begin with a 4-byte total length, filled in after the rest is written, and then the protocol ID.
 * The log fields only feed toString.
 */
package com.dalretra.map.base.net;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.Tools;

import java.io.ByteArrayOutputStream;

public class NetEntity {

	public static final int GET_IMAGE = 111; // 获取图片

	public static final int LAT_LON_2_DELT_XY = 112; // 获取经纬度到单位图像中心点偏移位置

	public static final int CONNMAXNUMBER = 2; // 最大请求次数

	/**
	 * Written into image requests; NetDataParser reads the serial number back from image replies
	 * to find the matching tiles.
	 */
	private int serialID = 0; // 流水号

	private String url;

	private int connTimer;

	private byte[] param;

	public Tile tile;

	/**
	 * Counts failed attempts; HttpConnector increments it and retries while it is at most 1.
	 */
	public int requestCount = 0; // 请求的次数

	public static final String ENCODE = "UTF-8";

	private int mLogProtocolId;

	private int mLogSerialId;

	private String mLogXY;

	private String mLogLatlon;

	private int mLogZoom;

	public NetEntity(int zoom, String lat, String lon, int serialID) {
		this.serialID = serialID;
		// Base URL from the configured server address and port; setConnURL can replace it.
		url = "http://" + Configs.SERVER_IP + ":" + MapConfig.port + "/";
		param = getLatLon2DeltXYData(zoom, lat, lon, serialID,
				NetEntity.LAT_LON_2_DELT_XY);
		initPrintLog(NetEntity.LAT_LON_2_DELT_XY, serialID, zoom, "", lat + ","
				+ lon);
	}

	public NetEntity(Tile tile, int serialID) {
		this.tile = tile;
		this.serialID = serialID;
		url = "http://" + Configs.SERVER_IP + ":" + MapConfig.port + "/";
		StringBuffer sBuffer = new StringBuffer();
		int zoom = tile.zoom;
		// Request text is "0,x,y,", where x and y are the tile's cx and cy times 160, plus 80,
		// plus 160; cx=2, cy=0 gives "0,560,240,".
		sBuffer.append(0);
		sBuffer.append(",");
		sBuffer.append(tile.cx * 160 + 80 + 160);
		sBuffer.append(",");
		sBuffer.append(tile.cy * 160 + 80 + 160);
		sBuffer.append(",");
		String xy = sBuffer.toString();
		param = getImageSendData(zoom, xy, serialID, NetEntity.GET_IMAGE);
		initPrintLog(NetEntity.GET_IMAGE, serialID, zoom, xy, "");
	}

	public int getSerialID() {
		return serialID;
	}

	public void addConnTimer() {
		connTimer++;
	}

	public int getConnTimer() {
		return connTimer;
	}

	public byte[] getParam() {
		return param;
	}

	public String getConnURL() {
		return url;
	}

	public void setConnURL(String url) {
		this.url = url;
	}

	private static byte[] getImageSendData(int zoom, String xy,
			int serialNumber, int serviceID) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Placeholder for the total length, overwritten once all fields are written.
			byte dataLengthArray[] = new byte[4];
			baos.write(dataLengthArray);
			// 服务号
			baos.write(Tools.intToBytes(serviceID));
			// 流水号
			baos.write(Tools.intToBytes(serialNumber));
			// 地图比例
			baos.write(Tools.intToBytes(zoom));

			byte textBytes[] = xy.getBytes(NetEntity.ENCODE);

			baos.write(Tools.intToBytes(textBytes.length));
			// Layout: length, service ID, serial number, zoom, text length, text, each int taking
			// 4 bytes; "0,560,240," is 10 bytes, so the packet is 30.
			baos.write(textBytes);

			byte data[] = baos.toByteArray();
			baos.close();

			// The stored length counts the whole packet, including these 4 bytes.
			byte[] lengthBytes = Tools.intToBytes(data.length);
			for (int i = 0; i < lengthBytes.length; i++) {
				data[i] = lengthBytes[i];
			}
			return data;
		} catch (Exception e) {
			Log.logMsg("getImageSendData Exception : " + e.toString());
			e.printStackTrace();
		}
		// If encoding throws, null is returned and param stays null.
		return null;
	}

	/**
	 * 根据实际经纬度获取偏移值得数据包数据
	 * 
	 * @param zoom
	 *            地图比例
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param serialNumber
	 *            流水号
	 * @param serviceID
	 *            数据包协议号
	 * @return
	 */
	private static byte[] getLatLon2DeltXYData(int zoom, String lat, String lon,
			int serialNumber, int serviceID) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Log.logMsg("-----通过实际经纬度获取偏移值-----");
			// 长度子节
			byte dataLengthArray[] = new byte[4];
			baos.write(dataLengthArray);
			// 服务号
			baos.write(Tools.intToBytes(serviceID));
			// 地图比例
			baos.write(Tools.intToBytes(zoom));
			// After length, service ID and zoom, latitude and then longitude are each written as a
			// 4-byte length followed by their UTF-8 text.
			byte[] textBytes = lat.getBytes(NetEntity.ENCODE);
			baos.write(Tools.intToBytes(textBytes.length));
			baos.write(textBytes);
			textBytes = lon.getBytes(NetEntity.ENCODE);
			baos.write(Tools.intToBytes(textBytes.length));
			baos.write(textBytes);
			// A single zero byte ends the packet.
			byte[] isRoute = new byte[1];
			baos.write(isRoute);
			// 将长度子节赋值
			byte data[] = baos.toByteArray();
			baos.close();
			byte[] lengthBytes = Tools.intToBytes(data.length);
			for (int i = 0; i < lengthBytes.length; i++) {
				data[i] = lengthBytes[i];
			}
			return data;
		} catch (Exception e) {
			Log.logMsg("getLatLon2DeltXYData Exception : " + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	private void initPrintLog(int protocolId, int serialId, int zoom, String xy,
			String latlon) {
		mLogProtocolId = protocolId;
		mLogSerialId = serialId;
		mLogLatlon = latlon;
		mLogZoom = zoom;
		mLogXY = xy;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("流水号: " + mLogSerialId);
		buf.append("   请求次数: " + requestCount);
		buf.append("   协议号: " + mLogProtocolId);
		buf.append("   地图级别: " + mLogZoom);
		buf.append("   单位图片中心点xy为: " + mLogXY);
		buf.append("   经纬度: " + mLogLatlon);
		return buf.toString();
	}

	/**
	 * Returns the count from before the increment, so the first call returns 0; to get the new
	 * count, call getRequestCount afterwards.
	 */
	public int addRequestCount() {
		return requestCount++;
	}

	public int getRequestCount() {
		return requestCount;
	}

}
