/*
 * A raw ArrayList that also carries a type string. It implements both ModelItem and ShopType, so
 * parsers can return Groups and nest them inside other Groups.
 */
package com.dalretra.shoppingwidget.model;

import java.util.ArrayList;
import java.util.Collection;

public class Group extends ArrayList implements ModelItem, ShopType {

	private static final long serialVersionUID = 1L;
	
	private String mType;

	public Group() {
		super();
	}
	
	public Group(Collection collection) {
		super(collection);
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

}
