package com.dalretra.mdm.location;

/**
 * 定位服务管理类持有者
 */
public final class LocationManagerHolder {

    private static LocationManager2 instance;

    public static LocationManager2 getInstance() {
        return instance;
    }

    public static void setInstance(LocationManager2 instance) {
        LocationManagerHolder.instance = instance;
    }
}
