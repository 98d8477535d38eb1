/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: one plan of a route result, made of
 * routes.
 */
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute[] routes;

	MKRoutePlan(MKRoute... routes) {
		this.routes = routes;
	}

	public MKRoute getRoute(int i) {
		return routes[i];
	}
}
