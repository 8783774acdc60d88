package com.calbeno.web.fs.skills;

import com.obritix.ejb.bbm.vo.DBSortField;

/**
 * Enumeration of sort fields for Skills.
 */
public enum SkillSortField implements DBSortField {
    /**
     * Every field currently allows sorting at the DB level.
     */
    ID(true), NAME(true), MEDIA(true), DESCRIPTION(true), ORGANIZATION(true);

    /**
     * Tells whether the sort can be done in the database or only in the UI.
     */
    private boolean isDBSortable;

    /**
     * Constructs a SkillSortField.
     * 
     * @param isDBSortable must be set to true is the sort field can be sorted at the DB level, may
     *            be "false" if the field is only available at the UI
     */
    private SkillSortField(boolean isDBSortable) {
        this.isDBSortable = isDBSortable;
    }

    /**
     * Returns true if the sort field is DB sortable.
     * @return true if the sort field is DB sortable
     */
    public boolean isDBSortable() {
        return this.isDBSortable;
    }
}
