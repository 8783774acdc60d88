/*
 * ValidationRule is a value object for one validation rule. Its id, request type, validator,
 * bundle name, key and external flag live in indexed slots of the base class, and each getter
 * reads the same index its setter writes. The organization ID, enabled state, parameter map and
 * OrgValidation are plain members outside those slots. The string constants are rule keys, and the
 * static isRuleTimeOffType sorts a key into or out of the first sixteen of them.
 */
package com.obritix.ejb.rm.setup.validation.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.HashMap;

public class ValidationRule extends ValueObjectBase {
	/**
	 * Each key's value is its own name, so a key read from storage can be compared with these
	 * constants by plain string equality; the first sixteen, through
	 * VALIDATION_REQ_MAX_PER_QUARTER, are the keys isRuleTimeOffType accepts.
	 */
	public static final String VALIDATION_AVAILABLE_TO_HRS = "VALIDATION_AVAILABLE_TO_HRS";
	public static final String VALIDATION_ENOUGH_TO_HRS = "VALIDATION_ENOUGH_TO_HRS";
	public static final String VALIDATION_COMPLY_FILINGRULE = "VALIDATION_COMPLY_FILINGRULE";
	public static final String VALIDATION_AVOID_BLACKOUT = "VALIDATION_AVOID_BLACKOUT";
	public static final String VALIDATION_AVOID_CAL_EVENTS = "VALIDATION_AVOID_CAL_EVENTS";
	public static final String VALIDATION_TO_NOT_SWAPPED = "VALIDATION_TO_NOT_SWAPPED";
	public static final String VALIDATION_REQ_MIN_DURATION = "VALIDATION_REQ_MIN_DURATION";
	public static final String VALIDATION_REQ_MAX_DURATION = "VALIDATION_REQ_MAX_DURATION";
	public static final String VALIDATION_REQUEST_IN_PAST = "VALIDATION_REQUEST_IN_PAST";
	public static final String VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS = "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS";
	public static final String VALIDATION_VTO_COMPLY_MAX_VTO_HRS = "VALIDATION_VTO_COMPLY_MAX_VTO_HRS";
	public static final String VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS = "VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS";
	public static final String VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL = "VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL";
	public static final String VALIDATION_TOB_SUBMITTED_DATE = "VALIDATION_TOB_SUBMITTED_DATE";
	public static final String VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST = "VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST";
	public static final String VALIDATION_REQ_MAX_PER_QUARTER = "VALIDATION_REQ_MAX_PER_QUARTER";
	/**
	 * This key and every key after it fall outside the set isRuleTimeOffType accepts, even though
	 * its name resembles VALIDATION_COMPLY_FILINGRULE.
	 */
	public static final String VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE = "VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE";
	public static final String VALIDATION_FT_MAX_DURATION = "VALIDATION_FT_MAX_DURATION";
	public static final String VALIDATION_FT_MIN_DURATION = "VALIDATION_FT_MIN_DURATION";
	public static final String VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST = "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST";
	public static final String VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD = "VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD";
	public static final String VALIDATION_FT_MUST_OCCUR_ASAP = "VALIDATION_FT_MUST_OCCUR_ASAP";
	public static final String VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS = "VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS";
	public static final String VALIDATION_FT_COMPLYING_FILING_RULES = "VALIDATION_FT_COMPLYING_FILING_RULES";
	public static final String VALIDATION_FT_MAKEUP_COMPLYING_HOO = "VALIDATION_FT_MAKEUP_COMPLYING_HOO";
	public static final String VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS = "VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS";
	public static final String VALIDATION_FT_MAX_SHIFT_DURATION = "VALIDATION_FT_MAX_SHIFT_DURATION";
	public static final String VALIDATION_SS_SAME_CALL_CENTER = "VALIDATION_SS_SAME_CALL_CENTER";
	public static final String VALIDATION_SS_SAME_CAMPAIGN = "VALIDATION_SS_SAME_CAMPAIGN";
	public static final String VALIDATION_SS_SAME_SKILLS = "VALIDATION_SS_SAME_SKILLS";
	public static final String VALIDATION_SS_AT_LEAST_SAME_SKILLS = "VALIDATION_SS_AT_LEAST_SAME_SKILLS";
	public static final String VALIDATION_SS_SAME_PROFICIENCY = "VALIDATION_SS_SAME_PROFICIENCY";
	public static final String VALIDATION_SS_COMPLY_HRS = "VALIDATION_SS_COMPLY_HRS";
	public static final String VALIDATION_SS_NO_EVENT_OVERLAP = "VALIDATION_SS_NO_EVENT_OVERLAP";
	public static final String VALIDATION_SS_EVENT_MUST_OVERLAP = "VALIDATION_SS_EVENT_MUST_OVERLAP";
	public static final String VALIDATION_SS_PAID_HRS = "VALIDATION_SS_PAID_HRS";
	public static final String VALIDATION_SS_SHIFT_START = "VALIDATION_SS_SHIFT_START";
	public static final String VALIDATION_SS_COMPLY_RULES = "VALIDATION_SS_COMPLY_RULES";
	public static final String VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS = "VALIDATION_SS_MAX_CONSECUTIVE_WORKING_DAYS";
	public static final String VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS = "VALIDATION_SS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS";
	public static final String VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD = "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD";
	public static final String VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT = "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT";
	public static final String VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY = "VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY";
	public static final String VALIDATION_SS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS = "VALIDATION_SS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS";
	public static final String VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE = "VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE";
	public static final String VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION = "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION";
	public static final String VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION = "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION";
	public static final String VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY = "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY";
	public static final String VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES = "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES";
	public static final String VALIDATION_PSS_SHIFT_GAP_CONDITIONS = "VALIDATION_PSS_SHIFT_GAP_CONDITIONS";
	public static final String VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP = "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP";
	public static final String VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT = "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT";	
	public static final String VALIDATION_SB_COMPLY_RULES = "VALIDATION_SB_COMPLY_RULES";
	public static final String VALIDATION_SB_COMPLY_HRS = "VALIDATION_SB_COMPLY_HRS";
	public static final String VALIDATION_SB_COMPLY_SKILLS = "VALIDATION_SB_COMPLY_SKILLS";
	public static final String VALIDATION_SB_COMPLY_AT_LEAST_SKILLS = "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS";
	public static final String VALIDATION_SB_COMPLY_HOO = "VALIDATION_SB_COMPLY_HOO";
	public static final String VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE= "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE";
	public static final String VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY="VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY";
	public static final String VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY="VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY";
	public static final String VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS="VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS";
	public static final String VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS="VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS";
	public static final String VALIDATION_CS_COMPLY_RULES="VALIDATION_CS_COMPLY_RULES";
	public static final String VALIDATION_CS_COMPLY_HRS="VALIDATION_CS_COMPLY_HRS";
	public static final String VALIDATION_CS_COMPLY_HOO="VALIDATION_CS_COMPLY_HOO";
	public static final String VALIDATION_CS_TIMEOFF_OVERLAP="VALIDATION_CS_TIMEOFF_OVERLAP";
	public static final String VALIDATION_CS_UNAVAILABILITY_OVERLAP="VALIDATION_CS_UNAVAILABILITY_OVERLAP";
	public static final String VALIDATION_CS_PUBLISHED_PERIOD="VALIDATION_CS_PUBLISHED_PERIOD";
	public static final String VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS="VALIDATION_CS_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS";
	
