/*
 * Result sink for reverse geocoding; only getInfo has a default, which ignores the text.
 */
package com.dalretra.mdm.location;

public abstract class GeocodeCallback {
	public void getInfo(String msg) {
	}

	public abstract void geocodeAddr(String msg);

}
