package com.calbeno.systemtest.constants.db;

import com.obritix.common.datatypes.ID;

/**
 * Yes/no as the pages show them: the name is the page text, the value the boolean it stands for
 * and the id the value stored in the database (1 or 0).
 */
public enum Booleans implements DBConstants {
	/**
	 * YES is stored as 1 and NO as 0. The names are the exact texts the pages show.
	 */
	YES(1, "Yes", true), NO(0, "No", false);

	private ID id;
	private String name;
	private boolean value;

	Booleans(int id, String name, boolean value) {
		this.id = new ID(id);
		this.name = name;
		this.value = value;
	}

	public ID getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean getValue() {
		return value;
	}

	/**
	 * "Yes" for true and "No" for false.
	 */
	public static String getNameFromValue(boolean value) {
		return value ? YES.getName() : NO.getName();
	}
}