	/**
	 * One FieldInfo instance is shared by every ValidationRule, so all instances describe their
	 * indexed slots through the same object returned by getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new ValidationRuleFieldInfo();
	/**
	 * The three enabled states are -1, 0 and 1; isEnabled and isPartiallyEnabled each test for
	 * exactly one of them, so any other stored number makes both return false.
	 */
	public static final int VALIDATION_PARTIALLY_ENABLED = -1;
	public static final int VALIDATION_NOT_ENABLED = 0;
	public static final int VALIDATION_ENABLED = 1;
	private ID m_organizationID = null;
	/**
	 * A new rule starts as not enabled until setEnabledState is called.
	 */
	private int enabledState = VALIDATION_NOT_ENABLED;
	/**
	 * Stays null until setParamMap is called, and the two multiple-value checks read it without a
	 * null test, so calling them earlier throws NullPointerException; they also cast each value to
	 * Integer, so values must be Integer or null.
	 */
	private HashMap m_paramMap = null;
	private OrgValidation orgValidation;

	/**
	 * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		// Gives the base class the shared field description that the indexed get and set calls
		// below work against.
		return m_fieldInfo;
	}

	/**
	 * @return String
	 */
	public String getRequestType() {
		// Slot 1 holds the request type, returned in the base class's formatted string form.
		return getFormattedFieldValue(1);
	}
	
	public String getBundleName() {
		// Slot 3 holds the bundle name.
		return getFormattedFieldValue(3);
	}

	/**
	 * @return String
	 */
	public String getValidator() {
		// Slot 2 holds the validator.
		return getFormattedFieldValue(2);
	}

	public boolean getExternal() {
		// Slot 5 holds the external flag, read back as a boolean.
		return getFieldValueBoolean(5);
	}
	/**
	 * @return String
	 */
	public String getKey() {
		// Slot 4 holds the rule key that isRuleTimeOffType and the constants above are compared
		// against.
		return getFormattedFieldValue(4);
	}

	/**
	 * @return ID
	 */
	public ID getValidationRuleId() {
		// Slot 0 holds the rule's own ID.
		return getFieldValueID(0);
	}
	
	public ID getOrganizationID(){
		return m_organizationID;
	}

	public int getEnabledState(){
		return enabledState;
	}
	
	/*
	 * @return boolean
	 */
	public boolean isEnabled(){
		// True only for state 1; a partially enabled rule (-1) gives false here.
		return enabledState==VALIDATION_ENABLED;
	}	
	
