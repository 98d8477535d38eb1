/*
 * Turns one Baidu location fix into a sign-in request for BackgroundService. It stops the
 * service's location client, then posts coordinates, address, user id and token to a fixed sign-in
 * URL. SignInCallbackHandler logs the result.
 */
package com.dalretra.mdm.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

final class ServiceLocationListener implements BDLocationListener {
    final BackgroundService service;

    ServiceLocationListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 获取到位置后就退出地图定位
        service.locationClient.stop();
        // A null fix is dropped after the client is already stopped, so no sign-in is sent for
        // that round.
        if (location == null) {
            return;
        }

        double lat = location.getLatitude();
        double lon = location.getLongitude();
        String address = location.getAddrStr();

        // Sends the same fields as BackgroundLocationListener, with action "3" and jsoncallback
        // "jsonp" as constants.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("action", "3");
        dataMap.put("latitude", String.valueOf(lat));
        dataMap.put("longitude", String.valueOf(lon));
        dataMap.put("address", address);
        dataMap.put("userid", service.userId);
        dataMap.put("usertoken", service.userToken);
        dataMap.put("jsoncallback", "jsonp");
        RequestParams params = new RequestParams(dataMap);
        // sign in
        String spUrl = "http://203.0.113.10:8068/bsc/signIn.do";
        // Uses the service's shared httpClient, which exists only after the service's onCreate has
        // run.
        service.httpClient.post(spUrl, params, new SignInCallbackHandler(this));
    }
}
