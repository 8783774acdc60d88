/*
 * Lists the columns that shift events can be sorted by, each with a flag set at construction and
 * returned by the DBSortField method isDBSortable.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum ShiftEventSortField implements DBSortField
{
    //TODO - Verify the sortable fields
    ID(true),
	NAME(true),
	ACTIVITY(true),
	LENGTH(true),
	START_TIME_TYPE(false),
	START_WINDOW(false),
	PAID(false),
	FLEXIBLE(false),
	MIN_COUNT(false),
	MAX_COUNT(false),
	ADDITIONAL_ACTIVITIES(true),
	ORGANIZATION(false),
    DESCRIPTION(true);

    /**
     * Set once per constant: six constants pass true and seven pass false.
     */
    private boolean isDBSortable;

    private ShiftEventSortField(boolean isDBSortable)
    {
        this.isDBSortable = isDBSortable;
    }

    @Override
	public boolean isDBSortable()
	{
		return isDBSortable;
	}
}
