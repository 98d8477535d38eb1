/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: a layer drawn over the map.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
