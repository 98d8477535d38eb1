/*
 * Turns a reply with return code 100000 into a LocationInfo. It joins the province through road
 * parts into one address string and takes the POI name, pixel offsets, latitude and longitude from
 * the reply. Zoom and accuracy are copied from this object's own fields. Any other return code
 * leaves info unassigned, and a parse failure sets it to null.
 */
package com.dalretra.map.base.message.respone;

import com.dalretra.map.base.locationserver.LocationInfo;
import com.dalretra.map.base.message.JsonResponseMsg;

import org.json.JSONObject;

public class LocationResp extends JsonResponseMsg {
    /**
     * Null until a parse with return code 100000 succeeds, and reset to null when that parse
     * throws.
     */
    public LocationInfo info;
    public double latitude;
    public double longitude;
    public double accuracy;
    public int zoom;

    public LocationResp() {
        msgType = "Location";
    }

    @Override
    protected void parseJson(String jsonData) {
        if (retCode == 100000) {
            info = new LocationInfo();
            try {
                JSONObject json = new JSONObject(jsonData);
                System.out.println("123---------json:" + json);

                // 获取省的名字
                JSONObject proObj = json.getJSONObject("province");
                {
                    // The province text starts the address and replaces any earlier value; each
                    // later part is appended with no separator.
                    if (proObj != null && proObj.has("#text")) {
                        info.address = proObj.getString("#text");
                    }
                }

                // 获取市名
                JSONObject cityObj = json.getJSONObject("city");
                {
                    if (cityObj != null && cityObj.has("#text")) {
                        info.setCity(cityObj.getString("#text"));
                        // The city is also stored on its own, so province P and city C give
                        // address PC and city C.
                        info.address += cityObj.getString("#text");
                    }
                }

                // 获取县级市名
                JSONObject distObj = json.getJSONObject("dist");
                {
                    if (distObj != null && distObj.has("#text")) {
                        String dist = distObj.getString("#text");
                        info.address += dist;
                    }
                }

                // 获取乡镇名
                JSONObject areaObj = json.getJSONObject("area");
                {
                    if (areaObj != null && areaObj.has("#text")) {
                        info.address += areaObj.getString("#text");
                    }
                }

                // 获取村庄名
                JSONObject villageObj = json.getJSONObject("village");
                {
                    if (villageObj != null && villageObj.has("#text")) {
                        info.address += villageObj.getString("#text");
                    }
                }

                // 获取路名
                JSONObject roadObj = json.getJSONObject("road");
                {
                    if (roadObj != null && roadObj.has("roadname")) {
                        info.address += roadObj.getString("roadname");
                    }
                }
                {
                    if (roadObj != null && roadObj.has("roadDirection")) {
                        // Direction and distance each get a leading space, so road R with
                        // direction D and distance S ends the address as R D S.
                        info.address += " " + roadObj.getString("roadDirection");
                    }
                }
                {
                    if (roadObj != null && roadObj.has("roadDistance")) {
                        info.address += " " + roadObj.getString("roadDistance");
                    }
                }

                // 获取POI点名
                String poi = json.getString("poi");
                // A POI value of [] means none was given, and a fixed placeholder name is used
                // instead.
                if (poi.equals("[]")) {
                    poi = "未知点";
                }

                // 获取xy值
                String xy = json.getString("xy");
                String[] temp = xy.split(",");
                // xy is an x,y pair with 160 taken from each part, so 200,150 gives offsets 40 and
                // -10.
                int offsetX = Integer.valueOf(temp[0]) - 160;
                int offsetY = Integer.valueOf(temp[1]) - 160;
                // 获取经纬度

                String latlon = json.getString("@latlon");
                // @latlon lists longitude first: 116.4,39.9 sets longitude 116.4 and latitude
                // 39.9.
                String[] tempLatlon = latlon.split(",");
                info.setName(poi);
                info.setLatitude(Double.valueOf(tempLatlon[1]));
                info.setLongitude(Double.valueOf(tempLatlon[0]));
                info.setOffsetX(offsetX);
                info.setOffsetY(offsetY);
                // zoom and accuracy are this object's fields, set by the caller, not read from the
                // reply.
                info.setZoom(zoom);
                info.setAccuracy(accuracy);

            } catch (Exception e) {
                // Any failure, such as a missing key (org.json getJSONObject and getString throw
                // on one) or a bad number, discards the partly filled info, so callers see null.
                info = null;
                e.printStackTrace();
            }
        }

    }
}
