/*
 * Describes the stored layout of an employee time-off record for the EMPLOYEETIMEOFF table. Each
 * public int constant is a slot index, and a static array built once at class load holds one
 * FieldInfoEntry at each of those indexes. The overrides at the end return the table name, that
 * array, slot 0 as the record's own ID and slot 1 as its parent ID. The constants, the array
 * length and the static block have to agree, because the block writes each entry at its constant's
 * position.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public final class EmployeeTimeOffFieldInfo extends FieldInfo
{
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Declarations of field info

	private static final long serialVersionUID = 1L;

	/**
	 * Slot 0 is the key that getIDFieldIndex reports for this layout.
	 */
	public final static int EMPTIMEOFF_ID						= 0;
	/**
	 * Slot 1 is what getParentIDFieldIndex reports, tying each time-off row to its employee.
	 */
	public final static int EMPTIMEOFF_EMPLOYEEID				= 1;
	public final static int EMPTIMEOFF_ACTIVITYID				= 2;
	/**
	 * The five yearly hour slots run without gaps from 3 to 7, so year n sits at
	 * EMPTIMEOFF_HOURSYEAR1 + n - 1; year 3, for example, is 3 + 2 = 5.
	 */
	public final static int EMPTIMEOFF_HOURSYEAR1				= 3;
	public final static int EMPTIMEOFF_HOURSYEAR2				= 4;
	public final static int EMPTIMEOFF_HOURSYEAR3				= 5;
	public final static int EMPTIMEOFF_HOURSYEAR4				= 6;
	public final static int EMPTIMEOFF_HOURSYEAR5				= 7;
	public final static int EMPTIMEOFF_HOURSPERDAY				= 8;
	public final static int EMPTIMEOFF_HOURSPERWEEK				= 9;

	//Duplicated Activity data 
	public final static int EMPTIMEOFF_ACTIVITYNAME				= 10;

	/**
	 * Accrual rates repeat the same five-year pattern one block later, at slots 11 through 15.
	 */
	public final static int EMPTIMEOFF_ACCRUALRATE_YEAR1		= 11;
	public final static int EMPTIMEOFF_ACCRUALRATE_YEAR2		= 12;
	public final static int EMPTIMEOFF_ACCRUALRATE_YEAR3		= 13;
	public final static int EMPTIMEOFF_ACCRUALRATE_YEAR4		= 14;
	public final static int EMPTIMEOFF_ACCRUALRATE_YEAR5		= 15;
	
	public final static int EMPTIMEOFF_ACTIVITYCATEGORYID		= 16;
	
	public final static int EMPTIMEOFF_ACTIVITY_ACTCATEGORYCOMBID		= 17;	//Calculated combination of activity and activity category
	
	//Shortcuts, for code readability
	public final static int EMPTIMEOFF_HOURSTHISYEAR	= EMPTIMEOFF_HOURSYEAR2;	
	/**
	 * Both shortcuts reuse existing slots (4 and 5) rather than adding new ones, so they are not
	 * counted in EMPTIMEOFF_NUMOFFIELDS.
	 */
	public final static int EMPTIMEOFF_HOURSNEXTYEAR	= EMPTIMEOFF_HOURSYEAR3;	
	
	/**
	 * Must be one more than the highest slot index, 17 + 1 = 18; adding a slot without raising
	 * this makes the static block fail at class load with an index out of bounds.
	 */
	public final static int EMPTIMEOFF_NUMOFFIELDS = 18;

	/**
	 * One array for the whole class, and getFieldInfo returns this same object, so every user of
	 * the layout sees the same entries.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[EMPTIMEOFF_NUMOFFIELDS]; 

	/**
	 * Runs once when the class is initialized and fills all 18 slots; any slot it skipped would
	 * stay null in the array.
	 */
	static
	{
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ID] = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_EMPLOYEEID]= new FieldInfoEntry("EMPLOYEEID", 13);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACTIVITYID] = new FieldInfoEntry("ACTIVITYID", 13);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSYEAR1] = new FieldInfoEntry("HOURSYEAR1", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSYEAR2] = new FieldInfoEntry("HOURSYEAR2", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSYEAR3] = new FieldInfoEntry("HOURSYEAR3", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSYEAR4] = new FieldInfoEntry("HOURSYEAR4", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSYEAR5] = new FieldInfoEntry("HOURSYEAR5", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSPERDAY] = new FieldInfoEntry("HOURSPERDAY", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_HOURSPERWEEK] = new FieldInfoEntry("HOURSPERWEEK", 5);
		
		//Shared Activity-related info
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACTIVITYNAME] = new FieldInfoEntry("ACTIVITYNAME", 6,false);
		
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACCRUALRATE_YEAR1] = new FieldInfoEntry("ACCRUALRATEYEAR1", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACCRUALRATE_YEAR2] = new FieldInfoEntry("ACCRUALRATEYEAR2", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACCRUALRATE_YEAR3] = new FieldInfoEntry("ACCRUALRATEYEAR3", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACCRUALRATE_YEAR4] = new FieldInfoEntry("ACCRUALRATEYEAR4", 5);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACCRUALRATE_YEAR5] = new FieldInfoEntry("ACCRUALRATEYEAR5", 5);
		
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACTIVITYCATEGORYID]= new FieldInfoEntry("ACTIVITYCATEGORYID", 13);
		m_arrFieldInfo[EmployeeTimeOffFieldInfo.EMPTIMEOFF_ACTIVITY_ACTCATEGORYCOMBID] = new FieldInfoEntry("ACTIVITY_ACTCATEGORYCOMBID", 6,false);
	}
	
	private static String m_strTableName = "EMPLOYEETIMEOFF";

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public String getTableName()
	{
		// Every instance reports the same table name, since the field is static.
		return m_strTableName;
	}

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public int getIDFieldIndex()
	{
		return EMPTIMEOFF_ID;
	}

	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	// Overrides
	public int getParentIDFieldIndex()
	{
		return EMPTIMEOFF_EMPLOYEEID;
	}

	/////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////
	// Overrides 
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}


}
