/*
 * Lists the fields shift patterns can be sorted by. isDBSortable returns each constant's flag,
 * which is false only for ORGANIZATION.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum ShiftPatternSortField implements DBSortField {
	ID(true),
	NAME(true),
	CONSISTENCY_TOLERANCE(true),
	EMPLOYEE_TYPE(true),
	ORGANIZATION(false),
	DESCRIPTION(true);
	
	private boolean isDBSortable;
	
	private ShiftPatternSortField(boolean isDBSortable) {
		this.isDBSortable = isDBSortable;
	}
	
	public boolean isDBSortable() {
		return this.isDBSortable;
	}
}
