// Stand-in for PanoramaGL (renderer, not served): the camera counts zoom steps.
package com.panoramagl;

public class PLCamera {
	private int zoomLevel;

	public void zoomIn(boolean animated) {
		zoomLevel++;
	}

	public void zoomOut(boolean animated) {
		zoomLevel--;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
}
