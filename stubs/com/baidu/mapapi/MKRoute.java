/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: a route, the line of points from its
 * start to its end.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	MKRoute(GeoPoint... points) {
		for (GeoPoint p : points) {
			if (p != null) {
				this.points.add(p);
			}
		}
	}

	public GeoPoint getStart() {
		return points.isEmpty() ? null : points.get(0);
	}

	public GeoPoint getEnd() {
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	List<GeoPoint> getPoints() {
		return points;
	}
}
