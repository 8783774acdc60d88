/*
 * Describes the CUSTSHIFTREQ table layout for the value-object framework. Each public int constant
 * is a column's index in the field entry array. At class load RequestUtil fills the 23-entry
 * array, given this class, the "CUSTSHIFTREQ_" prefix and the count. The table also declares one
 * one-to-many child list, reached at index CUSTREQGAP_CHILD_TYPE.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class CustShiftReqFieldInfo extends FieldInfo {
    /**
     * Indices run contiguously from 0 to 22 and address m_arrFieldInfo, which
     * CUSTSHIFTREQ_NUM_OF_FIELDS sizes. A new column needs the next index and a raised count.
     */
    public static final int CUSTSHIFTREQ_I_ID = 0;
	public static final int CUSTSHIFTREQ_I_SPID = 1;
	public static final int CUSTSHIFTREQ_I_SHIFTID = 2;
	public static final int CUSTSHIFTREQ_I_ACTIVITYID = 3;
	public static final int CUSTSHIFTREQ_D_STARTTIME = 4;
	public static final int CUSTSHIFTREQ_D_ENDTIME = 5;
	public static final int CUSTSHIFTREQ_B_ISOT = 6;
    public static final int CUSTSHIFTREQ_I_EXTBEFOREID = 7;
    public static final int CUSTSHIFTREQ_I_EXTBEFOREACTIVITYID = 8;
    public static final int CUSTSHIFTREQ_B_EXTBEFOREISOT = 9;
    public static final int CUSTSHIFTREQ_N_EXTBEFOREGAP = 10;
    public static final int CUSTSHIFTREQ_I_EXTAFTERID = 11;
    public static final int CUSTSHIFTREQ_I_EXTAFTERACTIVITYID = 12;
    public static final int CUSTSHIFTREQ_B_EXTAFTERISOT = 13;
    public static final int CUSTSHIFTREQ_N_EXTAFTERGAP = 14;
    public static final int CUSTSHIFTREQ_S_HASHCODE = 15;
    public static final int CUSTSHIFTREQ_N_SUBTYPE = 16;
    public static final int CUSTSHIFTREQ_N_EXTBEFOREDURATION = 17;
    public static final int CUSTSHIFTREQ_N_EXTAFTERDURATION = 18;
    public static final int CUSTSHIFTREQ_D_SHIFTSTARTTIME = 19;
    public static final int CUSTSHIFTREQ_D_SHIFTENDTIME = 20;
    public static final int CUSTSHIFTREQ_I_SHIFTASSIGNMENTID = 21;
    public static final int CUSTSHIFTREQ_I_CHGCOUNTER = 22;
    protected static final int CUSTSHIFTREQ_NUM_OF_FIELDS = 23;
    
    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CUSTSHIFTREQ_NUM_OF_FIELDS];
    /**
     * Holds exactly one child entry, at index 0, matching CUSTREQGAP_CHILD_TYPE;
     * CustShiftReqDAO.createChildDAO maps that index to the gap DAO.
     */
    private static ChildInfoEntry[] m_childInfo = new ChildInfoEntry[] { ChildInfoEntry.oneToManyChild() };
    
    public final static int CUSTREQGAP_CHILD_TYPE = 0;
    
    private static final String CUSTSHIFTREQ_TABLENAME = "CUSTSHIFTREQ";

    static {
        // Runs once at class load. Static initialisers run in textual order, so the arrays above
        // are already allocated here.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, CustShiftReqFieldInfo.class, "CUSTSHIFTREQ_", CUSTSHIFTREQ_NUM_OF_FIELDS);
    }
   
	@Override
    public FieldInfoEntry[] getFieldInfo() {
	    return m_arrFieldInfo;
    }

    @Override
    public String getTableName() {
       return CUSTSHIFTREQ_TABLENAME;
    }

    /**
     * Index 0 tells the base class which field holds the row's ID.
     */
    @Override
    public int getIDFieldIndex() {
        return CUSTSHIFTREQ_I_ID;
    }
    
    @Override
    public ChildInfoEntry[] getChildInfo() {
        return m_childInfo;
    }
}
