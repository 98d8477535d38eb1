/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: turns a point into pixels of its
 * MapView (a plain equirectangular projection: 256 pixels span the world at zoom 0).
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = 256 * Math.pow(2, view.zoom) / 360e6;
		GeoPoint c = view.center == null ? new GeoPoint(0, 0) : view.center;
		out.x = (int) Math.round(view.getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) * scale);
		out.y = (int) Math.round(view.getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) * scale);
		return out;
	}
}
