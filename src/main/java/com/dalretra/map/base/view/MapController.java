/*
 * Facade over a MapView for centring, zooming and zoom-button state. getInstance caches the first
 * controller built, so later calls return it even with a different MapView. The public constructor
 * still allows separate instances.
 */
package com.dalretra.map.base.view;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.view.data.MapDataManager;

public class MapController {

	private MapView mMapView;

	public static MapController instance;

	public MapController(MapView mapView) {
		this.mMapView = mapView;
	}

	public static MapController getInstance(MapView mapView) {
		if (instance == null) {
			instance = new MapController(mapView);
		}
		return instance;
	}

	public void setCenter(String lat, String lng, int zoom) {
		mMapView.locationGPS(lat, lng, zoom);
	}

	public void setZoom(int zoom) {
		// Writes only the static field in MapDataManager, without calling MapView.
		MapDataManager.zoom = zoom;
	}

	/**
	 * Zooms in one level as the zoom-in button does; false when the level did not change.
	 */
	public boolean zoomIn() {
		int zoom = mMapView.getZoom();
		// 0 selects zoom in; zoomOut passes 1.
		mMapView.onZoomClick(0);
		return mMapView.getZoom() != zoom;
	}

	public boolean zoomInFixing(int xPixel, int yPixel) {
		return zoomFixing(mMapView.getZoom() + 1, xPixel, yPixel);
	}

	/**
	 * Zooms so that the map point under (xPixel, yPixel) stays there; false when the new level is
	 * out of range.
	 */
	private boolean zoomFixing(int newZoom, int xPixel, int yPixel) {
		Map map = Map.getInstance();
		int zoom = map.getZoom();
		// An out-of-range level returns false before any state changes.
		if (newZoom < Map.ZOOM_MIN || newZoom > Map.ZOOM_MAX) {
			return false;
		}
		// The point must be read before the zoom changes, while the pixel still maps to it at the
		// old level.
		MPoint p = map.getMPointByXY(xPixel, yPixel);
		mMapView.setZoom(newZoom, xPixel, yPixel);
		// Example: width 480, xPixel 100, offset of p at the new level 5000, so origin X = 5000 -
		// 100 + 240 = 5140.
		map.setOriginXY(p.getOffsetX(newZoom) - xPixel + map.getWidth() / 2,
				p.getOffsetY(newZoom) - yPixel + map.getHeight() / 2);
		mMapView.dealZoomButtons();
		// Compares against Map's zoom read before the change.
		return map.getZoom() != zoom;
	}

	public void setZoomButtonVisible(boolean flag) {
		if (mMapView.mZoomInBtn != null) {
			mMapView.mZoomInBtn.setVisible(flag);
		}
		if (mMapView.mZoomOutBtn != null) {
			mMapView.mZoomOutBtn.setVisible(flag);
		}
	}

	public void setZoomButtonEnabled(boolean flag) {
		if (mMapView.mZoomInBtn != null) {
			mMapView.mZoomInBtn.setEnabled(flag);
		}
		if (mMapView.mZoomOutBtn != null) {
			mMapView.mZoomOutBtn.setEnabled(flag);
		}
	}

	public boolean zoomOut() {
		int zoom = mMapView.getZoom();
		mMapView.onZoomClick(1);
		return mMapView.getZoom() != zoom;
	}

	public boolean zoomOutFixing(int xPixel, int yPixel) {
		return zoomFixing(mMapView.getZoom() - 1, xPixel, yPixel);
	}
}
