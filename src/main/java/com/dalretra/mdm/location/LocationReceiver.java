/*
 * Receives fixes from the Baidu location SDK on behalf of a BaiduLocationManager and passes
 * latitude and longitude to the page in that manager's WebView. onReceiveLocation builds a
 * multi-line description and logs it. GPS fixes add speed and satellite count, and network fixes
 * add province, city, district and address. The page callbacks run only in the "normal" callback
 * state. The manager's client and webView fields are read directly on every event.
 */
package com.dalretra.mdm.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dalretra.mdm.callback.LocationCallback;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

/**
 * 定位服务监听者
 */
final class LocationReceiver implements BDLocationListener {

    /** 定位服务管理类 */
    private BaiduLocationManager manager;

    LocationReceiver(BaiduLocationManager manager) {
        this.manager = manager;
    }

    /**
     * 定位事件处理
     * @param location 定位对象
     */
    @Override
    public final void onReceiveLocation(BDLocation location) {
        // A null location is dropped with no log and no page callback.
        if (location == null) return;

        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ").append(location.getTime());
        sb.append("\nerror code : ").append(location.getLocType());
        sb.append("\nlatitude : ").append(location.getLatitude());
        sb.append("\nlongitude : ").append(location.getLongitude());
        sb.append("\nradius : ").append(location.getRadius());

        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("\nspeed : ").append(location.getSpeed());
            sb.append("\nsatellite : ").append(location.getSatelliteNumber());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\n省：").append(location.getProvince());
            sb.append("\n市：").append(location.getCity());
            sb.append("\n区/县：").append(location.getDistrict());
            sb.append("\naddr : ").append(location.getAddrStr());
        }
        // The SDK version is read from the manager's client field each time a fix arrives.
        sb.append("\nsdk version : ").append(manager.client.getVersion());
        LogUtil.d(BaiduLocationManager.TAG, "current address : " + location.getAddrStr());

        // Coordinates are joined as Java double text, giving a call such as
        // BaiduLocation.onChange(31.2,121.4).
        String jsCall = Constants.JS_OBJECT_PREFIX
    		+ "BaiduLocation.onChange(" + location.getLatitude() + "," + location.getLongitude() + ")";
        
        String jsCall2 = Constants.JS_OBJECT_PREFIX
		+ "Location.onChange(" + location.getLatitude() + "," + location.getLongitude() + ")";
       
        // 仅在normal状态下回调页面
        if(LocationCallback.CURRENT_TAG == "normal"){
        	// Location.onChange runs before BaiduLocation.onChange, and both get the same
        	// coordinates.
        	WebViewUtil.executeJS(jsCall2, manager.webView);
        	WebViewUtil.executeJS(jsCall, manager.webView);
        }
        LogUtil.d(BaiduLocationManager.TAG, "current location : " + sb.toString());
    }

    /**
     * poi事件处理
     * @param location 定位对象
     */
    @Override
    public final void onReceivePoi(BDLocation location) {
        if (location == null) return;

        StringBuffer sb = new StringBuffer(256);
        sb.append("Poi time : ").append(location.getTime());
        sb.append("\nerror code : ").append(location.getLocType());
        sb.append("\nlatitude : ").append(location.getLatitude());
        sb.append("\nlongitude : ").append(location.getLongitude());
        sb.append("\nradius : ").append(location.getRadius());

        if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
        }

        if (location.hasPoi()) {
            sb.append("\nPoi:").append(location.getPoi());
        } else {
            sb.append("noPoi information");
        }
    }
}
