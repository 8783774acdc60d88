/*
 * Sort fields for SP queue lists, each flagged with whether the database can sort on it; only TYPE
 * cannot.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum SPQueueSortField implements DBSortField {

	ID(true),
	QUEUE_NAME(true),
	DESCRIPTION(true),
	ORGANIZATION(true),
	MEDIA(true),
	TYPE(false);
	
	private boolean isDBSortable;

	private SPQueueSortField(boolean isDBSortable) {

		this.isDBSortable = isDBSortable;

	}

	@Override
	public boolean isDBSortable() {
		return isDBSortable;
	}

}
