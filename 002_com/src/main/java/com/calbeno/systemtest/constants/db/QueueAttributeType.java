/*
 * Pairs each queue attribute value type with an int ID from 1 to 4 and its display name; no lookup
 * is defined here.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum QueueAttributeType implements DBConstants {
	TEXT(1, "Text"), NUMERIC(2, "Numeric"), DROP_DOWN_LIST(3, "Drop down list"), DATE(4, "Date");
	
	private ID id;
	private String name;
	
	QueueAttributeType(int id, String name) {
		this.id = new ID(id);
		this.name = name;
	}
	
	public ID getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
}
