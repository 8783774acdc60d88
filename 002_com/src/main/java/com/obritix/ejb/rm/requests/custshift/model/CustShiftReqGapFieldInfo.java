/*
 * Describes the CUSTSHIFTREQGAP table for the value-object framework with eight column indices,
 * the ID at index 0. The parent request ID column at index 1 is reported through
 * getParentIDFieldIndex, which ties gap rows to their CUSTSHIFTREQ parent.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class CustShiftReqGapFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    
    /**
     * Indices 0 to 7 must stay contiguous and below CUSTSHIFTGAP_NUMOFFIELDS, which sizes
     * m_arrFieldInfo.
     */
    public static final int CUSTSHIFTREQGAP_I_ID = 0;
    public static final int CUSTSHIFTREQGAP_I_CUSTSHIFTREQID = 1;
	public static final int CUSTSHIFTREQGAP_I_SHIFTOTGAPID = 2;
	public static final int CUSTSHIFTREQGAP_D_EXTGAPSTARTTIME = 3;
	public static final int CUSTSHIFTREQGAP_D_EXTGAPENDTIME = 4;
	public static final int CUSTSHIFTREQGAP_I_EXTGAPACTIVITYID = 5;
	public static final int CUSTSHIFTREQGAP_N_EXTGAPGAP = 6;
	public static final int CUSTSHIFTREQGAP_N_EXTGAPDURATION = 7;
	public static final int CUSTSHIFTGAP_NUMOFFIELDS = 8;
	
	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[CUSTSHIFTGAP_NUMOFFIELDS];
	private static String m_strTableName = "CUSTSHIFTREQGAP";
	
	static {
        // Runs once at class load, after m_arrFieldInfo has been allocated above.
        RequestUtil.initFieldInfoEntries(m_arrFieldInfo, 
        		CustShiftReqGapFieldInfo.class, "CUSTSHIFTREQGAP_", CUSTSHIFTGAP_NUMOFFIELDS);
    }
	
    @Override
    public String getTableName() {
        return m_strTableName;
    }

    @Override
    public int getIDFieldIndex() {
        return CUSTSHIFTREQGAP_I_ID;
    }

    @Override
    public FieldInfoEntry[] getFieldInfo() {
    
        return m_arrFieldInfo;
    }

    /**
     * Returns the same count that sized the field entry array.
     */
    protected int getNumFields() {
        return CUSTSHIFTGAP_NUMOFFIELDS;
    }

    @Override
    public int getParentIDFieldIndex() {
        return CUSTSHIFTREQGAP_I_CUSTSHIFTREQID;
    }
    
    
}
