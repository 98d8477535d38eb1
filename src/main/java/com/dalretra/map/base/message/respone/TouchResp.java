/*
 * Decodes a touch lookup reply into the MPoint captured at construction. It stores the lat-long
 * string and each address part through its own setter, then joins the parts into the place's name.
 * A JSON error replaces the name with a fixed failure message and keeps any parts already set.
 */
package com.dalretra.map.base.message.respone;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.message.JsonResponseMsg;
import com.dalretra.map.base.touch.provider.TouchDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the address of a touched point into the place TouchDataManager held when the lookup was
 * sent, changing that object in place.
 */
public class TouchResp extends JsonResponseMsg {

    /**
     * If getPlace returned null, the first use here throws NullPointerException, which escapes the
     * JSONException catch and becomes a DecodeMessageException in parseData.
     */
    private MPoint place = null;

    public TouchResp() {
        msgType = "Touch";
        // The place pressed when the lookup was sent, so a later press does not take this reply.
        place = TouchDataManager.getInstance().getPlace();
    }

    @Override
    protected void parseJson(String jsonData) {
        try {
            StringBuffer buffer = new StringBuffer();
            JSONObject json = new JSONObject(jsonData);
            if (json != null) {
            	// @latlon is optional and stored as the raw string, but the province through road
            	// objects are read with getJSONObject, which throws JSONException when one is
            	// missing and stops the parse there.
            	if (json.has("@latlon")) {
                    String latlong = json.getString("@latlon");
					place.setLatlong(latlong);
                }// 点击点的经纬度
                JSONObject proObj = json.getJSONObject("province");
                if (proObj != null && proObj.has("#text")) {
                    String province = proObj.getString("#text");
                    // The province only joins the name; the place has no separate field set for
                    // it.
                    buffer.append(province);
                }
                JSONObject cityObj = json.getJSONObject("city");
                if (cityObj != null && cityObj.has("#text")) {
                    String city = cityObj.getString("#text");
                    place.setCity(city);
                    buffer.append(city);
                }
                JSONObject distObj = json.getJSONObject("dist");
                if (distObj != null && distObj.has("#text")) {
                    String dist = distObj.getString("#text");
                    place.setDist(dist);
                    buffer.append(dist);
                }
                JSONObject areaObj = json.getJSONObject("area");
                if (areaObj != null && areaObj.has("#text")) {
                    String area = areaObj.getString("#text");
                    place.setArea(area);
                    buffer.append(area);
                }
                JSONObject villageObj = json.getJSONObject("village");
                if (villageObj != null && villageObj.has("#text")) {
                    String vill = villageObj.getString("#text");
                    place.setVillage(vill);
                    buffer.append(vill);
                }
                JSONObject roadObj = json.getJSONObject("road");
                if (roadObj != null && roadObj.has("roadname")) {
                    String road = roadObj.getString("roadname");
                    place.setRoad(road);
                    buffer.append(road);
                }
                if (roadObj != null && roadObj.has("roadDirection")) {
                    // The leading space is kept both in the stored direction and in the name, and
                    // the distance below is handled the same way.
                    String roadDir = " "+roadObj.getString("roadDirection");
					place.setDirection(roadDir);
                    buffer.append(roadDir);
                }
                if (roadObj != null && roadObj.has("roadDistance")) {
                    String roadDis = " "+roadObj.getString("roadDistance");
					place.setDistance(roadDis);
                    buffer.append(roadDis);
                }
                // Province P, city C, dist D, area A, village V and road R with no direction or
                // distance give the name PCDAVR.
                place.setName(buffer.toString());
            }
        } catch (JSONException e) {
        	 // Only the name is replaced; fields already set before the error, such as the
        	 // lat-long or city, stay on the place.
        	 place.setName("很抱歉,获取信息失败");
        }

    }
}
