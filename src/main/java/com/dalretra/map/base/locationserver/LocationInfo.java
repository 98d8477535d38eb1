/*
 * Collects the values of one location reply: the private fields are written only through their
 * setters, which store each value unchanged, and the class offers no getters, while address is a
 * public field assigned directly.
 */
package com.dalretra.map.base.locationserver;

/**
 * One location reply, as LocationResp fills it.
 */
public class LocationInfo {

	public String address;
	private String city;
	private String name;
	private double latitude;
	private double longitude;
	private int offsetX;
	private int offsetY;
	private int zoom;
	private double accuracy;

	public void setCity(String city) {
		this.city = city;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
}
