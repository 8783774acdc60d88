/*
 * Lists the fields shifts can be sorted by. isDBSortable returns each constant's flag, which is
 * false only for ORGANIZATION.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum ShiftSortField implements DBSortField {
	ID(true),
	NAME(true),
	ACTIVITY(true),
	DURATION(true),
	START_TIME(true),
	MIN_SPACING(true),
	MAX_SPACING(true),
	ORGANIZATION(false),
	DESCRIPTION(true);
	
	private boolean isDBSortable;
	
	private ShiftSortField(boolean isDBSortable) {
		this.isDBSortable = isDBSortable;
	}
	
	public boolean isDBSortable() {
		return this.isDBSortable;
	}
}
