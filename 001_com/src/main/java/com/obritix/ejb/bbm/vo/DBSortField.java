package com.obritix.ejb.bbm.vo;

/**
 * Marks a field that can tell whether it can be sorted by the database.
 */
public interface DBSortField
{
    /**
     * Returns true when the database can sort by this field.
     */
    boolean isDBSortable();
}
