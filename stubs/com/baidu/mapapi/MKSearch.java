/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the search service. It answers from its
 * input, on the main thread after the call returns, as the service would: a route search gives one
 * plan with one route from the start node's point to the end node's point (error 1, no result, when a
 * node has no point); a POI search in a city gives the bus line named by the key (none for an empty
 * key); a bus line search gives that line's route (it has no points here).
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int drivingPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * The policy is kept but never read, so every driving search gives the same route; the SDK
	 * picks its route by this policy.
	 */
	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	/**
	 * The city is ignored; the SDK searches within it.
	 */
	public int poiSearchInCity(final String city, final String key) {
		final List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		if (!TextUtils.isEmpty(key)) {
			MKPoiInfo line = new MKPoiInfo();
			line.ePoiType = 2;
			line.uid = key;
			line.name = key;
			pois.add(line);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(new MKPoiResult(pois), 0, 0);
			}
		});
		return 0;
	}

	public int busLineSearch(final String city, final String uid) {
		handler.post(new Runnable() {
			public void run() {
				listener.onGetBusDetailResult(new MKBusLineResult(city, uid, new MKRoute()), 0);
			}
		});
		return 0;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (hasPoints(start, end)) {
					listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
				} else {
					listener.onGetDrivingRouteResult(null, 1);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (hasPoints(start, end)) {
					listener.onGetTransitRouteResult(new MKTransitRouteResult(start, end), 0);
				} else {
					listener.onGetTransitRouteResult(null, 1);
				}
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (hasPoints(start, end)) {
					listener.onGetWalkingRouteResult(new MKWalkingRouteResult(start, end), 0);
				} else {
					listener.onGetWalkingRouteResult(null, 1);
				}
			}
		});
		return 0;
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}
}
