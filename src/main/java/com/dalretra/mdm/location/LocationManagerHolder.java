/*
 * Holds one shared BaiduLocationManager in a static field; getInstance returns null until
 * setInstance has been called.
 */
package com.dalretra.mdm.location;

/**
 * 定位服务管理类持有者
 */
public final class LocationManagerHolder {

    private static BaiduLocationManager instance;

    public static BaiduLocationManager getInstance() {
        return instance;
    }

    public static void setInstance(BaiduLocationManager instance) {
        LocationManagerHolder.instance = instance;
    }
}
