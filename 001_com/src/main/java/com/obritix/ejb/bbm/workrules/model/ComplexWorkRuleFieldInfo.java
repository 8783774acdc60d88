/*
 * Describes the COMPLEXWORKRULE table's columns as FieldInfoEntry objects. The Column enum gives
 * each column a name and type code and numbers the columns in declaration order. The outer static
 * block copies the entries into an array in that same order, so a column's index is also its
 * position in getFieldInfo(). SID is the row ID and OrganizationID is the parent ID.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Contains the lightweight information required of a Complex Work Rule.
 */
public class ComplexWorkRuleFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 2L;
	
	public static final int NAME_MAX_LENGTH = 50;
	
	private static final FieldInfoEntry fieldInfoEntries[];
	
	static {
		int ctr = 0;
		fieldInfoEntries = new FieldInfoEntry[Column.values().length];
		for (Column c : Column.values()) {
			// ctr follows declaration order, as Column.index does, so
			// fieldInfoEntries[c.getIndex()] is c's own entry.
			fieldInfoEntries[ctr++] = c.getFieldInfoEntry();
		}
	}
	
	public enum Column	{
		ID                            ("ID", 13),
		SID                           ("SID", 13),
		OrganizationID                ("ORGANIZATIONID", 13),
		CalendarPeriodID              ("CALENDARPERIODID", 13),
		WorkUnitID                    ("WORKUNITID", 13),
		Name                          ("NAME", 6),
		IsAnOffRule                   ("ISANOFFRULE", 0),
		Tolerance                     ("TOLERANCE", 4),
		Priority                      ("PRIORITY", 1),
		EndDate                       ("ENDDATE", 9),
		WorkUnitCountConstraint       ("WORKUNITCOUNTCONSTRAINT", 2),
		MinWorkUnitCount              ("MINWORKUNITCOUNT", 2),
		MaxWorkUnitCount              ("MAXWORKUNITCOUNT", 2),
		CreatedBy                     ("CREATEDBY", 6),
		CreatedOn                     ("CREATED", 9),
		ModifiedBy                    ("MODIFIEDBY", 6),
		ModifiedOn                    ("MODIFIED", 9);
				
		private int index;		
		
		private FieldInfoEntry fie;
 		
		static {
			// Indexes follow declaration order (ID is 0, SID 1, OrganizationID 2), so inserting or
			// reordering constants shifts every later index.
			int ctr = 0;
			for (Column n : values()) {
				n.index = ctr++;
			}			
		}
		
		Column(String name, int type)	{
			fie = new FieldInfoEntry(name, type);	
		}		

		public FieldInfoEntry getFieldInfoEntry() {
			return fie;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	@Override
	public String getTableName() {
		return "COMPLEXWORKRULE";
	}
	
	@Override
	public int getIDFieldIndex() {
		// The row ID is read from SID, not from the ID column.
		return Column.SID.getIndex();
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return fieldInfoEntries;
	}
	
	@Override
	public int getParentIDFieldIndex() {
		return Column.OrganizationID.getIndex();
	}
}
