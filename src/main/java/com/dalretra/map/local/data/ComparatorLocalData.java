/*
 * Orders LocalData objects by ascending access count through one shared instance; counts 3 and 7
 * give -1, and equal counts give 0.
 */
package com.dalretra.map.local.data;

import java.util.Comparator;

class ComparatorLocalData implements Comparator<Object> {

	private static final ComparatorLocalData instance = new ComparatorLocalData();

	private ComparatorLocalData() {
		super();
	}

	public static ComparatorLocalData getInstance() {
		return instance;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Any argument that is not a LocalData causes a ClassCastException.
		LocalData data1 = (LocalData) obj1;
		LocalData data2 = (LocalData) obj2;
		return data1.getAccessCount() < data2.getAccessCount() ? -1 : data1
				.getAccessCount() == data2.getAccessCount() ? 0 : 1;
	}

}
