/*
 * Holds one daily row of hosted billing data: a day, an organization ID, a hosted billing
 * component ID and a boolean XISTS flag. Every getter and setter reads or writes a slot in the
 * ValueObjectBase storage using an index constant from HostedBillingDailyCompFieldInfo. All
 * instances share a single static field description that names the table and its columns.
 */
package com.obritix.ejb.facade.hosted.billing.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class HostedBillingDailyComp extends ValueObjectBase {

	/**
	 * One static instance is shared by every object, so the field layout comes from
	 * HostedBillingDailyCompFieldInfo's static array and is not stored per object.
	 */
	private static FieldInfo m_fieldInfo = new HostedBillingDailyCompFieldInfo();
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public Date getADate() {
		return getFieldValueDate(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_DAYDATE);		
	}
	
	public ID getOrganizationID() {
		return getFieldValueID(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_ORGANIZATIONID);		
	}	

	public ID getHostedBillingComponentID() {
		return getFieldValueID(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_HOSTEDBILLINGCOMPONENTID);		
	}
	
	public boolean getXists() {
		return getFieldValueBoolean(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_XISTS);
	}
	
	/**
	 * Returns the same XISTS flag as getXists.
	 */
	public boolean privilegeExists() {
		return getXists();
	}
	
	public void setADate(Date day) {
		setFieldValue(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_DAYDATE, day);
	}
	
	public void setOrganizationID(ID orgID) {
		setFieldValue(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_ORGANIZATIONID, orgID);
	}	

	public void setHostedBillingComponentID(ID hostedBillingComponentsID) {
		setFieldValue(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_HOSTEDBILLINGCOMPONENTID, hostedBillingComponentsID);
	}
	
	public void setXists(boolean exists) {
		setFieldValue(HostedBillingDailyCompFieldInfo.HOSTEDBILLINGDAILYCOMP_XISTS, exists);
	}

	
}
