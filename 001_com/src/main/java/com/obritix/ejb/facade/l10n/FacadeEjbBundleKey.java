/*
 * Declares String keys for the facade EJB's message bundle, grouped into generic copy keys,
 * employee assignment errors and display names for facade and scorecard objects. The interface
 * holds only constants and extends CommonBundleKey, so implementers see both sets. Every value is
 * a compile-time constant, so classes that use them inline the text and must be recompiled if a
 * value changes. Most values repeat their constant name exactly.
 */
package com.obritix.ejb.facade.l10n;

import com.obritix.common.l10n.CommonBundleKey;

public interface FacadeEjbBundleKey extends CommonBundleKey {
    
    /*
     * ------------------------------------------------------------------
     *  Bundle names
     * -------------------------------------------------------------------
     */ 
    public static final String BUNDLE 				= "com.obritix.ejb.facade.l10n.FacadeEjbBundle";
	/**
	 * Refers to BUNDLE, so both names always carry the same string. Being a constant expression,
	 * it is also inlined into callers.
	 */
	public static final String BUNDLE_NAME 			= BUNDLE;
    
    /*
     * ------------------------------------------------------------------
     *  Generic Resources 
     * -------------------------------------------------------------------
     */ 
    public static final String INVALID_TYPE_FOR_COPY = "INVALID_TYPE_FOR_COPY";
    /**
     * Paired with INVALID_TYPE_FOR_COPY; FacadeEjbLogBundleKey declares both with the same names
     * and values.
     */
    public static final String INVALID_TYPE_FOR_FORCE_DEEP_COPY = "INVALID_TYPE_FOR_FORCE_DEEP_COPY";
	
	/**
	 * The only key in the generic group that FacadeEjbLogBundleKey does not repeat.
	 */
	public static final String COPY_PREFIX = "COPY_PREFIX";

	
	/*
	 * ------------------------------------------------------------------
	 *  Employee constant resources
	 * -------------------------------------------------------------------
	 */	
    public static final String EMPLOYEE_SKILL_ASSIGNMENT_INVALID = "EMPLOYEE_SKILL_ASSIGNMENT_INVALID";
	/**
	 * This key and the other employee keys through ROTATION are repeated with equal names and
	 * values in FacadeEjbLogBundleKey. A class implementing both interfaces must qualify them,
	 * because the compiler rejects an unqualified reference as ambiguous.
	 */
	public static final String	EMPLOYEE_PROFICIENCY_ASSIGNMENT_INVALID					= "EMPLOYEE_PROFICIENCY_ASSIGNMENT_INVALID";
	public static final String  SAVE_EMPLOYEE_ERROR										= "SAVE_EMPLOYEE_ERROR";
	public static final String	EMPLOYEE_WORKPATTERN_ASSIGNMENT_INVALID					= "EMPLOYEE_WORKPATTERN_ASSIGNMENT_INVALID";
	public static final String	EMPLOYEE_ROTATION_ASSIGNMENT_INVALID					= "EMPLOYEE_ROTATION_ASSIGNMENT_INVALID";
	public static final String	EMPLOYEE_MINMAXHOUR_ASSIGNMENT_INVALID					= "EMPLOYEE_MINMAXHOUR_ASSIGNMENT_INVALID";
	public static final String	EMP_WORKPATTERN_DIFFERENT_DURATION						= "EMP_WORKPATTERN_DIFFERENT_DURATION";
	public static final String	EMP_ASSIGNMENT_ENDDATE_NOT_ALIGNED						= "EMP_ASSIGNMENT_ENDDATE_NOT_ALIGNED";
	public static final String	EMP_WORKPATTERN_ROTATION_OVERLAP						= "EMP_WORKPATTERN_ROTATION_OVERLAP";
	public static final String	WORKPATTERN												= "WORKPATTERN";
	public static final String 	ROTATION												= "ROTATION";
	
	
	/*
	 * ------------------------------------------------------------------
	 *  Facade object resources
	 * -------------------------------------------------------------------
	 */		
	public static final String  OBJECT_CAMPAIGN                             = "OBJECT_CAMPAIGN";
	/**
	 * Object keys come in singular and _PLURAL pairs; OBJECT_SHIFTOTEXTENSION and
	 * OBJECT_SCORECARDSETUP below have no plural partner.
	 */
	public static final String  OBJECT_CAMPAIGN_PLURAL                      = "OBJECT_CAMPAIGN_PLURAL";
	public static final String  OBJECT_ADDRESS_TYPE                         = "OBJECT_ADDRESS_TYPE";
	public static final String  OBJECT_ADDRESS_TYPE_PLURAL                  = "OBJECT_ADDRESS_TYPE_PLURAL";
	public static final String  OBJECT_DATA_SOURCE_CONFIG                   = "OBJECT_DATA_SOURCE_CONFIG";
	public static final String  OBJECT_DATA_SOURCE_CONFIG_PLURAL            = "OBJECT_DATA_SOURCE_CONFIG_PLURAL";
	public static final String  OBJECT_SHIFT                                = "OBJECT_SHIFT";
	public static final String  OBJECT_SHIFT_PLURAL                         = "OBJECT_SHIFT_PLURAL";
	public static final String  OBJECT_SHIFTEVENT                           = "OBJECT_SHIFTEVENT";
	public static final String  OBJECT_SHIFTEVENT_PLURAL                    = "OBJECT_SHIFTEVENT_PLURAL";
	public static final String  OBJECT_SKILL                                = "OBJECT_SKILL";
	public static final String  OBJECT_SKILL_PLURAL                         = "OBJECT_SKILL_PLURAL";
	public static final String  OBJECT_QUEUE                                = "OBJECT_QUEUE";
	public static final String  OBJECT_QUEUE_PLURAL                         = "OBJECT_QUEUE_PLURAL";
	/**
	 * The constant name spells NOTIFICAITON and has an underscore before RULE, while the value has
	 * none. The plural on the next line likewise drops that underscore in its value, so bundle
	 * entries must match the values, not the names.
	 */
	public static final String  OBJECT_NOTIFICAITON_RULE                    = "OBJECT_NOTIFICAITONRULE";
	public static final String  OBJECT_NOTIFICATION_RULE_PLURAL             = "OBJECT_NOTIFICATIONRULE_PLURAL";
	public static final String  OBJECT_GOAL                                 = "OBJECT_GOAL";
	public static final String  OBJECT_GOAL_PLURAL                          = "OBJECT_GOAL_PLURAL";
	public static final String  OBJECT_SHIFTOTEXTENSION						= "OBJECT_SHIFTOTEXTENSION";
	public static final String  OBJECT_SCORECARDSETUP         				= "OBJECT_SCORECARDSETUP";
	
	/*
	 * ------------------------------------------------------------------
	 *  Scorecard facade object resources
	 * -------------------------------------------------------------------
	 */		
	public static final String  OBJECT_KPI					                 		= "OBJECT_KPI";
	/**
	 * The scorecard object keys have no plural forms.
	 */
	public static final String  OBJECT_OBJECTIVE					        			  = "OBJECT_OBJECTIVE";
    public static final String  OBJECT_SOURCE_MEASURE	               = "OBJECT_SOURCE_MEASURE";
    public static final String  OBJECT_SOURCE_SYSTEM                   = "OBJECT_SOURCE_SYSTEM";
	
}