	/*
	 * @return boolean
	 */
	public boolean isPartiallyEnabled(){
		// True only for state -1, so a caller must test this separately from isEnabled to tell
		// partial from full enablement.
		return enabledState==VALIDATION_PARTIALLY_ENABLED;
	}		
	
	public HashMap getParamMap(){
		return m_paramMap;
	}

	/**
	 * Integer.MAX_VALUE in the map marks a parameter as holding multiple values; for example, a
	 * map of "x" to Integer.MAX_VALUE returns true for "x", while a name that is absent or maps to
	 * 5 returns false.
	 */
	public boolean isParamValueMultipleValue(String paramName){
		Integer paramValue=(Integer)(getParamMap().get(paramName));
		if(paramValue!=null && paramValue.intValue() ==Integer.MAX_VALUE){
			return true;
		}
		return false;
	}	
	
	/**
	 * Returns true on the first value equal to Integer.MAX_VALUE and ignores keys; an empty map
	 * returns false, and a null value is skipped rather than treated as a match.
	 */
	public boolean isAnyParamValuesMultipleValue(){
		Integer paramValue;
		for(Object val : getParamMap().values()){
			paramValue=(Integer)(val);
			if(paramValue!=null && paramValue.intValue() ==Integer.MAX_VALUE){
				return true;
			}
		}
		return false;
	}		
	
	/**
	 * Writes the same slot 0 that getValidationRuleId reads.
	 */
	public void setValidationRuleId(ID pId) {
		setFieldValue(0, pId);
	}

	/**
	 * @param String
	 */
	public void setRequestType(String requestType) {
		// Writes slot 1; changing one index here without its getter would split the pair.
		setFieldValue(1, requestType);
	}
	/**
	 * @param String
	 */
	public void setValidator(String pValidator) {
		setFieldValue(2, pValidator);
	}

	public void setBundleName(String pBundleName) {
		setFieldValue(3, pBundleName);
	}

	public void setExternal(boolean pExternal) {
		// The boolean goes into slot 5, read back through getFieldValueBoolean.
		setFieldValue(5, pExternal);
	}

	/**
	 * @param String
	 */
	public void setKey(String pKey) {
		setFieldValue(4, pKey);
	}
	
	public void setOrganizationID(ID pOrganizationID){
		m_organizationID=pOrganizationID;
	}
	
	/**
	 * No range check is made, so a value other than -1, 0 or 1 is stored as given and then reads
	 * as neither enabled nor partially enabled.
	 */
	public void setEnabledState(int pIsEnabled) {
		enabledState=pIsEnabled;
	}
	
	
	public void setParamMap(HashMap pParamMap) {
		// Keeps the caller's map itself, so later changes to that map show up in both
		// multiple-value checks.
		m_paramMap=pParamMap;
	}	
	/**
	 * Static, so it works on a bare key without a rule instance; key must be non-null, since
	 * key.equals is called on it. For example, VALIDATION_REQ_MAX_PER_QUARTER returns true, while
	 * VALIDATION_FT_MAX_DURATION matches none of the sixteen comparisons and returns false.
	 */
	public static boolean isRuleTimeOffType(String key){
		boolean isTimeOffType = false;
		isTimeOffType = key.equals(VALIDATION_AVAILABLE_TO_HRS) ||
						key.equals(VALIDATION_ENOUGH_TO_HRS) ||
						key.equals(VALIDATION_COMPLY_FILINGRULE) ||
						key.equals(VALIDATION_AVOID_BLACKOUT) ||
						key.equals(VALIDATION_AVOID_CAL_EVENTS) ||
						key.equals(VALIDATION_TO_NOT_SWAPPED) ||
						key.equals(VALIDATION_REQ_MIN_DURATION) ||
						key.equals(VALIDATION_REQ_MAX_DURATION) ||
						key.equals(VALIDATION_REQUEST_IN_PAST) ||
						key.equals(VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS) ||
						key.equals(VALIDATION_VTO_COMPLY_MAX_VTO_HRS) ||
						key.equals(VALIDATION_TO_COMPLY_MIN_REQUIRED_PAY_PERIOD_HRS) ||
						key.equals(VALIDATION_TOB_COMPLY_MAX_EMPLOYEE_APPROVAL) ||
						key.equals(VALIDATION_TOB_SUBMITTED_DATE) ||
						key.equals(VALIDATION_TOB_DONOT_APPROVE_OVERLAP_REQUEST) ||
						key.equals(VALIDATION_REQ_MAX_PER_QUARTER);
		return isTimeOffType;
	}
	
	/**
	 * Returns whatever OrgValidation was last set, or null if none was.
	 */
	public OrgValidation getOrgValidation() {
		return orgValidation;
	}
	
	public void setOrgValidation(OrgValidation orgValidation) {
		// Stores the reference as given, with no link to m_organizationID or enabledState.
		this.orgValidation = orgValidation;
	}
}
