/*
 * Declares String keys for the facade EJB's log message bundle, which is separate from
 * FacadeEjbBundleKey's bundle; the interface extends CommonLogBundleKey. It adds delete and EJB
 * creation failure keys. It also repeats the copy and employee assignment keys with the same names
 * and values as FacadeEjbBundleKey.
 */
package com.obritix.ejb.facade.l10n;

import com.obritix.common.l10n.CommonLogBundleKey;

public interface FacadeEjbLogBundleKey extends CommonLogBundleKey {

    /*
     * ------------------------------------------------------------------
     *  Bundle names
     * -------------------------------------------------------------------
     */ 
    public static final String BUNDLE 				= "com.obritix.ejb.facade.l10n.FacadeEjbLogBundle";
	/**
	 * Same string as BUNDLE; both differ from FacadeEjbBundleKey.BUNDLE, even though many of the
	 * keys below match that interface's keys.
	 */
	public static final String BUNDLE_NAME 			= BUNDLE;
    
    /*
     * ------------------------------------------------------------------
     *  Generic Resources 
     * -------------------------------------------------------------------
     */ 
	public static final String DELETE_FAILED					= "DELETE_FAILED";
	/**
	 * FacadeEjbBundleKey has no counterpart for this key or for DELETE_FAILED.
	 */
	public static final String EJB_CREATE_FAILURE				= "EJB_CREATE_FAILURE";
    public static final String INVALID_TYPE_FOR_COPY = "INVALID_TYPE_FOR_COPY";
    public static final String INVALID_TYPE_FOR_FORCE_DEEP_COPY = "INVALID_TYPE_FOR_FORCE_DEEP_COPY";
	
	/*
	 * ------------------------------------------------------------------
	 *  Employee constant resources
	 * -------------------------------------------------------------------
	 */	
    public static final String EMPLOYEE_SKILL_ASSIGNMENT_INVALID = "EMPLOYEE_SKILL_ASSIGNMENT_INVALID";
	/**
	 * These employee keys duplicate FacadeEjbBundleKey's field names. Code implementing both
	 * interfaces must write FacadeEjbLogBundleKey.NAME, because a bare name is ambiguous and does
	 * not compile.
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
}
