/*
 * Describes the TIMEBANKPLANNERDATA table as an array of FieldInfoEntry objects, one per Column
 * constant, for use through the FieldInfo base type. The nested Column enum gives each constant a
 * position equal to its declaration order. The outer static block uses those positions to fill one
 * shared static array. getFieldInfo returns that array and getIDFieldIndex returns the position of
 * ID, so the order of the constants defines the column layout that every instance reports.
 */
package com.obritix.ejb.bbm.workrules.timebanking.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeBankPlannerDataFieldInfo  extends FieldInfo {
	private static final long serialVersionUID = 1815300220033340040L;

	/**
	 * Sizing from Column.values() forces Column to initialise first, so the enum's index block has
	 * already run before the loop below reads getIndex. With 60 constants the array has slots 0
	 * through 59.
	 */
	private static final FieldInfoEntry [] fieldInfoEntries = new FieldInfoEntry [Column.values().length];
	
	/**
	 * Static, so every instance shares it; getTableName returns it unchanged.
	 */
	private static String m_strTableName = "TIMEBANKPLANNERDATA";
	
	static {
		// Places each entry at its Column index. Because indices follow declaration order, slot 0
		// holds ID, slots 5 to 58 hold TARGETMINUTESWEEK1 to TARGETMINUTESWEEK54, and slot 59
		// holds ORGID.
		for(Column c: Column.values())
			fieldInfoEntries[c.getIndex()] = c.getFieldInfoEntry();
	}
	
	@Override
	public String getTableName() {
		return m_strTableName;
	}
	
	@Override
	public int getIDFieldIndex() {
		// Always 0, since ID is declared first; moving ID elsewhere in the enum would change this
		// value.
		return Column.ID.getIndex();
	}
	
	/**
	 * Returns the shared static array itself, not a copy, so a change made through one caller is
	 * seen through every instance.
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return fieldInfoEntries;
	}
	
	/**
	 * Each constant owns one FieldInfoEntry, built from the column name and a numeric code passed
	 * straight to the FieldInfoEntry constructor. Inserting, removing or reordering constants
	 * shifts the index of every later one, and with it that constant's slot in the array.
	 */
	public static enum Column {
		ID(new FieldInfoEntry("ID", 13)),
		NAME(new FieldInfoEntry("NAME", 6)),
		STARTDATE(new FieldInfoEntry("STARTDATE", 9)),
		ENDDATE(new FieldInfoEntry("ENDDATE", 9)),
		STARTDAYOFWEEK(new FieldInfoEntry("STARTDAYOFWEEK",2)),
		TARGETMINUTESWEEK1(new FieldInfoEntry("TARGETMINUTESWEEK1",2)),
		TARGETMINUTESWEEK2(new FieldInfoEntry("TARGETMINUTESWEEK2",2)),
		TARGETMINUTESWEEK3(new FieldInfoEntry("TARGETMINUTESWEEK3",2)),
		TARGETMINUTESWEEK4(new FieldInfoEntry("TARGETMINUTESWEEK4",2)),
		TARGETMINUTESWEEK5(new FieldInfoEntry("TARGETMINUTESWEEK5",2)),
		TARGETMINUTESWEEK6(new FieldInfoEntry("TARGETMINUTESWEEK6",2)),
		TARGETMINUTESWEEK7(new FieldInfoEntry("TARGETMINUTESWEEK7",2)),
		TARGETMINUTESWEEK8(new FieldInfoEntry("TARGETMINUTESWEEK8",2)),
		TARGETMINUTESWEEK9(new FieldInfoEntry("TARGETMINUTESWEEK9",2)),
		TARGETMINUTESWEEK10(new FieldInfoEntry("TARGETMINUTESWEEK10",2)),
		TARGETMINUTESWEEK11(new FieldInfoEntry("TARGETMINUTESWEEK11",2)),
		TARGETMINUTESWEEK12(new FieldInfoEntry("TARGETMINUTESWEEK12",2)),
		TARGETMINUTESWEEK13(new FieldInfoEntry("TARGETMINUTESWEEK13",2)),
		TARGETMINUTESWEEK14(new FieldInfoEntry("TARGETMINUTESWEEK14",2)),
		TARGETMINUTESWEEK15(new FieldInfoEntry("TARGETMINUTESWEEK15",2)),
		TARGETMINUTESWEEK16(new FieldInfoEntry("TARGETMINUTESWEEK16",2)),
		TARGETMINUTESWEEK17(new FieldInfoEntry("TARGETMINUTESWEEK17",2)),
		TARGETMINUTESWEEK18(new FieldInfoEntry("TARGETMINUTESWEEK18",2)),
		TARGETMINUTESWEEK19(new FieldInfoEntry("TARGETMINUTESWEEK19",2)),
		TARGETMINUTESWEEK20(new FieldInfoEntry("TARGETMINUTESWEEK20",2)),
		TARGETMINUTESWEEK21(new FieldInfoEntry("TARGETMINUTESWEEK21",2)),
		TARGETMINUTESWEEK22(new FieldInfoEntry("TARGETMINUTESWEEK22",2)),
		TARGETMINUTESWEEK23(new FieldInfoEntry("TARGETMINUTESWEEK23",2)),
		TARGETMINUTESWEEK24(new FieldInfoEntry("TARGETMINUTESWEEK24",2)),
		TARGETMINUTESWEEK25(new FieldInfoEntry("TARGETMINUTESWEEK25",2)),
		TARGETMINUTESWEEK26(new FieldInfoEntry("TARGETMINUTESWEEK26",2)),
		TARGETMINUTESWEEK27(new FieldInfoEntry("TARGETMINUTESWEEK27",2)),
		TARGETMINUTESWEEK28(new FieldInfoEntry("TARGETMINUTESWEEK28",2)),
		TARGETMINUTESWEEK29(new FieldInfoEntry("TARGETMINUTESWEEK29",2)),
		TARGETMINUTESWEEK30(new FieldInfoEntry("TARGETMINUTESWEEK30",2)),
		TARGETMINUTESWEEK31(new FieldInfoEntry("TARGETMINUTESWEEK31",2)),
		TARGETMINUTESWEEK32(new FieldInfoEntry("TARGETMINUTESWEEK32",2)),
		TARGETMINUTESWEEK33(new FieldInfoEntry("TARGETMINUTESWEEK33",2)),
		TARGETMINUTESWEEK34(new FieldInfoEntry("TARGETMINUTESWEEK34",2)),
		TARGETMINUTESWEEK35(new FieldInfoEntry("TARGETMINUTESWEEK35",2)),
		TARGETMINUTESWEEK36(new FieldInfoEntry("TARGETMINUTESWEEK36",2)),
		TARGETMINUTESWEEK37(new FieldInfoEntry("TARGETMINUTESWEEK37",2)),
		TARGETMINUTESWEEK38(new FieldInfoEntry("TARGETMINUTESWEEK38",2)),
		TARGETMINUTESWEEK39(new FieldInfoEntry("TARGETMINUTESWEEK39",2)),
		TARGETMINUTESWEEK40(new FieldInfoEntry("TARGETMINUTESWEEK40",2)),
		TARGETMINUTESWEEK41(new FieldInfoEntry("TARGETMINUTESWEEK41",2)),
		TARGETMINUTESWEEK42(new FieldInfoEntry("TARGETMINUTESWEEK42",2)),
		TARGETMINUTESWEEK43(new FieldInfoEntry("TARGETMINUTESWEEK43",2)),
		TARGETMINUTESWEEK44(new FieldInfoEntry("TARGETMINUTESWEEK44",2)),
		TARGETMINUTESWEEK45(new FieldInfoEntry("TARGETMINUTESWEEK45",2)),
		TARGETMINUTESWEEK46(new FieldInfoEntry("TARGETMINUTESWEEK46",2)),
		TARGETMINUTESWEEK47(new FieldInfoEntry("TARGETMINUTESWEEK47",2)),
		TARGETMINUTESWEEK48(new FieldInfoEntry("TARGETMINUTESWEEK48",2)),
		TARGETMINUTESWEEK49(new FieldInfoEntry("TARGETMINUTESWEEK49",2)),
		TARGETMINUTESWEEK50(new FieldInfoEntry("TARGETMINUTESWEEK50",2)),
		TARGETMINUTESWEEK51(new FieldInfoEntry("TARGETMINUTESWEEK51",2)),
		TARGETMINUTESWEEK52(new FieldInfoEntry("TARGETMINUTESWEEK52",2)),
		TARGETMINUTESWEEK53(new FieldInfoEntry("TARGETMINUTESWEEK53",2)),
		TARGETMINUTESWEEK54(new FieldInfoEntry("TARGETMINUTESWEEK54",2)),
		ORGID(new FieldInfoEntry("ORGID", 13));
		
		/**
		 * The constructor leaves this at 0 and only the static block below sets it, so getIndex
		 * returns 0 for every constant until enum initialisation finishes.
		 */
		private int index;
		private FieldInfoEntry fie;
		
		private Column(FieldInfoEntry fie) {
			this.fie = fie;
		}
		
		public FieldInfoEntry getFieldInfoEntry() {
			return fie;
		}
		
		public int getIndex() {
			return index;
		}
		
		static {
			// Runs only after all constants are built, counting up from 0 in values() order, which
			// makes index equal to ordinal() for each constant.
			int ctr = 0;
			
			for(Column fie: values()) {
				fie.index = ctr++;
			}
		}
	}
}
