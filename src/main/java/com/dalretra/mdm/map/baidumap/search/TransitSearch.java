package com.dalretra.mdm.map.baidumap.search;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapView;

public class TransitSearch extends BaseSearch {

	public TransitSearch(BMapManager mBMapMan, MapView mMapView, Context context) {
		super(mBMapMan, mMapView, context);
	}

	/**
	 * 公交换乘路线查询
	 */
	public void search(String busCityName, String start, String end) {
		// Must run before the query so the result reaches the transit handler of routeListener.
		initSearch(0);
		setSearchAddr(start, end);
		mSearch.transitSearch(busCityName, startNode, endNode);
	}

	/**
	 * 公交线路查询
	 */
	public void searchBusLine(String busLineCity, String busLineName) {
		initSearch(1);
		// Stored before the POI search, because busLineListener reads it when the POI result
		// arrives.
		busLineCityName = busLineCity;
		mSearch.poiSearchInCity(busLineCityName, busLineName);
	}
}
