/*
 * Maps optional JSON keys onto a new HotSpot. An absent key leaves that field untouched. A present
 * key whose value cannot be read as the needed type makes org.json throw JSONException.
 */
package com.dalretra.shoppingwidget.modelparser;

import com.dalretra.shoppingwidget.model.HotSpot;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotParser extends AbstractParser<HotSpot> {

	@Override
	public HotSpot parse(JSONObject jsonObject) throws JSONException {
		HotSpot hotspot = new HotSpot();

		if (jsonObject.has("id")) {
			hotspot.setId(jsonObject.getString("id"));
		}

		if (jsonObject.has("theta")) {
			// The angle is stored with its sign flipped, so "theta": 30 becomes -30.
			hotspot.setTheta(-jsonObject.getDouble("theta"));
		}
		if (jsonObject.has("alpha")) {
			hotspot.setAlpha(jsonObject.getDouble("alpha"));
		}
		if (jsonObject.has("w")) {
			hotspot.setWidth(jsonObject.getInt("w"));
		}
		if (jsonObject.has("h")) {
			hotspot.setHeight(jsonObject.getInt("h"));
		}
		if (jsonObject.has("imgUrlSelected")) {
			hotspot.setImg_url_selected(jsonObject.getString("imgUrlSelected"));
		}
		if (jsonObject.has("x")) {
			hotspot.setX(jsonObject.getInt("x"));
		}
		if (jsonObject.has("y")) {
			hotspot.setY(jsonObject.getInt("y"));
		}

		return hotspot;
	}

}
