/*
 * Turns one JSON object into a HotSpot2, copying each field that is present. Absent keys leave the
 * model's defaults, and a key holding the wrong type throws JSONException.
 */
package com.dalretra.shoppingwidget.parser;

import com.dalretra.shoppingwidget.model.HotSpot2;
import com.dalretra.shoppingwidget.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemJsonParser extends BaseJsonParser {
    @Override
    public final ModelItem parseItem(final JSONObject json) throws JSONException {
        final HotSpot2 model = new HotSpot2();
        if (json.has("id")) {
            model.setId(json.getString("id"));
        }

        if (json.has("theta")) {
            // The sign is flipped before storing, so "theta": 30 becomes -30.
            model.setTheta(-json.getDouble("theta"));
        }

        if (json.has("alpha")) {
            model.setAlpha(json.getDouble("alpha"));
        }

        if (json.has("w")) {
            // The size and position keys are read as ints, while theta and alpha are read as
            // doubles.
            model.setWidth(json.getInt("w"));
        }

        if (json.has("h")) {
            model.setHeight(json.getInt("h"));
        }
        
        if (json.has("imgUrlSelected")) {
            model.setImgUrlSelected(json.getString("imgUrlSelected"));
        }
        
        if (json.has("x")) {
        	model.setX(json.getInt("x"));
        }
        
        if (json.has("y")) {
        	model.setY(json.getInt("y"));
        }
        return model;
    }
}
