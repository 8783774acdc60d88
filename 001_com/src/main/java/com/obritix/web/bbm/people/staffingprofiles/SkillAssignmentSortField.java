/*
 * Lists the columns a skill list can sort on, each flagged as sortable in the database; every
 * constant passes true.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum SkillAssignmentSortField implements DBSortField {
	ID(true), NAME(true), MEDIA(true),DESCRIPTION(true), ORGANIZATION(true);
	
	private boolean isDBSortable;
	
	private SkillAssignmentSortField(boolean isDBSortable) {
		this.isDBSortable = isDBSortable;
	}

	public boolean isDBSortable() {
		return isDBSortable;
	}

}
