/*
 * Holds one map marker's data in fields that are set once by the constructor and then only read
 * through getters. getPopContent joins the two remark texts and reads a null remark as empty.
 */
package com.dalretra.mdm.map.baidumap;

import com.baidu.mapapi.GeoPoint;

/**
 * One marker of the map screen: its point, title and snippet, and what its popup shows (picture, up
 * text, down text) and runs when tapped (skip script).
 */
public class MarkerItem {
	private GeoPoint point;
	private String title;
	private String snippet;
	private String pictureUrl;
	private String remarkOne;
	private String remarkTwo;
	private String skipUrl;

	public MarkerItem(GeoPoint point, String title, String snippet, String pictureUrl,
			String remarkOne, String remarkTwo, String skipUrl) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.pictureUrl = pictureUrl;
		this.remarkOne = remarkOne;
		this.remarkTwo = remarkTwo;
		this.skipUrl = skipUrl;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getRemarkOne() {
		return remarkOne;
	}

	public String getRemarkTwo() {
		return remarkTwo;
	}

	/**
	 * The popup's texts; a marker without any opens no popup.
	 */
	public String getPopContent() {
		// For example, remarkOne "Open" with remarkTwo null gives "Open", and two null remarks
		// give the empty string.
		return (remarkOne == null ? "" : remarkOne) + (remarkTwo == null ? "" : remarkTwo);
	}
}
