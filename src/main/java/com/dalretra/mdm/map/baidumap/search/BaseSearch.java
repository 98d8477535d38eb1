/*
 * Wraps one MKSearch and two result listeners that draw results on a shared MapView. initSearch
 * picks which listener the MKSearch is initialized with, so it must run before each query whose
 * results that listener handles. Driving, transit and walking results replace every overlay with
 * one route overlay and center the map on the start. Bus lines take two steps: a POI result leads
 * to busLineSearch for the first bus line POI, and the detail result is then drawn the same way.
 * setSearchAddr fills the start and end nodes that a route query reads.
 */
package com.dalretra.mdm.map.baidumap.search;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

public class BaseSearch {
	
	public BMapManager mBMapMan = null;
	/**
	 * MapView 是地图主控件
	 */
	public MapView mMapView = null;
	
	public Context context;
	
	/**
	 * Read by busLineListener when a POI result arrives, so it must be set before that search
	 * returns.
	 */
	public String busLineCityName;
	/**
	 * 用MKSearch 类获取地址信息搜索
	 */
	public MKSearch mSearch = null;
	/**
	 * Replaced with new nodes on every setSearchAddr call.
	 */
	public MKPlanNode startNode;
	public MKPlanNode endNode;
	
	public BaseSearch(BMapManager mBMapMan, MapView mMapView, Context context) {
		this.context = context;
		this.mBMapMan = mBMapMan;
		this.mMapView =  mMapView;
		// the MkSearch
		mSearch = new MKSearch();
	}

	/**
	 * 0 selects routeListener and 1 selects busLineListener; any other value leaves the MKSearch
	 * as it was. Both listeners are field initializers, so they already exist by the time this
	 * runs.
	 */
	public void initSearch(int i) {
		if (i == 0) {
			// 初始化mSearch
			mSearch.init(mBMapMan, routeListener);
		} else if (i == 1) {
			// 初始化公交线路查询
			mSearch.init(mBMapMan, busLineListener);
		}
	}

	/**
	 * 路线查询（驾车、公交换乘、步行）
	 */
	MKSearchListener routeListener = new MKSearchListener() {
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			if (error == 0 && res != null) {
				RouteOverlay routeOverlay = new RouteOverlay((Activity) context, mMapView);
				// Only the first route of the first plan is drawn, and clearing first removes any
				// earlier route or POI overlay.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getStart().pt);
			} else {
				// A nonzero error code or a null result shows a short toast and leaves the map
				// unchanged.
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}

		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			if (error == 0 && res != null) {
				TransitOverlay routeOverlay = new TransitOverlay((Activity) context, mMapView);
				// TransitOverlay takes the whole first plan rather than a single route.
				routeOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getStart().pt);
			} else {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			if (error == 0 && res != null) {
				RouteOverlay routeOverlay = new RouteOverlay((Activity) context, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getStart().pt);
			} else {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
		}

		// This listener ignores results of other search types.
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		public void onGetRGCShareUrlResult(String url, int type) {
		}

	};

	/**
	 * 公交线路查询
	 */
	MKSearchListener busLineListener = new MKSearchListener() {

		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考MKEvent中的定义
			if (error != 0 || res == null) {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			} else {
				MKPoiInfo curPoi = null;
				int totalPoiNum = res.getNumPois();
				// Takes the first POI whose ePoiType is 2 and requests bus line details for its
				// uid; that result arrives in onGetBusDetailResult below.
				for (int idx = 0; idx < totalPoiNum; idx++) {
					curPoi = res.getPoi(idx);
					if (2 == curPoi.ePoiType) {
						mSearch.busLineSearch(busLineCityName, curPoi.uid);
						break;
					}
				}
				if (curPoi == null) {
					Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				}
				return;
			}
		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		public void onGetBusDetailResult(MKBusLineResult result, int error) {
			if (error != 0 || result == null) {
				Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Draws the bus route as the only overlay and centers the map on its starting
				// point.
				RouteOverlay routeOverlay = new RouteOverlay((Activity) context, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(result.getBusRoute());
				// 清除其他图层
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				// 执行刷新使生效
				mMapView.invalidate();
				// 使起点在view的中心位置
				mMapView.getController().animateTo(result.getBusRoute().getStart());
			}
		}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
		}

		public void onGetRGCShareUrlResult(String url, int type) {
		}
	};

	/**
	 * 设置搜索的起点以及终点
	 */
	public void setSearchAddr(String start, String end) {
		// New nodes are created even when a name is missing.
		startNode = new MKPlanNode();
		endNode = new MKPlanNode();

		// 用传入的名称构造节点
		if (start == null) {
			// A null start is checked first, so when both names are null only this toast shows. If
			// either name is null, both nodes are left without a name. Empty strings are not null
			// and are passed through.
			Toast.makeText(context, "请输入起点位置！", Toast.LENGTH_SHORT).show();
		} else if (end == null) {
			Toast.makeText(context, "请输入终点位置！", Toast.LENGTH_SHORT).show();
		} else {
			startNode.name = start;
			endNode.name = end;
		}
	}

}
