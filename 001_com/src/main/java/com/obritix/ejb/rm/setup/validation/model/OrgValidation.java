/*
 * Value object for one link between an organization and a validation rule, with an enabled flag
 * and an optional activity ID. Every accessor reads or writes one slot of the base class's field
 * storage, picked by an index constant from OrgValidationFieldInfo. The shared field-info instance
 * tells the base class which layout those indexes refer to.
 */
package com.obritix.ejb.rm.setup.validation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class OrgValidation extends ValueObjectBase 
{

	/**
	 * One instance serves every OrgValidation, since its class keeps the layout in static fields;
	 * getFieldInfo hands it to the base class.
	 */
	private static FieldInfo m_fieldInfo = new OrgValidationFieldInfo();
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	
	// Property OrganizationID
	//	
	public ID getOrganizationID()
	{
		return getFieldValueID(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_ORGANIZATIONID);
	}
	

	// Property ValidationRuleID
	//	
	public ID getValidationRuleID()
	{
		return getFieldValueID(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_VALIDATIONRULEID);
	}
	

	// Property Enabled
	//	
	public boolean getEnabled()
	{
		return getFieldValueBoolean(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_B_ISENABLED);
	}
	

	// Property OrganizationID
	//	
	public void setOrganizationID(ID pOrganizationId)
	{
		setFieldValue(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_ORGANIZATIONID, pOrganizationId);
	}
	

	// Property ValidationRuleID
	//	
	public void setValidationRuleID(ID pValidationRuleId)
	{
		setFieldValue(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_VALIDATIONRULEID, pValidationRuleId);
	}
	

	// Property Enabled
	//	
	public void setEnabled(boolean pisEnabled)
	{
		setFieldValue(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_B_ISENABLED, pisEnabled);
	}

	// Property ActivityID
	//	
	public Integer getActivityID()
	{
		// Returns null when the slot is unset; otherwise the stored value is cast, so anything but
		// an Integer in this slot throws ClassCastException.
		Object val = getFieldValue(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_ACTIVITYID);
			
		if ( val != null )
			return (Integer) val;
		
		return null;
	}
	
	public void setActivityID(Integer activityID)
	{
		setFieldValue(OrgValidationFieldInfo.ORGANIZATIONVALIDATION_I_ACTIVITYID, activityID);
	}
}
