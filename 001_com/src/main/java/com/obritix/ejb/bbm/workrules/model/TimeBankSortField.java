/*
 * Lists the fields that time banks may be sorted by, each carrying a flag that isDBSortable
 * reports through DBSortField; every constant here is marked true.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.DBSortField;

public enum TimeBankSortField implements DBSortField 
{
    ID (true),
    NAME (true),
    START_DATE (true),
    END_DATE (true),
    TOTAL_TARGET_HOURS (true),
    ORGANIZATION (true)
    ;
    
    private boolean isDBSortable;

    private TimeBankSortField(boolean isDBSortable) {
        this.isDBSortable = isDBSortable;
    }

    @Override
    public boolean isDBSortable() {
        return isDBSortable;
    }
}
