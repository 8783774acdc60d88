/*
 * Defines the WORKUNITACTIVITY columns through an enum whose declaration order fixes each column's
 * index. It then copies the enum entries into a static array by those indexes for the FieldInfo
 * base, and reports the work unit column as the parent link.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class WorkUnitActivityFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    
    public enum Column {
        ID(new FieldInfoEntry("ID", 13)),
        WorkUnitID(new FieldInfoEntry("WORKUNITID", 13)),
        ActivityID(new FieldInfoEntry("ACTIVITYID", 13));
    
    	private int index;
    	private FieldInfoEntry fie;
    	
    	static {
     		// Runs once all constants exist, numbering them 0, 1 and 2 in declaration order.
     		// Inserting a constant shifts every later index, including what getParentIDFieldIndex
     		// returns.
     		int ctr = 0;
     		for(Column fie : Column.values()) fie.index = ctr++;
     	}
    	
        Column(FieldInfoEntry fie) {
    		this.fie = fie;
    	}
        
        public FieldInfoEntry getFieldInfoEntry () { return fie; }
    
        public int getIndex() { return index; }   	
    }
	

    //Fields
    private static final FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[Column.values().length];

    
    static {
        for (Column c : Column.values()) {
            fieldInfoEntries[c.getIndex()] = c.getFieldInfoEntry();
        }	
    }

    @Override
    public FieldInfoEntry[] getFieldInfo()
    {
        return fieldInfoEntries;
    }

    @Override
    public int getIDFieldIndex()
    {
        return Column.ID.getIndex();
    }


    @Override
    public String getTableName() {
        return "WORKUNITACTIVITY";
    }


    @Override
    public int getParentIDFieldIndex() {
 		return Column.WorkUnitID.getIndex();
    }

    
}
