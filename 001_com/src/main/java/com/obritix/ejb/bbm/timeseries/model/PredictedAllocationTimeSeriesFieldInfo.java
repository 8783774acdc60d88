/*
 * Describes the column layout of the PREDICTEDALLOCATIONTIMESERIES table for the FieldInfo base
 * class. The layout is eight leading key and audit columns followed by 96 alternating PERCENT and
 * STAFF columns, 200 in all. The nested Column enum numbers its constants in declaration order,
 * and a static block then copies each constant's FieldInfoEntry into a shared array at that
 * number. As a result the array slot, the enum index and the column position agree. The overridden
 * getters return that array, the table name and the positions of the ID and parent-ID columns.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

@SuppressWarnings("deprecation")
public class PredictedAllocationTimeSeriesFieldInfo extends FieldInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Table columns and the corresponding field info.
	 */
	public static enum Column {
		/**
		 * First constant, so its index is 0, which is what getIDFieldIndex returns.
		 */
		ID(new FieldInfoEntry("ID", 13)),
		SOURCESPQUEUEID(new FieldInfoEntry("SOURCESPQUEUEID", 13)),
		DESTINATIONSPQUEUEID(new FieldInfoEntry("DESTINATIONSPQUEUEID", 13)),
		TIMESERIESDATE(new FieldInfoEntry("TIMESERIESDATE", 9)),
		CREATED(new FieldInfoEntry("CREATED", 9)),
		CREATEDBY(new FieldInfoEntry("CREATEDBY", 6)),
		MODIFIED(new FieldInfoEntry("MODIFIED", 9)),
		MODIFIEDBY(new FieldInfoEntry("MODIFIEDBY", 6)),
		/**
		 * From here the columns come in PERCENT/STAFF pairs: PERCENTn sits at index 6 + 2n and
		 * STAFFn at 7 + 2n, so PERCENT1 is at 8, STAFF1 at 9 and STAFF96 at 199. Inserting,
		 * removing or reordering any constant shifts every later position and the matching array
		 * slot.
		 */
		PERCENT1(new FieldInfoEntry("PERCENT1", 4)),
		STAFF1(new FieldInfoEntry("STAFF1", 4)),
		PERCENT2(new FieldInfoEntry("PERCENT2", 4)),
		STAFF2(new FieldInfoEntry("STAFF2", 4)),
		PERCENT3(new FieldInfoEntry("PERCENT3", 4)),
		STAFF3(new FieldInfoEntry("STAFF3", 4)),
		PERCENT4(new FieldInfoEntry("PERCENT4", 4)),
		STAFF4(new FieldInfoEntry("STAFF4", 4)),
		PERCENT5(new FieldInfoEntry("PERCENT5", 4)),
		STAFF5(new FieldInfoEntry("STAFF5", 4)),
		PERCENT6(new FieldInfoEntry("PERCENT6", 4)),
		STAFF6(new FieldInfoEntry("STAFF6", 4)),
		PERCENT7(new FieldInfoEntry("PERCENT7", 4)),
		STAFF7(new FieldInfoEntry("STAFF7", 4)),
		PERCENT8(new FieldInfoEntry("PERCENT8", 4)),
		STAFF8(new FieldInfoEntry("STAFF8", 4)),
		PERCENT9(new FieldInfoEntry("PERCENT9", 4)),
		STAFF9(new FieldInfoEntry("STAFF9", 4)),
		PERCENT10(new FieldInfoEntry("PERCENT10", 4)),
		STAFF10(new FieldInfoEntry("STAFF10", 4)),
		PERCENT11(new FieldInfoEntry("PERCENT11", 4)),
		STAFF11(new FieldInfoEntry("STAFF11", 4)),
		PERCENT12(new FieldInfoEntry("PERCENT12", 4)),
		STAFF12(new FieldInfoEntry("STAFF12", 4)),
		PERCENT13(new FieldInfoEntry("PERCENT13", 4)),
		STAFF13(new FieldInfoEntry("STAFF13", 4)),
		PERCENT14(new FieldInfoEntry("PERCENT14", 4)),
		STAFF14(new FieldInfoEntry("STAFF14", 4)),
		PERCENT15(new FieldInfoEntry("PERCENT15", 4)),
		STAFF15(new FieldInfoEntry("STAFF15", 4)),
		PERCENT16(new FieldInfoEntry("PERCENT16", 4)),
		STAFF16(new FieldInfoEntry("STAFF16", 4)),
		PERCENT17(new FieldInfoEntry("PERCENT17", 4)),
		STAFF17(new FieldInfoEntry("STAFF17", 4)),
		PERCENT18(new FieldInfoEntry("PERCENT18", 4)),
		STAFF18(new FieldInfoEntry("STAFF18", 4)),
		PERCENT19(new FieldInfoEntry("PERCENT19", 4)),
		STAFF19(new FieldInfoEntry("STAFF19", 4)),
		PERCENT20(new FieldInfoEntry("PERCENT20", 4)),
		STAFF20(new FieldInfoEntry("STAFF20", 4)),
		PERCENT21(new FieldInfoEntry("PERCENT21", 4)),
		STAFF21(new FieldInfoEntry("STAFF21", 4)),
		PERCENT22(new FieldInfoEntry("PERCENT22", 4)),
		STAFF22(new FieldInfoEntry("STAFF22", 4)),
		PERCENT23(new FieldInfoEntry("PERCENT23", 4)),
		STAFF23(new FieldInfoEntry("STAFF23", 4)),
		PERCENT24(new FieldInfoEntry("PERCENT24", 4)),
		STAFF24(new FieldInfoEntry("STAFF24", 4)),
		PERCENT25(new FieldInfoEntry("PERCENT25", 4)),
		STAFF25(new FieldInfoEntry("STAFF25", 4)),
		PERCENT26(new FieldInfoEntry("PERCENT26", 4)),
		STAFF26(new FieldInfoEntry("STAFF26", 4)),
		PERCENT27(new FieldInfoEntry("PERCENT27", 4)),
		STAFF27(new FieldInfoEntry("STAFF27", 4)),
		PERCENT28(new FieldInfoEntry("PERCENT28", 4)),
		STAFF28(new FieldInfoEntry("STAFF28", 4)),
		PERCENT29(new FieldInfoEntry("PERCENT29", 4)),
		STAFF29(new FieldInfoEntry("STAFF29", 4)),
		PERCENT30(new FieldInfoEntry("PERCENT30", 4)),
		STAFF30(new FieldInfoEntry("STAFF30", 4)),
		PERCENT31(new FieldInfoEntry("PERCENT31", 4)),
		STAFF31(new FieldInfoEntry("STAFF31", 4)),
		PERCENT32(new FieldInfoEntry("PERCENT32", 4)),
		STAFF32(new FieldInfoEntry("STAFF32", 4)),
		PERCENT33(new FieldInfoEntry("PERCENT33", 4)),
		STAFF33(new FieldInfoEntry("STAFF33", 4)),
		PERCENT34(new FieldInfoEntry("PERCENT34", 4)),
		STAFF34(new FieldInfoEntry("STAFF34", 4)),
		PERCENT35(new FieldInfoEntry("PERCENT35", 4)),
		STAFF35(new FieldInfoEntry("STAFF35", 4)),
		PERCENT36(new FieldInfoEntry("PERCENT36", 4)),
		STAFF36(new FieldInfoEntry("STAFF36", 4)),
		PERCENT37(new FieldInfoEntry("PERCENT37", 4)),
		STAFF37(new FieldInfoEntry("STAFF37", 4)),
		PERCENT38(new FieldInfoEntry("PERCENT38", 4)),
		STAFF38(new FieldInfoEntry("STAFF38", 4)),
		PERCENT39(new FieldInfoEntry("PERCENT39", 4)),
		STAFF39(new FieldInfoEntry("STAFF39", 4)),
		PERCENT40(new FieldInfoEntry("PERCENT40", 4)),
		STAFF40(new FieldInfoEntry("STAFF40", 4)),
		PERCENT41(new FieldInfoEntry("PERCENT41", 4)),
		STAFF41(new FieldInfoEntry("STAFF41", 4)),
		PERCENT42(new FieldInfoEntry("PERCENT42", 4)),
		STAFF42(new FieldInfoEntry("STAFF42", 4)),
		PERCENT43(new FieldInfoEntry("PERCENT43", 4)),
		STAFF43(new FieldInfoEntry("STAFF43", 4)),
		PERCENT44(new FieldInfoEntry("PERCENT44", 4)),
		STAFF44(new FieldInfoEntry("STAFF44", 4)),
		PERCENT45(new FieldInfoEntry("PERCENT45", 4)),
		STAFF45(new FieldInfoEntry("STAFF45", 4)),
		PERCENT46(new FieldInfoEntry("PERCENT46", 4)),
		STAFF46(new FieldInfoEntry("STAFF46", 4)),
		PERCENT47(new FieldInfoEntry("PERCENT47", 4)),
		STAFF47(new FieldInfoEntry("STAFF47", 4)),
		PERCENT48(new FieldInfoEntry("PERCENT48", 4)),
		STAFF48(new FieldInfoEntry("STAFF48", 4)),
		PERCENT49(new FieldInfoEntry("PERCENT49", 4)),
		STAFF49(new FieldInfoEntry("STAFF49", 4)),
		PERCENT50(new FieldInfoEntry("PERCENT50", 4)),
		STAFF50(new FieldInfoEntry("STAFF50", 4)),
		PERCENT51(new FieldInfoEntry("PERCENT51", 4)),
		STAFF51(new FieldInfoEntry("STAFF51", 4)),
		PERCENT52(new FieldInfoEntry("PERCENT52", 4)),
		STAFF52(new FieldInfoEntry("STAFF52", 4)),
		PERCENT53(new FieldInfoEntry("PERCENT53", 4)),
		STAFF53(new FieldInfoEntry("STAFF53", 4)),
		PERCENT54(new FieldInfoEntry("PERCENT54", 4)),
		STAFF54(new FieldInfoEntry("STAFF54", 4)),
		PERCENT55(new FieldInfoEntry("PERCENT55", 4)),
		STAFF55(new FieldInfoEntry("STAFF55", 4)),
		PERCENT56(new FieldInfoEntry("PERCENT56", 4)),
		STAFF56(new FieldInfoEntry("STAFF56", 4)),
		PERCENT57(new FieldInfoEntry("PERCENT57", 4)),
		STAFF57(new FieldInfoEntry("STAFF57", 4)),
		PERCENT58(new FieldInfoEntry("PERCENT58", 4)),
		STAFF58(new FieldInfoEntry("STAFF58", 4)),
		PERCENT59(new FieldInfoEntry("PERCENT59", 4)),
		STAFF59(new FieldInfoEntry("STAFF59", 4)),
		PERCENT60(new FieldInfoEntry("PERCENT60", 4)),
		STAFF60(new FieldInfoEntry("STAFF60", 4)),
		PERCENT61(new FieldInfoEntry("PERCENT61", 4)),
		STAFF61(new FieldInfoEntry("STAFF61", 4)),
		PERCENT62(new FieldInfoEntry("PERCENT62", 4)),
		STAFF62(new FieldInfoEntry("STAFF62", 4)),
		PERCENT63(new FieldInfoEntry("PERCENT63", 4)),
		STAFF63(new FieldInfoEntry("STAFF63", 4)),
		PERCENT64(new FieldInfoEntry("PERCENT64", 4)),
		STAFF64(new FieldInfoEntry("STAFF64", 4)),
		PERCENT65(new FieldInfoEntry("PERCENT65", 4)),
		STAFF65(new FieldInfoEntry("STAFF65", 4)),
		PERCENT66(new FieldInfoEntry("PERCENT66", 4)),
		STAFF66(new FieldInfoEntry("STAFF66", 4)),
		PERCENT67(new FieldInfoEntry("PERCENT67", 4)),
		STAFF67(new FieldInfoEntry("STAFF67", 4)),
		PERCENT68(new FieldInfoEntry("PERCENT68", 4)),
		STAFF68(new FieldInfoEntry("STAFF68", 4)),
		PERCENT69(new FieldInfoEntry("PERCENT69", 4)),
		STAFF69(new FieldInfoEntry("STAFF69", 4)),
		PERCENT70(new FieldInfoEntry("PERCENT70", 4)),
		STAFF70(new FieldInfoEntry("STAFF70", 4)),
		PERCENT71(new FieldInfoEntry("PERCENT71", 4)),
		STAFF71(new FieldInfoEntry("STAFF71", 4)),
		PERCENT72(new FieldInfoEntry("PERCENT72", 4)),
		STAFF72(new FieldInfoEntry("STAFF72", 4)),
		PERCENT73(new FieldInfoEntry("PERCENT73", 4)),
		STAFF73(new FieldInfoEntry("STAFF73", 4)),
		PERCENT74(new FieldInfoEntry("PERCENT74", 4)),
		STAFF74(new FieldInfoEntry("STAFF74", 4)),
		PERCENT75(new FieldInfoEntry("PERCENT75", 4)),
		STAFF75(new FieldInfoEntry("STAFF75", 4)),
		PERCENT76(new FieldInfoEntry("PERCENT76", 4)),
		STAFF76(new FieldInfoEntry("STAFF76", 4)),
		PERCENT77(new FieldInfoEntry("PERCENT77", 4)),
		STAFF77(new FieldInfoEntry("STAFF77", 4)),
		PERCENT78(new FieldInfoEntry("PERCENT78", 4)),
		STAFF78(new FieldInfoEntry("STAFF78", 4)),
		PERCENT79(new FieldInfoEntry("PERCENT79", 4)),
		STAFF79(new FieldInfoEntry("STAFF79", 4)),
		PERCENT80(new FieldInfoEntry("PERCENT80", 4)),
		STAFF80(new FieldInfoEntry("STAFF80", 4)),
		PERCENT81(new FieldInfoEntry("PERCENT81", 4)),
		STAFF81(new FieldInfoEntry("STAFF81", 4)),
		PERCENT82(new FieldInfoEntry("PERCENT82", 4)),
		STAFF82(new FieldInfoEntry("STAFF82", 4)),
		PERCENT83(new FieldInfoEntry("PERCENT83", 4)),
		STAFF83(new FieldInfoEntry("STAFF83", 4)),
		PERCENT84(new FieldInfoEntry("PERCENT84", 4)),
		STAFF84(new FieldInfoEntry("STAFF84", 4)),
		PERCENT85(new FieldInfoEntry("PERCENT85", 4)),
		STAFF85(new FieldInfoEntry("STAFF85", 4)),
		PERCENT86(new FieldInfoEntry("PERCENT86", 4)),
		STAFF86(new FieldInfoEntry("STAFF86", 4)),
		PERCENT87(new FieldInfoEntry("PERCENT87", 4)),
		STAFF87(new FieldInfoEntry("STAFF87", 4)),
		PERCENT88(new FieldInfoEntry("PERCENT88", 4)),
		STAFF88(new FieldInfoEntry("STAFF88", 4)),
		PERCENT89(new FieldInfoEntry("PERCENT89", 4)),
		STAFF89(new FieldInfoEntry("STAFF89", 4)),
		PERCENT90(new FieldInfoEntry("PERCENT90", 4)),
		STAFF90(new FieldInfoEntry("STAFF90", 4)),
		PERCENT91(new FieldInfoEntry("PERCENT91", 4)),
		STAFF91(new FieldInfoEntry("STAFF91", 4)),
		PERCENT92(new FieldInfoEntry("PERCENT92", 4)),
		STAFF92(new FieldInfoEntry("STAFF92", 4)),
		PERCENT93(new FieldInfoEntry("PERCENT93", 4)),
		STAFF93(new FieldInfoEntry("STAFF93", 4)),
		PERCENT94(new FieldInfoEntry("PERCENT94", 4)),
		STAFF94(new FieldInfoEntry("STAFF94", 4)),
		PERCENT95(new FieldInfoEntry("PERCENT95", 4)),
		STAFF95(new FieldInfoEntry("STAFF95", 4)),
		PERCENT96(new FieldInfoEntry("PERCENT96", 4)),
		/**
		 * Last constant; the total of 200 constants sizes fieldInfoEntries.
		 */
		STAFF96(new FieldInfoEntry("STAFF96", 4));

		static {
			// Enum constants are constructed before this block runs, and values() returns them in
			// declaration order, so each index ends up equal to the constant's ordinal().
			int ctr = 0;
			for (Column fie : Column.values()) {
				fie.index = ctr++;
			}
		}

		/**
		 * Zero-based column position, set only by the static block above and never by the
		 * constructor.
		 */
		private int index;
		/**
		 * Descriptor built from the column name and the number given in the constant's
		 * declaration; it is fixed once the constant is constructed.
		 */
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
	}

	/**
	 * One slot per Column constant, held statically and shared by every instance of this class.
	 */
	private static final FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[Column.values().length];
	static {
		// Calling Column.values() forces the enum to finish initializing first, so getIndex()
		// already returns final positions when the slots are filled.
		for (Column c : Column.values()) {
			fieldInfoEntries[c.getIndex()] = c.getFieldInfoEntry();
		}
	}

	@Override
	public FieldInfoEntry[] getFieldInfo() {
		// Returns the same static array on every call rather than a copy, so a caller writing into
		// it changes the layout seen by all instances.
		return fieldInfoEntries;
	}

	@Override
	public int getIDFieldIndex() {
		// Resolves to 0 because ID is declared first.
		return Column.ID.getIndex();
	}

	@Override
	public String getTableName() {
		return "PREDICTEDALLOCATIONTIMESERIES";
	}

	@Override
	public int getParentIDFieldIndex() {
		// SOURCESPQUEUEID, at index 1, is reported as the parent-ID column.
		return Column.SOURCESPQUEUEID.getIndex();
	}

}
