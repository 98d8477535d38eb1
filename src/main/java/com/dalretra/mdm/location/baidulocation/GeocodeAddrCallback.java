/*
 * Callback for a geocoded address; getInfo does nothing unless overridden.
 */
package com.dalretra.mdm.location.baidulocation;

public abstract class GeocodeAddrCallback {

    public void getInfo(String str) {

    }

    public abstract void geocodeAddr(String address);
}
