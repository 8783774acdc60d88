/*
 * Column layout for the TIMEOFDAY table, kept in an enum so each column carries its own entry and
 * index. The static array handed to the base class is built from the enum in declaration order, so
 * a column's index and its array slot always agree.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimePeriodOfDayFieldInfo extends FieldInfo {

	private static final long serialVersionUID = 1L;

	public enum Column {
		ID("ID", 13)
		,Name("NAME", 6)
		,FromTime("FROMTIME", 2)
		,ToTime("TOTIME", 2)
		,Created("CREATED", 7)
		,CreatedBy("CREATEDBY", 6)
		,Modified("MODIFIED", 7)
		,ModifiedBy("MODIFIEDBY", 6);
		;
		private int index;
		private FieldInfoEntry fie;

		private Column(String name, int type) {
			fie = new FieldInfoEntry(name, type);
		}
		public FieldInfoEntry getFieldInfoEntry() { return fie; }
		public int getIndex() { return index; }
		static {
			 int ctr = 0;
			 // Indexes are assigned here because an enum constructor cannot read a non-constant
			 // static field. Each ends up equal to its constant's ordinal, from ID 0 through
			 // ModifiedBy 7.
			 for (Column fie : values()) {
				 fie.index = ctr++;
			 }
		}

	}

	private static final FieldInfoEntry[] fieldInfoEntries;

	static {
		int ctr = 0;
		fieldInfoEntries = new FieldInfoEntry[Column.values().length];
		for (Column c : Column.values()) {
			fieldInfoEntries[ctr++] = c.getFieldInfoEntry();
		}
	}

	@Override
	public String getTableName() {
		return "TIMEOFDAY";
	}

	@Override
	public int getIDFieldIndex() {
		return Column.ID.getIndex();
	}
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		return fieldInfoEntries;
	}
}
