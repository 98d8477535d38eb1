/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: one point of interest; ePoiType 2 is a
 * bus line, whose uid a bus line search takes.
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public int ePoiType;
	public String uid;
	public String name;
}
