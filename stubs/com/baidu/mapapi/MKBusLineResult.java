/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the answer of a bus line search: the
 * line's route.
 */
package com.baidu.mapapi;

public class MKBusLineResult {
	private final String city;
	private final String uid;
	private final MKRoute route;

	MKBusLineResult(String city, String uid, MKRoute route) {
		this.city = city;
		this.uid = uid;
		this.route = route;
	}

	public MKRoute getBusRoute() {
		return route;
	}
}
