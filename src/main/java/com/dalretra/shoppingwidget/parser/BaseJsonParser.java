/*
 * Supplies a parseGroup that rejects every array, so subclasses that parse only objects fail on
 * arrays with JSONException.
 */
package com.dalretra.shoppingwidget.parser;

import com.dalretra.shoppingwidget.model.Group;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseJsonParser implements JsonParser {

    @Override
    public Group parseGroup(final JSONArray json) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
