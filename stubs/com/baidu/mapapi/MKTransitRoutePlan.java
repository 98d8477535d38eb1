/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: one plan of a transit result.
 */
package com.baidu.mapapi;

public class MKTransitRoutePlan extends MKRoutePlan {
	MKTransitRoutePlan(MKRoute... routes) {
		super(routes);
	}
}
