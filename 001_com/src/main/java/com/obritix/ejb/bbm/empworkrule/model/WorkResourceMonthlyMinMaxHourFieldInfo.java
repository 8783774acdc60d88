/*
 * Describes the monthly min/max table's five columns through the Column enum, whose declaration
 * order fixes each column's index. The enum's static block numbers the constants from 0 upward.
 * The class's static block copies their entries into FIELD_INFO_ENTRIES in the same order, so
 * entry i always belongs to the column whose getIndex returns i.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WorkResourceMonthlyMinMaxHourFieldInfo extends FieldInfo {

    private static final long serialVersionUID = 1L;

    public enum Column {
        ID("ID", 13),
        WORKRESOURCEID("WORKRESOURCEID", 13),
        MONTHYEAR("MONTHYEAR", 7),
        MINMINUTES("MINMINUTES", 2),
        MAXMINUTES("MAXMINUTES", 2);
        
        private int index;
        private FieldInfoEntry fie;

        static {
            // Runs after every constant is constructed, so each index equals its declaration
            // position. Reordering the constants moves their storage slots.
            int ctr = 0;
            for (Column fie:Column.values()) {
                fie.index = ctr;
                ctr++;
            }            
        }
        
        Column(String name, int type) {
            this.fie = new FieldInfoEntry(name, type);
        }
        
        public FieldInfoEntry getFieldInfoEntry() {
            return this.fie;
        }
        
        public int getIndex() {
            return index;
        }
    }
    private static final FieldInfoEntry[] FIELD_INFO_ENTRIES;
    static {
        int ctr = 0;
        // Sized from values() so the array always has one entry per Column.
        FIELD_INFO_ENTRIES = new FieldInfoEntry[Column.values().length];
        for (Column c: Column.values()) {
           FIELD_INFO_ENTRIES[ctr] = c.getFieldInfoEntry();
           ctr++;
        }
    }

    @Override
    public String getTableName() {
        return "WORKRESOURCEMONTHLYMINMAXMINUTES";
    }
    
    @Override
    public int getIDFieldIndex() {
        return Column.ID.getIndex();
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
        return FIELD_INFO_ENTRIES;
    }

}
