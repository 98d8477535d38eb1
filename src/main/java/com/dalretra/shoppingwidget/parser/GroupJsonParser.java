/*
 * Builds a Group tree from JSON by handing each element to a delegate parser. Arrays go to the
 * delegate's parseGroup and objects go to its parseItem. Passing a GroupJsonParser in as the
 * delegate lets groups nest.
 */
package com.dalretra.shoppingwidget.parser;

import com.dalretra.shoppingwidget.model.Group;
import com.dalretra.shoppingwidget.model.ModelItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupJsonParser extends BaseJsonParser {

    /**
     * This parser handles every element, so what nested arrays produce depends on it; an item-only
     * parser throws on them.
     */
    private JsonParser parser;

    public GroupJsonParser(final JsonParser parser) {
        this.parser = parser;
    }

    private void fillGroup(final Group group, final JSONArray json) throws JSONException {
        final int length = json.length();
        for (int i = 0; i < length; ++i) {
            final Object object = json.get(i);
            ModelItem node;
            // Elements that are neither arrays nor objects, such as strings, fail the cast with
            // ClassCastException.
            if (object instanceof JSONArray) {
                node = parser.parseGroup((JSONArray)object);
            } else {
                node = parser.parseItem((JSONObject)object);
            }
            group.add(node);
        }
    }

    @Override
    public final Group parseGroup(final JSONArray json) throws JSONException {
        // An empty array gives null, not an empty group, and the null can be added to a parent
        // group.
        if (json.length() > 0) {
            final Group group = new Group();
            fillGroup(group, json);
            return group;
        } else {
            return null;
        }
    }

    @Override
    public final ModelItem parseItem(final JSONObject json) throws JSONException {
        // The arrays under every key are merged into one group in key order:
        // {"a":[o1,o2],"b":[o3]} yields three members. An empty object yields an empty group, and
        // any value that is not an array throws.
        final Group group = new Group();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final Object object = json.get(keys.next());
            if (object instanceof JSONArray) {
                fillGroup(group, (JSONArray)object);
            } else {
                throw new JSONException("Could not parse data.");
            }
        }
        return group;
    }
}
