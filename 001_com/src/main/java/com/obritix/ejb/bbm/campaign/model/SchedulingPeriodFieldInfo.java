/*
 * Describes table "SP" for SchedulingPeriod. Public int constants are slots in a fixed-size static
 * array, which a static block fills with a column name and type code per slot. The getters report
 * the table name, the ID slot, the parent slot (the campaign) and the array that value objects
 * read and write through.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class SchedulingPeriodFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int SP_ID = 0 ;
	public static final int SP_CAMPAIGNID = 1;
	public static final int SP_STARTTIME = 2;
	public static final int SP_ENDTIME = 3;
	public static final int SP_DEID = 4;
	public static final int SP_ISSKILLBASED = 5;
	public static final int SP_DESCRIPTION = 6;
	public static final int SP_NAME = 7;
	public static final int SP_MINPHANTOMS = 8;
	public static final int SP_MAXPHANTOMS = 9;
	public static final int SP_PARENTSPID = 10;
	public static final int SP_ALLOWEDITINGOFAR = 11;
	public static final int SP_ISMANUALARMODE = 12;
	public static final int SP_ISUSINGALLEMPLOYEES = 13;

	/**
	 * Must equal the highest slot plus one (13 + 1 = 14). A new field needs a new constant, a bump
	 * here and an entry in the static block, or the static block throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int SP_NUMOFFIELDS = 14;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[SP_NUMOFFIELDS];
	private static String m_strTableName = "SP";
	
	static
	{
		// The record key SP_ID maps to column "SID".
		m_arrFieldInfo[SP_ID] = new FieldInfoEntry(  "SID",  13 );
		m_arrFieldInfo[SP_CAMPAIGNID] = new FieldInfoEntry(  "CAMPAIGNID",  13 );
		m_arrFieldInfo[SP_STARTTIME] = new FieldInfoEntry(  "FROMDATE",  9 );
		m_arrFieldInfo[SP_ENDTIME] = new FieldInfoEntry(  "TODATE",  9 );
		// The ID for SP_DEID lives in the column named "ID".
		m_arrFieldInfo[SP_DEID] = new FieldInfoEntry(  "ID",  13 );
		m_arrFieldInfo[SP_ISSKILLBASED] = new FieldInfoEntry(  "ISSKILLBASED",  0 );
		// Entries are placed by constant, not by the order of these lines: NAME fills slot 7
		// before DESCRIPTION fills slot 6.
		m_arrFieldInfo[SP_NAME] = new FieldInfoEntry(  "NAME",  6 );
		m_arrFieldInfo[SP_DESCRIPTION] = new FieldInfoEntry(  "DESCRIPTION",  6 );
		m_arrFieldInfo[SP_MINPHANTOMS] = new FieldInfoEntry(  "MINPHANTOMS",  2 );
		m_arrFieldInfo[SP_MAXPHANTOMS] = new FieldInfoEntry(  "MAXPHANTOMS",  2 );
		m_arrFieldInfo[SP_PARENTSPID] = new FieldInfoEntry(  "PARENTSPID",  13 );
		m_arrFieldInfo[SP_ALLOWEDITINGOFAR] = new FieldInfoEntry(  "ALLOWEDITINGOFAR",  0 );
		m_arrFieldInfo[SP_ISMANUALARMODE] = new FieldInfoEntry(  "ISMANUALARMODE",  0 );
		m_arrFieldInfo[SP_ISUSINGALLEMPLOYEES] = new FieldInfoEntry(  "ISUSINGALLEMPLOYEES",  0 );
	}
	
	@Override
	public String getTableName()
	{
		return m_strTableName;
	}

	
	@Override
	public int getIDFieldIndex()
	{
		return SP_ID;
	}

	
	@Override
	public int getParentIDFieldIndex()
	{
		// The campaign ID, not PARENTSPID, is reported as the parent link.
		return SP_CAMPAIGNID;
	}

	
	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

}
