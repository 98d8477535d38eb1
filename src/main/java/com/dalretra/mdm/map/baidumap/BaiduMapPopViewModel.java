/*
 * Every array setter stores null for both a null and an empty array, so a reader needs only a null
 * check to tell whether a list was set. Scalar setters store their value unchanged, with no range
 * or format check, and unset numbers start at 0, except zoom at 12.
 */
package com.dalretra.mdm.map.baidumap;

import java.io.Serializable;

/**
 * What the page sets on BaiduMap for the map screen: the points with their marker texts, pictures and
 * skip scripts, the marker pictures, the zoom level (3~18) and a route or bus line search. An empty
 * array counts as not set.
 */
public class BaiduMapPopViewModel implements Serializable {
	/**
	 * Fixed at 1: changing it makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String[] headerPicUrlArray;
	private String[] downTextArray;
	private String[] upTextArray;
	private String[] latitudeArray;
	private String[] longitudeArray;
	private String[] skipUrlArray;
	private String[] snippetArray;
	private String[] titleArray;
	private String centerPicName;
	private String otherPicName;
	private String startLatitude;
	private String startLongitude;
	private String endLatitude;
	private String endLongitude;
	private String cityName;
	private String busLineId;
	/**
	 * setZoom does not clamp, so a value outside 3~18 is kept as given.
	 */
	private int zoom = 12;
	private int routePolicy;
	/** 0 none, 1 driving, 2 transit, 3 walking, 4 bus line. */
	private int routeType;
	private boolean showPopView;

	public String[] getHeaderPicUrlArray() {
		// Getters return the stored array itself, not a copy, so changes made through it reach
		// this model.
		return headerPicUrlArray;
	}

	public void setHeaderPicUrlArray(String[] headerPicUrlArray) {
		// For example, setHeaderPicUrlArray(new String[0]) leaves getHeaderPicUrlArray() returning
		// null.
		this.headerPicUrlArray = headerPicUrlArray == null || headerPicUrlArray.length == 0 ? null : headerPicUrlArray;
	}

	public String[] getDownTextArray() {
		return downTextArray;
	}

	public void setDownTextArray(String[] downTextArray) {
		this.downTextArray = downTextArray == null || downTextArray.length == 0 ? null : downTextArray;
	}

	public String[] getUpTextArray() {
		return upTextArray;
	}

	public void setUpTextArray(String[] upTextArray) {
		this.upTextArray = upTextArray == null || upTextArray.length == 0 ? null : upTextArray;
	}

	public String[] getLatitudeArray() {
		return latitudeArray;
	}

	public void setLatitudeArray(String[] latitudeArray) {
		// Latitude and longitude arrays are stored independently; nothing here checks that their
		// lengths match.
		this.latitudeArray = latitudeArray == null || latitudeArray.length == 0 ? null : latitudeArray;
	}

	public String[] getLongitudeArray() {
		return longitudeArray;
	}

	public void setLongitudeArray(String[] longitudeArray) {
		this.longitudeArray = longitudeArray == null || longitudeArray.length == 0 ? null : longitudeArray;
	}

	public String[] getSkipUrlArray() {
		return skipUrlArray;
	}

	public void setSkipUrlArray(String[] skipUrlArray) {
		this.skipUrlArray = skipUrlArray == null || skipUrlArray.length == 0 ? null : skipUrlArray;
	}

	public String[] getSnippetArray() {
		return snippetArray;
	}

	public void setSnippetArray(String[] snippetArray) {
		this.snippetArray = snippetArray == null || snippetArray.length == 0 ? null : snippetArray;
	}

	public String[] getTitleArray() {
		return titleArray;
	}

	public void setTitleArray(String[] titleArray) {
		this.titleArray = titleArray == null || titleArray.length == 0 ? null : titleArray;
	}

	public String getCenterPicName() {
		return centerPicName;
	}

	public void setCenterPicName(String centerPicName) {
		// Picture names are stored even when empty; the empty-to-null rule covers arrays only.
		this.centerPicName = centerPicName;
	}

	public String getOtherPicName() {
		return otherPicName;
	}

	public void setOtherPicName(String otherPicName) {
		this.otherPicName = otherPicName;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(String startLatitude) {
		// Start and end coordinates stay the page's strings; nothing here parses or checks them.
		this.startLatitude = startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(String startLongitude) {
		this.startLongitude = startLongitude;
	}

	public String getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(String endLatitude) {
		this.endLatitude = endLatitude;
	}

	public String getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(String endLongitude) {
		this.endLongitude = endLongitude;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getBusLineId() {
		return busLineId;
	}

	public void setBusLineId(String busLineId) {
		this.busLineId = busLineId;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public int getRoutePolicy() {
		return routePolicy;
	}

	public void setRoutePolicy(int routePolicy) {
		this.routePolicy = routePolicy;
	}

	public int getRouteType() {
		return routeType;
	}

	public void setRouteType(int routeType) {
		// Stored without checking that it is one of 0 to 4.
		this.routeType = routeType;
	}

	public boolean isShowPopView() {
		return showPopView;
	}
}
