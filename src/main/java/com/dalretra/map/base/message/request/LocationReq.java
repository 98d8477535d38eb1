/*
 * Location lookup request whose query travels in the URL: GPS mode sends a longitude,latitude
 * pair, any other flag uses a second servlet, and both add zoom and serial number. The body is
 * jsonStr in UTF-8 whatever the flag.
 */
package com.dalretra.map.base.message.request;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.message.JsonRequestMsg;

import java.io.UnsupportedEncodingException;

public class LocationReq extends JsonRequestMsg {
    public String jsonStr;
    public double lat;
    public double lon;
    public int zoom;
    public static final int LOCATION_GPS = 1;
    public static final int LOCATION_JSON = 2;
    public int flag = LOCATION_JSON;

    @Override
    protected byte[] toBytes() {
        // A null or empty jsonStr leaves the body null.
        byte[] params = null;

        try {
            if (jsonStr != null && jsonStr.length() != 0) {
                params = jsonStr.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected String toXml() {
        return null;
    }

    @Override
    public String getURL() {
        String reqUrl = "";

        if (flag == LOCATION_GPS) {
            // Longitude comes first, so lon 116.4 and lat 39.9 give longlat=116.4,39.9.
            String longlat = String.valueOf(lon) + "," + String.valueOf(lat);
            reqUrl = Configs.GET_XY_BY_ADDRESS_SERVLET
                    + "longlat=" + longlat + "&zoom=" + zoom + "&serial=" + serialID;
        } else {
            reqUrl = Configs.GOOGLE_LOCATION_SERVLET
                    + "serial=" + serialID + "&zoom=" + zoom;
        }
        // The servlet path and query are appended to Configs.HTTP_URI from the base class.
        return super.getURL() + reqUrl;
    }
}
