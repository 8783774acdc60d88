package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

/**
 * Sort keys for project rules; only ORGANIZATION cannot be sorted by the database.
 */
public enum ProjectRulesSortField implements DBSortField {
	/**
	 * Each constant carries a fixed flag; isDBSortable returns it unchanged.
	 */
	ID(true),
	NAME(true),
	DESCRIPTION(true),
	ACTIVITY(true),
	LENGTH(true),
	ORGANIZATION(false),
	DAILYMAXPEREMPLOYEE(true),
	WEEKLYMAXPEREMPLOYEE(true),
	MAXSIMULTANEOUS(true),
	START_TIME(true);

	/**
	 * Only ORGANIZATION is constructed with false.
	 */
	private boolean isDBSortable;

	private ProjectRulesSortField(boolean isDBSortable) {
		this.isDBSortable = isDBSortable;
	}

	public boolean isDBSortable() {
		return this.isDBSortable;
	}
}
