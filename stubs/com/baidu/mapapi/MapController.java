/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the controller of a MapView; it sets
 * the view's centre (a null point keeps it)
 * and its zoom level (3 to 18).
 */
package com.baidu.mapapi;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public int setZoom(int level) {
		view.zoom = Math.max(3, Math.min(18, level));
		view.invalidate();
		return view.zoom;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			view.center = point;
		}
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * Moves at once; the SDK animates the map to the point.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
