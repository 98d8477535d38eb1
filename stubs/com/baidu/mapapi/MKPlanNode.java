/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: a start or end of a route search, a
 * point or a name.
 */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
