/*
 * Holds one shift constant with ID 1 and its display name, reachable through the shared
 * DBConstants interface.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum Shift implements DBConstants {
	POSSIBLE_DAYS_OFF(1, "Possible Days Off");

	private ID id;
	private String name;
	
	Shift(int id, String name) {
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
