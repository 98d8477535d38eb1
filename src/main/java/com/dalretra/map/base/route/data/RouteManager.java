/*
 * Single shared holder for the current list of routes. setRoutes replaces the contents with the
 * non-null entries of the given list, while null or empty input leaves the previous routes
 * untouched.
 */
package com.dalretra.map.base.route.data;

import java.util.ArrayList;

/*管理器*/
public class RouteManager
{
	private static final RouteManager instance = new RouteManager();
	private ArrayList<Route> routes = null;
	
	private RouteManager()
	{
		if(routes == null)routes = new ArrayList<Route>();		
	}
	
	public synchronized static RouteManager getInstance()
	{
		return instance;
	}
	
	public void clean()
	{
		if(routes != null)routes.clear();		
	}
	
	public Route getRoute(int id)
	{
		if(routes == null)return null;
		int size = routes.size();
		if(size > 0)
		{
			// id is not checked; an out-of-range id throws IndexOutOfBoundsException when the list
			// is non-empty.
			return routes.get(id);
		}
		return null;
	}	

	/**
	 * @return the routes
	 */
	public ArrayList<Route> getRoutes()
	{
		return routes;
	}

	/**
	 * @param rArray the routes to set
	 */
	public void setRoutes(ArrayList<Route> rArray)
	{
		if(rArray == null)return;
		int size = rArray.size();
		if(size <= 0)return;
		// Clears only after the input is known to be non-empty, so a failed load keeps the old
		// routes.
		clean();
		Route r = null;
		for(int i = 0; i < size; ++i)
		{
			r = rArray.get(i);
			if(r != null)
			{
				routes.add(r);
			}
		}
	}
	
	public int getSize()
	{
		if(routes == null)return 0;
		int size = routes.size();
		if(size <= 0)return 0;
		return size;
	}
}
