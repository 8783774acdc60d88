/*
 * Describes the TIMETRACKINGEVENT table for the generic FieldInfo code. It keeps column entries in
 * a static array indexed by the TIMETRACKING_* constants, gives the table name, and names index 0
 * as the ID column. The array is filled once in the static block, and getFieldInfo returns that
 * same array to every caller.
 */
package com.obritix.ejb.bbm.timerecord.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class TimeTrackingFieldInfo extends FieldInfo{

	private static final long serialVersionUID = 1L;

	public static final int TIMETRACKING_ID           = 0;
	public static final int TIMETRACKING_EMPLOYEEID   = 1;
	public static final int TIMETRACKING_DATASOURCEID = 2;
	public static final int TIMETRACKING_ACTIVITYID   = 3;
	public static final int TIMETRACKING_STARTTIME    = 4;
	public static final int TIMETRACKING_ENDTIME      = 5;

	private static final int TIMETRACKING_NUMOFFIELDS   = 5;
	/**
	 * This array is static, so every instance shares it; a caller that writes into the returned
	 * array changes it for all.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo      = new FieldInfoEntry[TIMETRACKING_NUMOFFIELDS];
	private static String m_strTableName                = "TIMETRACKINGEVENT";


	static{
		// Each entry must sit at the index of its constant, because callers look up columns by
		// these numbers.
		m_arrFieldInfo[TIMETRACKING_ID]           = new FieldInfoEntry("ID"          , 13);
		m_arrFieldInfo[TIMETRACKING_EMPLOYEEID]   = new FieldInfoEntry("EMPLOYEEID"  , 13);
		m_arrFieldInfo[TIMETRACKING_DATASOURCEID] = new FieldInfoEntry("DATASOURCEID", 13);
		m_arrFieldInfo[TIMETRACKING_ACTIVITYID]   = new FieldInfoEntry("ACTIVITYID"  , 13);
		m_arrFieldInfo[TIMETRACKING_STARTTIME]    = new FieldInfoEntry("STARTTIME"   , 7);
	}


	
    public String getTableName(){
        return m_strTableName;
    }


    /**
     * The ID column is found through this index.
     */
    public int getIDFieldIndex(){
        return TIMETRACKING_ID;
    }


    public FieldInfoEntry[] getFieldInfo(){
        return m_arrFieldInfo;
    }






}
