/*
 * Builds a Group by handing every element to a sub-parser. From an object, every value must be an
 * array. The elements of all those arrays go into one Group and the keys are dropped. Nested
 * arrays go to the sub-parser's array overload, so a GroupParser given another GroupParser yields
 * Groups of Groups.
 */
package com.dalretra.shoppingwidget.modelparser;

import com.dalretra.shoppingwidget.model.Group;
import com.dalretra.shoppingwidget.model.ShopType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser extends AbstractParser<Group> {

	private Parser<? extends ShopType> mSubParser;

	public GroupParser(Parser<? extends ShopType> parser) {
		mSubParser = parser;
	}

	@Override
	public Group parse(JSONObject jsonObject) throws JSONException {
		Group group = new Group();

		@SuppressWarnings("unchecked")
		Iterator<String> names = jsonObject.keys();
		while (names.hasNext()) {
			String name = names.next();
			Object jsonValue = jsonObject.get(name);
			if (jsonValue instanceof JSONArray) {
				parse(group, (JSONArray) jsonValue);
			} else {
				// A single non-array value anywhere in the object rejects the whole object.
				throw new JSONException("Could not parse data.");
			}
		}

		return group;
	}

	@Override
	public Group parse(JSONArray jsonArray) throws JSONException {
		// An empty array returns null rather than an empty Group, and callers get null back.
		if (jsonArray.length() > 0) {
			Group group = new Group();
			parse(group, jsonArray);
			return group;
		}
		return null;
	}

	private void parse(Group group, JSONArray jsonArray) throws JSONException {
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			Object object = jsonArray.get(i);
			if (object instanceof JSONArray) {
				// A nested empty array comes back null from a GroupParser sub-parser and is added
				// as a null element.
				group.add(mSubParser.parse((JSONArray) object));
			} else {
				// Elements that are neither arrays nor objects, such as a number, fail this cast
				// with ClassCastException rather than JSONException.
				group.add(mSubParser.parse((JSONObject) object));
			}
		}
	}

}
