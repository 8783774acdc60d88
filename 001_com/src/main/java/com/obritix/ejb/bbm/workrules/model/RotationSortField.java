package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

/**
 * Sort fields of the rotation list; all are sorted in the database (see RotationDAO).
 */
public enum RotationSortField implements DBSortField {
	/**
	 * Every key is constructed with true.
	 */
	ID           (true),
	Name         (true),
	Organization (true),
	Weeks        (true),
	AlignmentDate(true);

	private boolean sortedInDB;

	private RotationSortField(boolean isDBSortable) {
		this.sortedInDB = isDBSortable;
	}

	@Override
	public boolean isDBSortable() {
		return sortedInDB;
	}
}
