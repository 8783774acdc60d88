/*
 * Describes the FORECASTALLOCATIONTIMESERIES table layout: a fixed set of identifier, timestamp
 * and audit columns followed by ninety-six PERCENT columns. Each Column constant carries its
 * FieldInfoEntry and a position, and a static block copies the entries into one array ordered by
 * that position. The FieldInfo overrides then hand out that array, the table name, and the
 * positions of ID and SOURCESPQUEUEID, so callers can address each column by a single int slot.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ForecastAllocationTimeSeriesFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

    /**
     * Declaration order defines the slot of every column, so inserting, removing or reordering a
     * constant shifts the index of every constant after it and the matching position in the
     * entries array.
     */
    public enum Column 
    {
    	ID(new FieldInfoEntry("ID",13)),
		SOURCESPQUEUEID(new FieldInfoEntry("SOURCESPQUEUEID",13)),
		DESTINATIONSPQUEUEID(new FieldInfoEntry("DESTINATIONSPQUEUEID",13)),
		DATETIME(new FieldInfoEntry("DATETIME",9)),
		CREATED(new FieldInfoEntry("CREATED",9)),
		CREATEDBY(new FieldInfoEntry("CREATEDBY",6)),
		MODIFIED(new FieldInfoEntry("MODIFIED",9)),
		MODIFIEDBY(new FieldInfoEntry("MODIFIEDBY",6)),
		PERCENT1(new FieldInfoEntry("PERCENT1",4)),
		PERCENT2(new FieldInfoEntry("PERCENT2",4)),
		PERCENT3(new FieldInfoEntry("PERCENT3",4)),
		PERCENT4(new FieldInfoEntry("PERCENT4",4)),
		PERCENT5(new FieldInfoEntry("PERCENT5",4)),
		PERCENT6(new FieldInfoEntry("PERCENT6",4)),
		PERCENT7(new FieldInfoEntry("PERCENT7",4)),
		PERCENT8(new FieldInfoEntry("PERCENT8",4)),
		PERCENT9(new FieldInfoEntry("PERCENT9",4)),
		PERCENT10(new FieldInfoEntry("PERCENT10",4)),
		PERCENT11(new FieldInfoEntry("PERCENT11",4)),
		PERCENT12(new FieldInfoEntry("PERCENT12",4)),
		PERCENT13(new FieldInfoEntry("PERCENT13",4)),
		PERCENT14(new FieldInfoEntry("PERCENT14",4)),
		PERCENT15(new FieldInfoEntry("PERCENT15",4)),
		PERCENT16(new FieldInfoEntry("PERCENT16",4)),
		PERCENT17(new FieldInfoEntry("PERCENT17",4)),
		PERCENT18(new FieldInfoEntry("PERCENT18",4)),
		PERCENT19(new FieldInfoEntry("PERCENT19",4)),
		PERCENT20(new FieldInfoEntry("PERCENT20",4)),
		PERCENT21(new FieldInfoEntry("PERCENT21",4)),
		PERCENT22(new FieldInfoEntry("PERCENT22",4)),
		PERCENT23(new FieldInfoEntry("PERCENT23",4)),
		PERCENT24(new FieldInfoEntry("PERCENT24",4)),
		PERCENT25(new FieldInfoEntry("PERCENT25",4)),
		PERCENT26(new FieldInfoEntry("PERCENT26",4)),
		PERCENT27(new FieldInfoEntry("PERCENT27",4)),
		PERCENT28(new FieldInfoEntry("PERCENT28",4)),
		PERCENT29(new FieldInfoEntry("PERCENT29",4)),
		PERCENT30(new FieldInfoEntry("PERCENT30",4)),
		PERCENT31(new FieldInfoEntry("PERCENT31",4)),
		PERCENT32(new FieldInfoEntry("PERCENT32",4)),
		PERCENT33(new FieldInfoEntry("PERCENT33",4)),
		PERCENT34(new FieldInfoEntry("PERCENT34",4)),
		PERCENT35(new FieldInfoEntry("PERCENT35",4)),
		PERCENT36(new FieldInfoEntry("PERCENT36",4)),
		PERCENT37(new FieldInfoEntry("PERCENT37",4)),
		PERCENT38(new FieldInfoEntry("PERCENT38",4)),
		PERCENT39(new FieldInfoEntry("PERCENT39",4)),
		PERCENT40(new FieldInfoEntry("PERCENT40",4)),
		PERCENT41(new FieldInfoEntry("PERCENT41",4)),
		PERCENT42(new FieldInfoEntry("PERCENT42",4)),
		PERCENT43(new FieldInfoEntry("PERCENT43",4)),
		PERCENT44(new FieldInfoEntry("PERCENT44",4)),
		PERCENT45(new FieldInfoEntry("PERCENT45",4)),
		PERCENT46(new FieldInfoEntry("PERCENT46",4)),
		PERCENT47(new FieldInfoEntry("PERCENT47",4)),
		PERCENT48(new FieldInfoEntry("PERCENT48",4)),
		PERCENT49(new FieldInfoEntry("PERCENT49",4)),
		PERCENT50(new FieldInfoEntry("PERCENT50",4)),
		PERCENT51(new FieldInfoEntry("PERCENT51",4)),
		PERCENT52(new FieldInfoEntry("PERCENT52",4)),
		PERCENT53(new FieldInfoEntry("PERCENT53",4)),
		PERCENT54(new FieldInfoEntry("PERCENT54",4)),
		PERCENT55(new FieldInfoEntry("PERCENT55",4)),
		PERCENT56(new FieldInfoEntry("PERCENT56",4)),
		PERCENT57(new FieldInfoEntry("PERCENT57",4)),
		PERCENT58(new FieldInfoEntry("PERCENT58",4)),
		PERCENT59(new FieldInfoEntry("PERCENT59",4)),
		PERCENT60(new FieldInfoEntry("PERCENT60",4)),
		PERCENT61(new FieldInfoEntry("PERCENT61",4)),
		PERCENT62(new FieldInfoEntry("PERCENT62",4)),
		PERCENT63(new FieldInfoEntry("PERCENT63",4)),
		PERCENT64(new FieldInfoEntry("PERCENT64",4)),
		PERCENT65(new FieldInfoEntry("PERCENT65",4)),
		PERCENT66(new FieldInfoEntry("PERCENT66",4)),
		PERCENT67(new FieldInfoEntry("PERCENT67",4)),
		PERCENT68(new FieldInfoEntry("PERCENT68",4)),
		PERCENT69(new FieldInfoEntry("PERCENT69",4)),
		PERCENT70(new FieldInfoEntry("PERCENT70",4)),
		PERCENT71(new FieldInfoEntry("PERCENT71",4)),
		PERCENT72(new FieldInfoEntry("PERCENT72",4)),
		PERCENT73(new FieldInfoEntry("PERCENT73",4)),
		PERCENT74(new FieldInfoEntry("PERCENT74",4)),
		PERCENT75(new FieldInfoEntry("PERCENT75",4)),
		PERCENT76(new FieldInfoEntry("PERCENT76",4)),
		PERCENT77(new FieldInfoEntry("PERCENT77",4)),
		PERCENT78(new FieldInfoEntry("PERCENT78",4)),
		PERCENT79(new FieldInfoEntry("PERCENT79",4)),
		PERCENT80(new FieldInfoEntry("PERCENT80",4)),
		PERCENT81(new FieldInfoEntry("PERCENT81",4)),
		PERCENT82(new FieldInfoEntry("PERCENT82",4)),
		PERCENT83(new FieldInfoEntry("PERCENT83",4)),
		PERCENT84(new FieldInfoEntry("PERCENT84",4)),
		PERCENT85(new FieldInfoEntry("PERCENT85",4)),
		PERCENT86(new FieldInfoEntry("PERCENT86",4)),
		PERCENT87(new FieldInfoEntry("PERCENT87",4)),
		PERCENT88(new FieldInfoEntry("PERCENT88",4)),
		PERCENT89(new FieldInfoEntry("PERCENT89",4)),
		PERCENT90(new FieldInfoEntry("PERCENT90",4)),
		PERCENT91(new FieldInfoEntry("PERCENT91",4)),
		PERCENT92(new FieldInfoEntry("PERCENT92",4)),
		PERCENT93(new FieldInfoEntry("PERCENT93",4)),
		PERCENT94(new FieldInfoEntry("PERCENT94",4)),
		PERCENT95(new FieldInfoEntry("PERCENT95",4)),
		PERCENT96(new FieldInfoEntry("PERCENT96",4));
    	
    	/**
    	 * Zero-based position of this column in declaration order, filled by the static block
    	 * below. It always equals ordinal(): ID is 0, MODIFIEDBY is 7, PERCENT1 is 8 and PERCENT96
    	 * is 103.
    	 */
    	private int index;
    	private FieldInfoEntry fie;
    	
    	// Assigns each column its position in declaration order
    	static
		{
    		// The counter walks values(), which returns the constants in declaration order. Enum
    		// static initializers run only after every constant has been constructed, which is why
    		// the index cannot be assigned from inside the constructor.
    		int ctr =0;
    		for (Column fie : Column.values()) 
    		{
    			fie.index = ctr++;
    		}
    	}
    	
    	/**
    	 * Constants are built before the static block runs, so index is still 0 for every constant
    	 * at this point.
    	 */
    	Column(FieldInfoEntry fie)
    	{
    		this.fie = fie;
    	}
    	
    	public FieldInfoEntry getFieldInfoEntry()
    	{
    		return fie;
    	}
    	
    	/**
    	 * Callers use this value to index getFieldInfo() and the row storage that the base class
    	 * keeps for this layout.
    	 */
    	public int getIndex()
    	{
    		return index;
    	}
    }
    
    /**
     * Sized from values(), which here gives 104 slots: eight fixed columns plus PERCENT1 to
     * PERCENT96. Evaluating Column.values() fully initializes Column, including its
     * index-assigning static block, before the loop below reads getIndex().
     */
    private static final FieldInfoEntry[] fieldInfoEntries = new FieldInfoEntry[Column.values().length];
    
    
    /**
     * Places each entry at its column's index, so fieldInfoEntries[c.getIndex()] ==
     * c.getFieldInfoEntry() holds for every column. For example, slot 8 holds the PERCENT1 entry.
     */
    static
    {
    	for (Column c : Column.values()) 
    	{
    		fieldInfoEntries[c.getIndex()] = c.getFieldInfoEntry();
    	}
    }
	
    /**
     * Returns the single static array on every call, so any write to its elements is seen by every
     * user of this layout.
     */
    @Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return fieldInfoEntries;
	}

	/**
	 * Resolves to 0, the slot of the ID column.
	 */
	@Override
	public int getIDFieldIndex()
	{
		return Column.ID.getIndex();
	}

	@Override
	public String getTableName()
	{
		return "FORECASTALLOCATIONTIMESERIES";
	}

	/**
	 * Resolves to 1, the slot of SOURCESPQUEUEID, so rows are grouped under their source queue.
	 */
	@Override
	public int getParentIDFieldIndex()
	{
		return Column.SOURCESPQUEUEID.getIndex();
	}
}
