/*
 * Describes the stored layout of a yearly time-off allotment row for the EMPLOYEETIMEOFFALLOTMENT
 * table. Each public int constant is a slot index, and a static array filled once at class load
 * holds the FieldInfoEntry for every slot. EmployeeTimeOffYearly reads and writes its fields
 * through these indexes. The overrides report the table name, the array, slot 0 as the record's ID
 * and slot 1 as the parent employee ID.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeTimeOffYearlyFieldInfo extends FieldInfo
{
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Declarations of field info

	private static final long serialVersionUID = 1L;

	public final static int TMOFFYEARLY_ID						= 0;
	public final static int TMOFFYEARLY_EMPLOYEEID				= 1;
	
	public final static int TMOFFYEARLY_ACTIVITYID				= 2;
		
	/**
	 * Pairs with ACTIVITYID; when a record has no activity ID, EmployeeTimeOffYearly shows the
	 * category name from slot 8 instead.
	 */
	public final static int TMOFFYEARLY_ACTIVITYCATEGORYID		= 3;
	
	public final static int TMOFFYEARLY_HOURSPERYEAR			= 4;
	public final static int TMOFFYEARLY_CALENDARYEAR				= 5;
	
	//Duplicated Activity data 
	public final static int TMOFFYEARLY_ACTIVITYNAME				= 6;

	public final static int TMOFFYEARLY_ACCRUALRATE						= 7;

	/**
	 * Read by EmployeeTimeOffYearly.getActivityName only when the activity ID is null.
	 */
	public final static int TMOFFYEARLY_ACTIVITYCATEGORYNAME			= 8;
	
	public final static int TMOFFYEARLY_REMAINING				= 9;
	public final static int TMOFFYEARLY_CARRYOVER				= 10;
	public final static int TMOFFYEARLY_SCHEDULED						= 11;
	public final static int TMOFFYEARLY_USED						= 12;
	public final static int TMOFFYEARLY_PENDING					= 13;
	


	/**
	 * One more than the highest index, 13 + 1 = 14; a new slot needs this raised, or the static
	 * block fails at class load.
	 */
	public final static int TMOFFYEARLY_NUMOFFIELDS = 14;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TMOFFYEARLY_NUMOFFIELDS]; 

	/**
	 * Runs once at class initialization and fills every slot from 0 to 13.
	 */
	static
	{
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_EMPLOYEEID]= new FieldInfoEntry("EMPLOYEEID", 13);
		
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
		
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYID]= new FieldInfoEntry("ACTIVITYCATEGORYID", 13);
		
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_HOURSPERYEAR] = new FieldInfoEntry("HOURSPERYEAR", 5);
		// The calendar year entry uses 2 as its second argument, unlike the 5 of the hour and
		// amount slots; EmployeeTimeOffYearly reads and writes this slot as an int.
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CALENDARYEAR] = new FieldInfoEntry("CALENDARYEAR", 2);
		
		//Shared Activity-related info
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYNAME] = new FieldInfoEntry("ACTIVITYNAME", 6,false);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACCRUALRATE]= new FieldInfoEntry("ACCRUALRATE", 5);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYNAME] = new FieldInfoEntry("ACTIVITYCATEGORYNAME", 6,false);

		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_REMAINING] = new FieldInfoEntry("REMAINING", 5);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_CARRYOVER] = new FieldInfoEntry("CARRYOVER", 5);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_SCHEDULED]= new FieldInfoEntry("SCHEDULED", 5);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_USED]= new FieldInfoEntry("USED", 5);
		m_arrFieldInfo[EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_PENDING] = new FieldInfoEntry("PENDING", 5);
		

	}
	
	private static String m_strTableName = "EMPLOYEETIMEOFFALLOTMENT";

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public String getTableName() { return m_strTableName; }

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public int getIDFieldIndex() { return TMOFFYEARLY_ID; }

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public int getParentIDFieldIndex() { return TMOFFYEARLY_EMPLOYEEID; }

	/////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////
	// Overrides 
	public FieldInfoEntry[] getFieldInfo()
	{
		// Returns the one static array, so every caller shares the same entries.
		return m_arrFieldInfo;
	}


}
