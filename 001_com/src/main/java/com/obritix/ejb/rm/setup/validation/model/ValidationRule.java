/*
 * Value object for one validation rule row: request type, validator, resource bundle name and key,
 * and an external flag live in the base class's indexed field storage. Per-organization state that
 * has no column is kept in plain fields: the organization ID, a three-state enabled value, a
 * parameter map and an optional OrgValidation link, all filled by callers through setters. The
 * string constants are rule keys grouped by request kind, and isRuleTimeOffType tells whether a
 * key belongs to the time-off group. The parameter-map checks need setParamMap to have run first,
 * since the map starts null.
 */
package com.obritix.ejb.rm.setup.validation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ValidationRule extends ValueObjectBase 
{
	/**
	 * Each key's value equals its own constant name; all nine keys in this first group are
	 * accepted by isRuleTimeOffType.
	 */
	public final static String VALIDATION_AVAILABLE_TO_HRS = "VALIDATION_AVAILABLE_TO_HRS";
	public final static String VALIDATION_ENOUGH_TO_HRS = "VALIDATION_ENOUGH_TO_HRS";
	public final static String VALIDATION_COMPLY_FILINGRULE = "VALIDATION_COMPLY_FILINGRULE";
	public final static String VALIDATION_AVOID_BLACKOUT = "VALIDATION_AVOID_BLACKOUT";
	public final static String VALIDATION_AVOID_CAL_EVENTS = "VALIDATION_AVOID_CAL_EVENTS";
	public final static String VALIDATION_TO_NOT_SWAPPED = "VALIDATION_TO_NOT_SWAPPED";
	public final static String VALIDATION_REQ_MIN_DURATION = "VALIDATION_REQ_MIN_DURATION";
	public final static String VALIDATION_REQ_MAX_DURATION = "VALIDATION_REQ_MAX_DURATION";
	public final static String VALIDATION_REQUEST_IN_PAST = "VALIDATION_REQUEST_IN_PAST";

    //VTO validation adjustments
    public final static String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS =	"VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS";
    /**
     * Both VTO keys are also counted as time-off keys by isRuleTimeOffType.
     */
    public final static String VALIDATION_VTO_COMPLY_MAX_VTO_HRS = "VALIDATION_VTO_COMPLY_MAX_VTO_HRS";

    
    /**
     * Of these four keys, the first three count as time-off keys in isRuleTimeOffType;
     * VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE does not.
     */
    public final static String VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL = "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL";
    public final static String VALIDATION_TOB_SUBMITTED_DATE = "VALIDATION_TOB_SUBMITTED_DATE";
    public final static String VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST = "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST";    
    public final static String VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE = "VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE";    

    
    //Flex Time validation adjustments
    public final static String VALIDATION_FT_MAX_DURATION = "VALIDATION_FT_MAX_DURATION"; 
    /**
     * No flex-time key, and no shift swap, partial swap, shift bid or coverage key below, is
     * matched by isRuleTimeOffType, so it returns false for all of them.
     */
    public final static String VALIDATION_FT_MIN_DURATION = "VALIDATION_FT_MIN_DURATION"; 
    public final static String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST = "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST"; 
    public final static String VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD = "VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD"; 
    public final static String VALIDATION_FT_MUST_OCCUR_ASAP = "VALIDATION_FT_MUST_OCCUR_ASAP"; 
    public final static String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS = "VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS"; 
    public final static String VALIDATION_FT_COMPLYING_FILING_RULES = "VALIDATION_FT_COMPLYING_FILING_RULES";
    public final static String VALIDATION_FT_MAKEUP_COMPLYING_HOO = "VALIDATION_FT_MAKEUP_COMPLYING_HOO";     
    public final static String VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS ="VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS";
    public final static String VALIDATION_FT_MAX_SHIFT_DURATION ="VALIDATION_FT_MAX_SHIFT_DURATION";
    
    //shift swap validation adjustments
    public final static String VALIDATION_SS_SAME_CALL_CENTER = "VALIDATION_SS_SAME_CALL_CENTER";
    public final static String VALIDATION_SS_SAME_CAMPAIGN = "VALIDATION_SS_SAME_CAMPAIGN";
    public final static String VALIDATION_SS_SAME_SKILLS = "VALIDATION_SS_SAME_SKILLS";
    public final static String VALIDATION_SS_AT_LEAST_SAME_SKILLS = "VALIDATION_SS_AT_LEAST_SAME_SKILLS";
    public final static String VALIDATION_SS_SAME_PROFICIENCY = "VALIDATION_SS_SAME_PROFICIENCY";
	public final static String VALIDATION_SS_COMPLY_HRS = "VALIDATION_SS_COMPLY_HRS";
	public final static String VALIDATION_SS_NO_EVENT_OVERLAP= "VALIDATION_SS_NO_EVENT_OVERLAP";
	public final static String VALIDATION_SS_EVENT_MUST_OVERLAP="VALIDATION_SS_EVENT_MUST_OVERLAP";

    public final static String VALIDATION_SS_PAID_HRS= "VALIDATION_SS_PAID_HRS";
    public final static String VALIDATION_SS_SHIFT_START= "VALIDATION_SS_SHIFT_START";
    public final static String VALIDATION_SS_COMPLY_RULES= "VALIDATION_SS_COMPLY_RULES";    
    public final static String VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS= "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS";    
    public final static String VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS= "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS";    
    public final static String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD= "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD";   
    public final static String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT= "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT";   
    public final static String VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY= "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY";   
    public final static String VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE = "VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE";    

    //partial shift swap
    public final static String VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION = "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION";
    public final static String VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION = "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION";
    public final static String VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY = "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY";
    public final static String VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES = "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES";
    public final static String VALIDATION_PSS_SHIFT_GAP_CONDITIONS = "VALIDATION_PSS_SHIFT_GAP_CONDITIONS";
    public final static String VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP = "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP";
    public final static String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT";

    
    //shift bid
    public final static String VALIDATION_SB_COMPLY_RULES = "VALIDATION_SB_COMPLY_RULES";
    public final static String VALIDATION_SB_COMPLY_HRS = "VALIDATION_SB_COMPLY_HRS";
    public final static String VALIDATION_SB_COMPLY_SKILLS = "VALIDATION_SB_COMPLY_SKILLS";
    public final static String VALIDATION_SB_COMPLY_AT_LEAST_SKILLS = "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS";
    public final static String VALIDATION_SB_COMPLY_HOO = "VALIDATION_SB_COMPLY_HOO";    
  

    //coverage request adjustments
    public final static String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE =	"VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE";
    public final static String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY =	"VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY";
    public final static String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY =	"VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY";
    public final static String VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS= "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS";    
    public final static String VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS= "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS";
    public final static String VALIDATION_CS_COMPLY_RULES= "VALIDATION_CS_COMPLY_RULES";    
	public final static String VALIDATION_CS_COMPLY_HRS = "VALIDATION_CS_COMPLY_HRS";
    public final static String VALIDATION_CS_COMPLY_HOO = "VALIDATION_CS_COMPLY_HOO";  
    
    public final static String VALIDATION_CS_TIMEOFF_OVERLAP = "VALIDATION_CS_TIMEOFF_OVERLAP";
    public final static String VALIDATION_CS_UNAVAILABILITY_OVERLAP = "VALIDATION_CS_UNAVAILABILITY_OVERLAP";
    public final static String VALIDATION_CS_PUBLISHED_PERIOD = "VALIDATION_CS_PUBLISHED_PERIOD";
    
	
	/**
	 * One static ValidationRuleFieldInfo serves every instance; getFieldInfo hands it to the base
	 * class so the VALIDATIONRULE_ index constants map to slots.
	 */
	private static FieldInfo m_fieldInfo = new ValidationRuleFieldInfo();
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	//Property RequestType
	// 
	public String getRequestType()
	{
		// String properties are read through getFormattedFieldValue, while the ID and boolean ones
		// use the typed getters.
		return getFormattedFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_REQUESTTYPE);
	}
	
	// Property BundleName
	//
	public String getBundleName()
	{
		return getFormattedFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_BUNDLENAME);
	}
	
	// Property Validator
	//
	public String getValidator()
	{
		return getFormattedFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_VALIDATOR);
	}
	
	// Property External
	//
	public boolean getExternal()
	{
		return getFieldValueBoolean(ValidationRuleFieldInfo.VALIDATIONRULE_B_ISEXTERNAL);
	}
	
	// Property Key
	// 
	public String getKey()
	{
		return getFormattedFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_BUNDLEKEY);
	}
	
	// Property Id
	// 
	public ID getValidationRuleId()
	{
		return getFieldValueID(ValidationRuleFieldInfo.VALIDATIONRULE_I_ID);
	}
	
	// Not from table
	
	// Property OrganizationID
	//
	private ID m_organizationID = null;
	/**
	 * Kept in a plain field rather than the indexed storage, so it has no column slot; it is null
	 * until setOrganizationID is called.
	 */
	public ID getOrganizationID()
	{
		return m_organizationID;
	}
	
	/**
	 * Three values for enabledState: -1 is neither on nor off, so isEnabled is false for it and
	 * only isPartiallyEnabled reports it.
	 */
	public static final int VALIDATION_PARTIALLY_ENABLED = -1;
	public static final int VALIDATION_NOT_ENABLED = 0;
	public static final int VALIDATION_ENABLED = 1;
	// Property isEnabled
	//
	private int enabledState = VALIDATION_NOT_ENABLED;
	/**
	 * Starts at VALIDATION_NOT_ENABLED; setEnabledState accepts any int, and a value outside -1, 0
	 * and 1 makes both isEnabled and isPartiallyEnabled return false.
	 */
	public int getEnabledState()
	{
		return enabledState;
	}
	public boolean isEnabled()
	{
		return enabledState == VALIDATION_ENABLED;
	}
	public boolean isPartiallyEnabled()
	{
		return enabledState == VALIDATION_PARTIALLY_ENABLED;
	}
	
	// Property Param List
	//
	private HashMap m_paramMap = null;
	/**
	 * The map starts null and only setParamMap changes it; the two multiple-value checks below
	 * call getParamMap without a null test, so they throw NullPointerException until a map is set.
	 */
	public HashMap getParamMap()
	{
		return m_paramMap;
	}
	
	/**
	 * A parameter whose stored value is Integer.MAX_VALUE counts as multiple-valued. Example: if
	 * paramName maps to Integer.MAX_VALUE the result is true, while a mapping to 5 or no entry for
	 * paramName gives false.
	 */
	public boolean isParamValueMultipleValue(String paramName)
	{
		// Values are cast to Integer, so a map holding another value type under this name throws
		// ClassCastException.
		Integer paramValue = (Integer) getParamMap().get(paramName);
		if(paramValue != null  && paramValue.intValue() == Integer.MAX_VALUE)
			return true;
		return false;
	}
	
	/**
	 * Scans every value and returns true at the first Integer.MAX_VALUE; an empty map, or one with
	 * only null or ordinary values, gives false.
	 */
	public boolean isAnyParamValuesMultipleValue()
	{
		Collection allValues = getParamMap().values();
		Iterator iter = allValues.iterator();
		while(iter.hasNext() )
		{
			Integer paramValue = (Integer) iter.next();
			if(paramValue != null  && paramValue.intValue() == Integer.MAX_VALUE)
				return true;
		}
		return false;
	}
	
	
	// Property Id
	// 
	public void setValidationRuleId(ID pId)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_I_ID, pId);
	}
	
	// RequestType
	// 
	public void setRequestType(String requestType)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_REQUESTTYPE, requestType);
	}
	// Validator
	// 
	public void setValidator(String pValidator)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_VALIDATOR, pValidator);
	}
	// BundleName
	// 
	public void setBundleName(String pBundleName)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_BUNDLENAME, pBundleName);
	}
	
	// External
	// 
	public void setExternal(boolean pExternal)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_B_ISEXTERNAL, pExternal);
	}

	// Key
	// 
	public void setKey(String pKey)
	{
		setFieldValue(ValidationRuleFieldInfo.VALIDATIONRULE_S_BUNDLEKEY, pKey);
	}
	

	/**
	 * Stored outside the field storage; only getOrganizationID reads it back.
	 */
	public void setOrganizationID(ID pOrganizationID) 
	{
		m_organizationID = pOrganizationID;
	}
	

	// Not from table
	public void setEnabledState(int pIsEnabled)
	{
		enabledState = pIsEnabled;
	}
	/**
	 * Keeps the given map itself, so later changes the caller makes to it show through getParamMap
	 * and the multiple-value checks.
	 */
	public void setParamMap(HashMap pParamMap)
	{
		m_paramMap = pParamMap;
	}
	
	/**
	 * Returns true for the nine basic time-off keys, the two VTO keys and three of the four TOB
	 * keys, fourteen in all, and false for any other string. Matching uses equals, so it is exact
	 * and case-sensitive, and a null key throws NullPointerException. Example:
	 * VALIDATION_REQUEST_IN_PAST gives true, VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE
	 * gives false.
	 */
	public static boolean isRuleTimeOffType(String key) {
		if (key.equals(VALIDATION_AVAILABLE_TO_HRS))
			return true;
		
		else if (key.equals(VALIDATION_ENOUGH_TO_HRS))
			return true;
			
		else if (key.equals(VALIDATION_COMPLY_FILINGRULE))	
			return true;
			
		else if (key.equals(VALIDATION_AVOID_BLACKOUT))
			return true;
			
		else if (key.equals(VALIDATION_AVOID_CAL_EVENTS))
			return true;
			
		else if (key.equals(VALIDATION_TO_NOT_SWAPPED))
			return true;
			
		else if (key.equals(VALIDATION_REQ_MIN_DURATION))
			return true;
			
		else if (key.equals(VALIDATION_REQ_MAX_DURATION))
			return true;
			
		else if (key.equals(VALIDATION_REQUEST_IN_PAST))
			return true;
		
		else if (key.equals(VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS))
			return true;
		
		else if (key.equals(VALIDATION_VTO_COMPLY_MAX_VTO_HRS))
			return true;

		else if (key.equals(VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL))
			return true;
		
		else if (key.equals(VALIDATION_TOB_SUBMITTED_DATE))
			return true;
		
		else if (key.equals(VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST))
			return true;
		
		else
			return false;
	}
	
	/**
	 * Optional organization-specific row for this rule; null until setOrgValidation is called, and
	 * set apart from m_organizationID, which this class does not keep in step with it.
	 */
	private OrgValidation orgValidation;
	
	public OrgValidation getOrgValidation() {
		return orgValidation;
	}

	public void setOrgValidation(OrgValidation orgValidation) {
		this.orgValidation = orgValidation;
	}
}
