/*
 * Contract for JSON parsers: a single object yields one item of type T, and an array yields a
 * Group.
 */
package com.dalretra.shoppingwidget.modelparser;

import com.dalretra.shoppingwidget.model.Group;
import com.dalretra.shoppingwidget.model.ShopType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends ShopType> {

	public T parse(JSONObject jsonObject) throws JSONException;

	public Group parse(JSONArray jsonArray) throws JSONException;

}
