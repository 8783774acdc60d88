/*
 * Describes the CUSTSHIFTREQ table layout for cust-shift requests: a fixed slot number for each
 * column, a shared entry array filled once in a static block, the table name, and slot 0 as the ID
 * field. CustShiftReq and its DAO use these slot numbers to address values.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

public class CustShiftReqFieldInfo extends FieldInfo {
	/**
	 * Indices must run from 0 without gaps up to CUSTSHIFTREQ_NUM_OF_FIELDS - 1, since they
	 * address slots of an array of that size.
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
	
		
	/**
	 * Adding a field means adding its index constant and raising this count, or an index of 23
	 * would fall outside m_arrFieldInfo.
	 */
	protected static final int CUSTSHIFTREQ_NUM_OF_FIELDS = 23;

	/**
	 * One static array for all instances; getFieldInfo returns this same array, not a copy, so any
	 * change to it is seen everywhere.
	 */
	private static FieldInfoEntry[] m_arrFieldInfo =
		new FieldInfoEntry[CUSTSHIFTREQ_NUM_OF_FIELDS];

    public static final int REQUESTITEM_CHILD_TYPE = 0;

	private static final String CUSTSHIFTREQ_TABLENAME = "CUSTSHIFTREQ";

	static {
		// Runs once at class load, handing the helper the array, this class, the constant-name
		// prefix and the field count to fill the entries before any instance is used.
		RequestUtil.initFieldInfoEntries(
			m_arrFieldInfo,
			CustShiftReqFieldInfo.class,
			"CUSTSHIFTREQ_",
			CUSTSHIFTREQ_NUM_OF_FIELDS);
	}

	/**
	 * Constructor for CustShiftReqFieldInfo.
	 */
	public CustShiftReqFieldInfo() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getFieldInfo()
	 */
	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getTableName()
	 */
	public String getTableName() {
		return CUSTSHIFTREQ_TABLENAME;
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getIDFieldIndex()
	 */
	public int getIDFieldIndex() {
		// Slot 0, the ID column, serves as the key field.
		return CUSTSHIFTREQ_I_ID;
	}

}
