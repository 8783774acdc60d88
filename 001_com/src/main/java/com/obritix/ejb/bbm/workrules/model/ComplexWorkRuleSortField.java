/*
 * Lists the sort fields for complex work rules, each flagged for whether the database can do the
 * sort; only ORGANIZATION cannot.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum ComplexWorkRuleSortField implements DBSortField {
	ID           (true),
	NAME         (true),
	ORGANIZATION (false),
	PRIORITY     (true);

	private boolean sortedInDB;
	
	private ComplexWorkRuleSortField(boolean isDBSortable) {
		this.sortedInDB = isDBSortable;
	}
	
	@Override
	public boolean isDBSortable() {
		return sortedInDB;
	}
}
