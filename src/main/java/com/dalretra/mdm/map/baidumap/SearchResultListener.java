package com.dalretra.mdm.map.baidumap;

import android.widget.Toast;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;

/**
 * MKSearch 搜索结果监听，处理POI搜索、公交搜索、驾乘搜索和步行搜索的结果。
 *
 */
final class SearchResultListener implements MKSearchListener{
	/**
	 * Source of the map view, the MKSearch and the popup model that the handlers below use.
	 */
	private BaiduMapActivity activity;

	SearchResultListener(BaiduMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * 动态加载驾车线路结果
	 * @param result 驾车动态信息
	 * @param error 错误号，可参考MKEvent中的定义
	 */
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		// A failed search (nonzero error) or a null result draws nothing.
		if (error == 0 && result != null) {
			RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			// Overlays are appended without clearing, so route overlays from earlier results stay
			// on the map.
			activity.mapView.getOverlays().add(routeOverlay);
			activity.mapView.invalidate();
			activity.mapView.getController().animateTo(result.getStart().pt);
		}
	}


	/**
	 * 公交车路线结果，动态加载公交结果
	 * @param result 公交线路图层
	 * @param error 错误号，可参考MKEvent中的定义
	 */
	public final void onGetBusDetailResult(MKBusLineResult result, int error) {
		// A failed search (nonzero error) or a null result leaves the map unchanged.
		if (error != 0 || result == null) {}
		else {
			RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(result.getBusRoute());
			// 清除其他图层
			activity.mapView.getOverlays().clear();
			activity.mapView.getOverlays().add(routeOverlay);
			// 执行刷新使生效
			activity.mapView.invalidate();
			// 使起点在view的中心位置
			activity.mapView.getController().animateTo(result.getBusRoute().getStart());
		}
	}
	
	/**
	 * 步行路线结果，动态加载步行结果
	 * @param result 步行路线结果信息
	 * @param error 错误号，可参考MKEvent中的定义
	 */
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		if (error == 0 && result != null) {
			RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(routeOverlay);
			activity.mapView.getController().animateTo(result.getStart().pt);
		}
	}

	/**
	 * 公交换乘路线结果，动态加载公交换乘结果
	 * @param result The transit routes result structure.
	 * @param error 错误号，可参考MKEvent中的定义
	 */
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		if (error == 0 && result != null) {
			RouteOverlay routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(routeOverlay);
			activity.mapView.invalidate();
			activity.mapView.getController().animateTo(result.getStart().pt);
		}
	}

	/**
	 * 根据地址名称搜索信息，之后要调用busLineSearch
	 * @param resultPoi Poi搜索结果集合类型
	 * @param buslineCount 搜索结果类型
	 * @param error 错误号，可参考MKEvent中的定义
	 */
	public final void onGetPoiResult(MKPoiResult resultPoi, int buslineCount, int error) {
		// Any nonzero error or a null result ends with a toast, and no bus line search starts.
		if (error != 0 || resultPoi == null) {
			Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		} else {
			MKPoiInfo curPoi = null;
			int totalPoiNum = resultPoi.getNumPois();
			// Stops at the first POI whose ePoiType is 2. curPoi stays null when no POI is a bus
			// line.
			for (int idx = 0; idx < totalPoiNum; idx++) {
				curPoi = resultPoi.getPoi(idx);
				if (2 == curPoi.ePoiType) {
					break;
				}
				curPoi = null;
			}
			if (curPoi == null) {
				Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			// Chains into a bus line query by the POI uid in the popup model's city; its result
			// goes to the listener registered on activity.search.
			activity.search.busLineSearch(activity.popViewModel.getCityName(), curPoi.uid);
			return;
		}
	}

	/**
	 * Address, share-URL and suggestion results are ignored.
	 */
	@Override
	public final void onGetAddrResult(MKAddrInfo info, int error) {}

	@Override
	public final void onGetRGCShareUrlResult(String info, int error) {}

	@Override
	public final void onGetSuggestionResult(MKSuggestionResult info, int error) {}
}
