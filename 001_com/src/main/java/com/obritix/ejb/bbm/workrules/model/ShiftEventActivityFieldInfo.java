/*
 * Describes the SHIFTEVENTACTIVITY link table between shift events and activities. An enum lists
 * the columns, and its static block numbers each one by position. The outer static block then
 * copies the entries into an array in that same order, so a column's getIndex() is always its slot
 * in that array.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ShiftEventActivityFieldInfo extends FieldInfo {

    private static final long serialVersionUID = 1L;
    /** field info entries */
    private static final FieldInfoEntry[] fieldInfoEntries;
    
    /** static initializer */
    static {
        int ctr = 0;
        // Calling values() initializes the enum first, so every index is already set before the
        // entries are copied.
        fieldInfoEntries = new FieldInfoEntry[ ShiftEventActivityColumn.values().length ];
        for( ShiftEventActivityColumn c : ShiftEventActivityColumn.values() ) {
            fieldInfoEntries[ctr++] = c.getFieldInfoEntry();
        }
    }
    
    /**
     * Shift event activity fields
     */
    public enum ShiftEventActivityColumn {
        /**
         * Declaration order fixes the indices, from ID at 0 through ModifiedBy at 6; inserting or
         * moving a constant renumbers every later column.
         */
        ID( new FieldInfoEntry( "ID", 13 ) ),
        ActivityID( new FieldInfoEntry( "ACTIVITYID", 13 ) ),
        ShiftEventID( new FieldInfoEntry( "SHIFTEVENTID", 13 ) ),
        Created( new FieldInfoEntry( "CREATED", 9 ) ),
        CreatedBy( new FieldInfoEntry( "CREATEDBY", 6 ) ),
        Modified( new FieldInfoEntry( "MODIFIED", 9 ) ),
        ModifiedBy( new FieldInfoEntry( "MODIFIEDBY", 6 ) ),;
        
        private int index;
        private FieldInfoEntry fie;
        static {
            int ctr = 0;
            for( ShiftEventActivityColumn fie : values() ) {
                // Runs after every constant has been built, so each index equals the constant's
                // position in values().
                fie.index = ctr++;
            }
        }
        
        ShiftEventActivityColumn( FieldInfoEntry fie ) {
            this.fie = fie;
        }
        
        /**
         * Gets field info entry for column
         * @return FieldInfoEntry
         */
        public FieldInfoEntry getFieldInfoEntry() {
            return fie;
        }
        
        /**
         * Gets field column Index
         * @return int index
         */
        public int getIndex() {
            return index;
        }
    }
    
    /**
     * Gets field info entries
     */
    @Override
    public FieldInfoEntry[] getFieldInfo() {
        // Returns the shared static array itself, not a copy.
        return fieldInfoEntries;
    }
    
    /**
     * Gets id index field
     */
    @Override
    public int getIDFieldIndex() {
        return ShiftEventActivityColumn.ID.getIndex();
    }
    
    /**
     * Gets table name
     */
    @Override
    public String getTableName() {
        return "SHIFTEVENTACTIVITY";
    }
}
