/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the layer that draws a route as a line.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.List;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route != null) {
			drawLine(canvas, mapView, route.getPoints());
		}
	}

	static void drawLine(Canvas canvas, MapView mapView, List<GeoPoint> points) {
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
		Point last = null;
		for (GeoPoint p : points) {
			Point at = mapView.getProjection().toPixels(p, null);
			if (last != null) {
				canvas.drawLine(last.x, last.y, at.x, at.y, paint);
			}
			last = at;
		}
	}
}
