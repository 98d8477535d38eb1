/*
 * Receives one Baidu location fix on behalf of BackgroundService and signs the user in with it. It
 * stops the location client, then posts latitude, longitude, address and the service's userId and
 * userToken to the URL from the "sign_in_url" property. SignInResponseHandler logs the outcome.
 */
package com.dalretra.mdm.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.dalretra.mdm.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

final class BackgroundLocationListener implements BDLocationListener {
    private BackgroundService service;

    BackgroundLocationListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        // Stopping before the null check means every callback ends the location session, so each
        // service start produces at most one sign-in post.
        service.locationClient.stop();
        if (location == null)
            return;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String address = location.getAddrStr();
        // sign in
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "3");
        paramsMap.put("latitude", String.valueOf(latitude));
        paramsMap.put("longitude", String.valueOf(longitude));
        paramsMap.put("address", address);
        // Credentials are read from the service when the fix arrives, so they reflect the most
        // recent onStart.
        paramsMap.put("userid", service.userId);
        paramsMap.put("usertoken", service.userToken);
        paramsMap.put("jsoncallback", "jsonp");
        RequestParams params = new RequestParams(paramsMap);
        String spUrl = PropertiesUtil.readValue("sign_in_url");
        service.httpClient.post(spUrl, params, new SignInResponseHandler(this));
    }

    /**
     * POI results are not used.
     */
    @Override
    public final void onReceivePoi(BDLocation location) {
    }

}
