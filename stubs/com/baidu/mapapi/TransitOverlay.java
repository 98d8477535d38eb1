/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the layer that draws a transit plan.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (plan != null) {
			RouteOverlay.drawLine(canvas, mapView, plan.getRoute(0).getPoints());
		}
	}
}
