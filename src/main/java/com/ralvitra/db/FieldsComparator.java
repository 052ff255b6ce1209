/*
 * Sorts keys by the order value of the FieldsDescriptor each key maps to.
 */
package com.ralvitra.db;

import java.util.Comparator;
import java.util.Map;

public class FieldsComparator implements Comparator<Object> {
Map<String, FieldsDescriptor> map;

	public FieldsComparator(Map<String, FieldsDescriptor> map) {
		super();
		this.map=map;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Equal orders return 1, never 0, so sorted collections keep both keys; an unmapped key
		// throws NullPointerException.
		if(map.get(o1).getOrder()==map.get(o2).getOrder())
			return 1;
		return Long.valueOf(map.get(o1).getOrder()).compareTo(Long.valueOf(map.get(o2).getOrder()));
	}
}
