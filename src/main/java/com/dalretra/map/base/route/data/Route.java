/*
 * Holds one route: a name, origin and destination points, and two lists of points for the path and
 * its stations. The lists are created empty and returned as live objects, so callers fill them
 * directly through the getters.
 */
package com.dalretra.map.base.route.data;

import com.dalretra.map.base.MPoint;

import java.util.ArrayList;

public class Route
{
	private String name = null;
	private MPoint orig = null;//起点
	private MPoint dest = null;//终点
	private ArrayList<MPoint> routes = new ArrayList<MPoint>();
	private ArrayList<MPoint> stations = new ArrayList<MPoint>();// 驿站
	
	public ArrayList<MPoint> getRoutes()
	{
		return routes;
	}
	
	public ArrayList<MPoint> getStations()
	{
		return stations;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}

	public MPoint getOrig()
	{
		return orig;
	}

	public void setOrig(MPoint orig)
	{
		this.orig = orig;
	}

	public MPoint getDest()
	{
		return dest;
	}

	public void setDest(MPoint dest)
	{
		this.dest = dest;
	}

	
}
