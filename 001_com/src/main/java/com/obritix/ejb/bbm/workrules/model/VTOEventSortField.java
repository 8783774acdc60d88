/*
 * Lists the fields that VTO events may be sorted by, each with a flag exposed through DBSortField;
 * ORGANIZATION is the only constant marked false.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum VTOEventSortField implements DBSortField 
{
    ID (true),
    NAME (true),
    ACTIVITY (true),
    MIN_DURATION (true),
    MAX_DURATION (true),
    ORGANIZATION (false),
    DESCRIPTION (true);
    
    private boolean isDBSortable;

    private VTOEventSortField(boolean isDBSortable) {
        this.isDBSortable = isDBSortable;
    }

    @Override
    public boolean isDBSortable() {
        return isDBSortable;
    }
}
