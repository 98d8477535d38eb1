/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had: the listener that
 * LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/**
	 * LocationClient in this stub never calls this; the SDK calls it with the answer to a POI
	 * request.
	 */
	void onReceivePoi(BDLocation location);
}
