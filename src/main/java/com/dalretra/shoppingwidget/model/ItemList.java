/*
 * Wraps one raw list. setItems stores the given reference itself, so getItems returns that same
 * object.
 */
package com.dalretra.shoppingwidget.model;

import java.util.ArrayList;

public final class ItemList implements ModelItem {

	private ArrayList items;

	public final ArrayList getItems() {
		return items;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

}
