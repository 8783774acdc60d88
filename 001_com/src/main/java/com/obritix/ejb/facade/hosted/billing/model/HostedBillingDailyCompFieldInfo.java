/*
 * Describes the storage layout for HostedBillingDailyComp: the table name, five column entries and
 * which index holds the ID. The public index constants are the positions used both by this array
 * and by the value object's accessors, so the two must stay in step.
 */
package com.obritix.ejb.facade.hosted.billing.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class HostedBillingDailyCompFieldInfo extends FieldInfo {

	public static final int HOSTEDBILLINGDAILYCOMP_ID					= 0; 
	public static final int HOSTEDBILLINGDAILYCOMP_DAYDATE						= 1; 
	public static final int HOSTEDBILLINGDAILYCOMP_ORGANIZATIONID					= 2; 
	public static final int HOSTEDBILLINGDAILYCOMP_HOSTEDBILLINGCOMPONENTID					= 3; 
	public static final int HOSTEDBILLINGDAILYCOMP_XISTS					= 4; 
	/**
	 * The array length must be one more than the highest index. Adding a column therefore needs a
	 * new index constant, a larger count here and a new entry in the static block.
	 */
	private static final int HOSTEDBILLINGDAILYCOMP_NUMOFFIELDS			= 5; 

	
	private static FieldInfoEntry[] m_arrFieldInfo	= new FieldInfoEntry[HOSTEDBILLINGDAILYCOMP_NUMOFFIELDS];
	private static String m_strTableName				= "HOSTEDBILLINGDAILYCOMP";
	
    static {
    	m_arrFieldInfo[HOSTEDBILLINGDAILYCOMP_ID]	= new FieldInfoEntry("ID", 13);
    	m_arrFieldInfo[HOSTEDBILLINGDAILYCOMP_DAYDATE]	= new FieldInfoEntry("DAYDATE", 9);
    	m_arrFieldInfo[HOSTEDBILLINGDAILYCOMP_ORGANIZATIONID]	= new FieldInfoEntry("ORGANIZATIONID", 13);
    	m_arrFieldInfo[HOSTEDBILLINGDAILYCOMP_HOSTEDBILLINGCOMPONENTID]	= new FieldInfoEntry("HOSTEDBILLINGCOMPONENTID", 13);
    	m_arrFieldInfo[HOSTEDBILLINGDAILYCOMP_XISTS]	= new FieldInfoEntry("XISTS", 0);	
    }
	
	public HostedBillingDailyCompFieldInfo() {
		super();
		setNotifiable(true);
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.FieldInfo#getTableName()
	 */
	public String getTableName() {
		return m_strTableName;
	}
	
	/**
	 * Index 0, the ID column entry.
	 */
	public int getIDFieldIndex() {
		return HOSTEDBILLINGDAILYCOMP_ID;
	}

	public FieldInfoEntry[] getFieldInfo() {
		return m_arrFieldInfo;
	}	

}
