/*
 * Base class for parsers that build one item from a JSON object. The array overload always throws
 * JSONException, so only subclasses that override it, such as GroupParser, accept arrays.
 */
package com.dalretra.shoppingwidget.modelparser;

import com.dalretra.shoppingwidget.model.Group;
import com.dalretra.shoppingwidget.model.ShopType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends ShopType> implements Parser<T> {

	@Override
	public abstract T parse(JSONObject jsonObject) throws JSONException;

	@Override
	public Group parse(JSONArray jsonArray) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

}
