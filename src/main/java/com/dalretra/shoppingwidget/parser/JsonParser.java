/*
 * Sets the two parse entry points, arrays into a Group and objects into a ModelItem, each allowed
 * to throw JSONException.
 */
package com.dalretra.shoppingwidget.parser;

import com.dalretra.shoppingwidget.model.Group;
import com.dalretra.shoppingwidget.model.ModelItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {

    Group parseGroup(final JSONArray json) throws JSONException;

    ModelItem parseItem(final JSONObject json) throws JSONException;
}
