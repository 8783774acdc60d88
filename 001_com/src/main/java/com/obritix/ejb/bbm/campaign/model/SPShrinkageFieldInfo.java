/*
 * Describes the SPSHRINKAGE table to the FieldInfo framework. The nested Column enum lists every
 * column with its FieldInfoEntry, which holds a column name and a numeric type code, and numbers
 * each column by its declaration order. The outer class's static block copies those entries into
 * an array indexed by that number, and getFieldInfo hands out that array. Reading Column.values()
 * in the outer initializer initializes Column first, so every index is assigned before it is used
 * as an array slot. ID and SPID are reported as the record key and the parent key.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SPShrinkageFieldInfo extends FieldInfo{

	private static final long serialVersionUID = 1L;

	/**
	 * Column order is the table layout. Adding, removing or reordering a constant shifts the index
	 * of every later column. For example, ID is 0, SPID is 1, SHRINKPCTHOUR0 is 9, MODELVALUEHOUR0
	 * is 33 and MODELVALUEHOUR23 is 56, giving 57 columns in all.
	 */
	public static enum Column {
		ID(new FieldInfoEntry("ID", 13)),
		SPID(new FieldInfoEntry("SPID", 13)),
		DAYNUMBER(new FieldInfoEntry("DAYNUMBER", 2)),
		ISMODELVALUEHOURLY(new FieldInfoEntry("ISMODELVALUEHOURLY", 0)),
		ISSHRINKAGEPCTHOURLY(new FieldInfoEntry("ISSHRINKAGEPCTHOURLY", 0)),
		CREATED(new FieldInfoEntry("CREATED", 9)),
		CREATEDBY(new FieldInfoEntry("CREATEDBY", 6)),
		MODIFIED(new FieldInfoEntry("MODIFIED", 9)),
		MODIFIEDBY(new FieldInfoEntry("MODIFIEDBY", 6)),
		/**
		 * Twenty-four shrinkage columns, one for each hour from 0 to 23, all with the same type
		 * code.
		 */
		SHRINKPCTHOUR0(new FieldInfoEntry("SHRINKPCTHOUR0", 4)),
		SHRINKPCTHOUR1(new FieldInfoEntry("SHRINKPCTHOUR1", 4)),
		SHRINKPCTHOUR2(new FieldInfoEntry("SHRINKPCTHOUR2", 4)),
		SHRINKPCTHOUR3(new FieldInfoEntry("SHRINKPCTHOUR3", 4)),
		SHRINKPCTHOUR4(new FieldInfoEntry("SHRINKPCTHOUR4", 4)),
		SHRINKPCTHOUR5(new FieldInfoEntry("SHRINKPCTHOUR5", 4)),
		SHRINKPCTHOUR6(new FieldInfoEntry("SHRINKPCTHOUR6", 4)),
		SHRINKPCTHOUR7(new FieldInfoEntry("SHRINKPCTHOUR7", 4)),
		SHRINKPCTHOUR8(new FieldInfoEntry("SHRINKPCTHOUR8", 4)),
		SHRINKPCTHOUR9(new FieldInfoEntry("SHRINKPCTHOUR9", 4)),
		SHRINKPCTHOUR10(new FieldInfoEntry("SHRINKPCTHOUR10", 4)),
		SHRINKPCTHOUR11(new FieldInfoEntry("SHRINKPCTHOUR11", 4)),
		SHRINKPCTHOUR12(new FieldInfoEntry("SHRINKPCTHOUR12", 4)),
		SHRINKPCTHOUR13(new FieldInfoEntry("SHRINKPCTHOUR13", 4)),
		SHRINKPCTHOUR14(new FieldInfoEntry("SHRINKPCTHOUR14", 4)),
		SHRINKPCTHOUR15(new FieldInfoEntry("SHRINKPCTHOUR15", 4)),
		SHRINKPCTHOUR16(new FieldInfoEntry("SHRINKPCTHOUR16", 4)),
		SHRINKPCTHOUR17(new FieldInfoEntry("SHRINKPCTHOUR17", 4)),
		SHRINKPCTHOUR18(new FieldInfoEntry("SHRINKPCTHOUR18", 4)),
		SHRINKPCTHOUR19(new FieldInfoEntry("SHRINKPCTHOUR19", 4)),
		SHRINKPCTHOUR20(new FieldInfoEntry("SHRINKPCTHOUR20", 4)),
		SHRINKPCTHOUR21(new FieldInfoEntry("SHRINKPCTHOUR21", 4)),
		SHRINKPCTHOUR22(new FieldInfoEntry("SHRINKPCTHOUR22", 4)),
		SHRINKPCTHOUR23(new FieldInfoEntry("SHRINKPCTHOUR23", 4)),	
		/**
		 * Twenty-four model value columns for hours 0 to 23 follow the shrinkage block, at indexes
		 * 33 to 56.
		 */
		MODELVALUEHOUR0(new FieldInfoEntry("MODELVALUEHOUR0", 4)),
		MODELVALUEHOUR1(new FieldInfoEntry("MODELVALUEHOUR1", 4)),
		MODELVALUEHOUR2(new FieldInfoEntry("MODELVALUEHOUR2", 4)),
		MODELVALUEHOUR3(new FieldInfoEntry("MODELVALUEHOUR3", 4)),
		MODELVALUEHOUR4(new FieldInfoEntry("MODELVALUEHOUR4", 4)),
		MODELVALUEHOUR5(new FieldInfoEntry("MODELVALUEHOUR5", 4)),
		MODELVALUEHOUR6(new FieldInfoEntry("MODELVALUEHOUR6", 4)),
		MODELVALUEHOUR7(new FieldInfoEntry("MODELVALUEHOUR7", 4)),
		MODELVALUEHOUR8(new FieldInfoEntry("MODELVALUEHOUR8", 4)),
		MODELVALUEHOUR9(new FieldInfoEntry("MODELVALUEHOUR9", 4)),
		MODELVALUEHOUR10(new FieldInfoEntry("MODELVALUEHOUR10", 4)),
		MODELVALUEHOUR11(new FieldInfoEntry("MODELVALUEHOUR11", 4)),
		MODELVALUEHOUR12(new FieldInfoEntry("MODELVALUEHOUR12", 4)),
		MODELVALUEHOUR13(new FieldInfoEntry("MODELVALUEHOUR13", 4)),
		MODELVALUEHOUR14(new FieldInfoEntry("MODELVALUEHOUR14", 4)),
		MODELVALUEHOUR15(new FieldInfoEntry("MODELVALUEHOUR15", 4)),
		MODELVALUEHOUR16(new FieldInfoEntry("MODELVALUEHOUR16", 4)),
		MODELVALUEHOUR17(new FieldInfoEntry("MODELVALUEHOUR17", 4)),
		MODELVALUEHOUR18(new FieldInfoEntry("MODELVALUEHOUR18", 4)),
		MODELVALUEHOUR19(new FieldInfoEntry("MODELVALUEHOUR19", 4)),
		MODELVALUEHOUR20(new FieldInfoEntry("MODELVALUEHOUR20", 4)),
		MODELVALUEHOUR21(new FieldInfoEntry("MODELVALUEHOUR21", 4)),
		MODELVALUEHOUR22(new FieldInfoEntry("MODELVALUEHOUR22", 4)),
		MODELVALUEHOUR23(new FieldInfoEntry("MODELVALUEHOUR23", 4))
		;
		
		// Each column's index is its declaration order.
		static{
			// Java builds all enum constants before running this block, so every constant exists
			// here. The counter starts at 0, which makes each index equal to the constant's
			// ordinal().
			int ctr=0;
			for (Column c : values()){
				c.index = ctr++;
			}
		}
		
		/**
		 * Left non-final because the static block sets it after construction. It reads as 0 until
		 * that block has run.
		 */
		private int index;
		private FieldInfoEntry fie;
		
		private Column(FieldInfoEntry fie) {
			this.fie = fie;
		}

		public FieldInfoEntry getFieldInfoEntry(){
			return fie;
		}

		public int getIndex(){
			return index;
		}

	}
	
	/**
	 * Sized from the enum (57 slots), so the loop below fills each slot exactly once.
	 */
	private static final FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[Column.values().length];
	
	static{
		for (Column c : Column.values()){
			fieldInfoEntries[c.getIndex()]=c.getFieldInfoEntry();
		}
	}
	

	/**
	 * @return  The FieldInfoEntry array describing fields for SPSHRINKAGE table.
	 */
	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the shared static array itself, so a caller that writes into it changes the
		// layout seen by every instance.
		return fieldInfoEntries;
	
	}
	
	/**
	 * @return Get the index to describe the ID field.
	 */
	@Override
	public int getIDFieldIndex() {
		// Resolves to 0, the first enum constant.
		return Column.ID.getIndex();
	}

	/**
	 * Get SPSHRINKAGE table name.
	 */
	@Override
	public String getTableName() {
		return"SPSHRINKAGE";

	}
	
	/**
	 * @return
	 * This gets the index of the field that represents the parent table for SPSHRINKAGE table.
	 */
	
	@Override
	public int getParentIDFieldIndex() {
		// Resolves to 1: SPID links each shrinkage row to its parent record.
		return Column.SPID.getIndex();
	}
	
		

}
