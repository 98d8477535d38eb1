/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had: the options of a
 * LocationClient. The stand-in reads openGps (GPS fixes besides network ones) and addrType ("all":
 * fixes carry their address).
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String prodName;
	String addrType;
	boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Never read: fixes stay in WGS-84, where the SDK converts them to this system.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
