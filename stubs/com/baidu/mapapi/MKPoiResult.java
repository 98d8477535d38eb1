/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of a POI search.
 */
package com.baidu.mapapi;

import java.util.List;

public class MKPoiResult {
	private final List<MKPoiInfo> pois;

	MKPoiResult(List<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public int getNumPois() {
		return pois.size();
	}

	public MKPoiInfo getPoi(int i) {
		return pois.get(i);
	}
}
