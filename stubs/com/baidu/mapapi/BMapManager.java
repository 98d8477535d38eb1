/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had: the map engine's manager; it
 * keeps the key it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key) {
		this.key = key;
		return true;
	}
}
