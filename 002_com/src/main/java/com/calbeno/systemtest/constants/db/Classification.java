/*
 * Pairs each skill classification with a small int ID and a display name; getIntID gives the plain
 * int for code that needs no ID wrapper.
 */
package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

public enum Classification implements DBConstants{
	PRIMARY_SKILL(0, "Primary Skill"), RESERVE_1(1, "Reserve 1"), RESERVE_2(2, "Reserve 2");
	
	private ID id;
	private String name;
	
	Classification(int id, String name) {
		this.id = new ID(id);
		this.name = name;
	}
	
	public ID getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getIntID() {
		return id.toInt();
	}
}
