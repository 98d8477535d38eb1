package com.dalretra.map.base.view;

import com.dalretra.map.base.view.data.MapDataManager;

public class MapController {

	private MapView mMapView;

	/**
	 * The first MapView passed in is kept. Later calls return that controller whatever view they
	 * pass.
	 */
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

	/**
	 * Only stores the zoom level; this method does not redraw the view.
	 */
	public void setZoom(int zoom) {
		MapDataManager.zoom = zoom;
	}

	public boolean zoomIn() {

		return false;
	}

	public boolean zoomInFixing(int xPixel, int yPixel) {

		return true;
	}

	/**
	 * Buttons that are null are skipped.
	 */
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

		return false;
	}

	public boolean zoomOutFixing(int xPixel, int yPixel) {

		return false;
	}
}
