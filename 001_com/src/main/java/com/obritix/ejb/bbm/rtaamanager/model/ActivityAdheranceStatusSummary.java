package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * This class represents the data for Activity Adherence Status Summary.
 * It is composed of the data for a single row of the summary.
 *
 */
public class ActivityAdheranceStatusSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private ID m_idActivity;
	private int m_nNumScheduled;
	private int m_nNumWorking;
	/**
	 * The second totals are ints, so a total above Integer.MAX_VALUE, about 68 years of seconds,
	 * would overflow.
	 */
	private int m_nNumSecondsOutOfAdherance;

	private int m_nNumSecondsInState;
	private int m_nNumViolatingMaxDuration;
	private int m_nNumSecondsOfMaxDurationViolation;

	/**
	 * The name, color and color code are set only in the constructor and have no setters.
	 */
	private String m_strActivityColor;
	private String m_strActivityColorCode;
	private String m_strActivityName;
	/**
	 * Constructor for the class. Creates a summary for the specified
	 * activity. All counts are intialized to 0.
	 * @param idActivity activity ID for the summary.
	 */
	public ActivityAdheranceStatusSummary(ID idActivity, String strName, String strColor, String strColorCode) {
		super();

		// The ID is stored by reference, so whoever creates the summary keeps it shared.
		m_idActivity = idActivity;
		m_nNumScheduled = 0;
		m_nNumWorking = 0;
		m_nNumSecondsOutOfAdherance = 0;
		m_nNumSecondsInState = 0;
		m_nNumViolatingMaxDuration = 0;
		m_nNumSecondsOfMaxDurationViolation = 0;

		m_strActivityColor = strColor;
		m_strActivityColorCode = strColorCode;
		m_strActivityName = strName;
	}

	public ID getActivityID() {
		return m_idActivity;
	}

	public String getActivityColor() {
		return m_strActivityColor;
	}

	public String getActivityColorCode() {
		return m_strActivityColorCode;
	}

	public String getActivityName() {
		return m_strActivityName;
	}

	public int getNumScheduled() {
		return m_nNumScheduled;
	}

	public int getNumWorking() {
		return m_nNumWorking;
	}

	public int getNumSecondsOutOfAdherance() {
		return m_nNumSecondsOutOfAdherance;
	}

	public int getNumSecondsInState() {
		return m_nNumSecondsInState;
	}

	public int getNumViolatingMaxDuration() {
		return m_nNumViolatingMaxDuration;
	}

	public int getNumSecondsOfMaxDurationViolation() {
		return m_nNumSecondsOfMaxDurationViolation;
	}

	/**
	 * This method is used to store the number of employees scheduled for this activity.
	 * @param nNumScheduled number of employees scheduled for this activity.
	 */
	public void setNumScheduled(int nNumScheduled) {
		m_nNumScheduled = nNumScheduled;
	}


	/**
	 * This method is used to store the number of employees Working for this activity.
	 * @param nNumWorking number of employees working for this activity.
	 */
	public void setNumWorking(int nNumWorking) {
		m_nNumWorking = nNumWorking;
	}

	/**
	 * This method is used to store the total number of seconds of out
	 * of adherance encountered by all employees working the scheduled activity.
	 * @param nNumSecondsOutOfAdherance total number of seconds of out of adherance.
	 */
	public void setNumSecondsOutOfAdherance(int nNumSecondsOutOfAdherance) {
		m_nNumSecondsOutOfAdherance = nNumSecondsOutOfAdherance;
	}


	/**
	 * This method is used to store the total number of seconds Employees are
	 * in the state of the scheduled activity.
	 * @param nNumSecondsInState total number of seconds of the employee in the scheduled activity.
	 */
	public void setNumSecondsInState(int nNumSecondsInState) {
		m_nNumSecondsInState = nNumSecondsInState;
	}

	/**
	 * This method is used to store the number of employees violating the maximum state
	 * duration for the scheduled activity.
	 * @param nNumViolatingMaxDuration number of employees violating the maximum duration
	 * for the scheduled activity.
	 */
	public void setNumViolatingMaxDuration(int nNumViolatingMaxDuration) {
		m_nNumViolatingMaxDuration = nNumViolatingMaxDuration;
	}

	/**
	 * This method is used to store the total number of seconds Employees violating the maximum state
	 * duration for the scheduled activity.
	 * @param nNumViolatingMaxDuration number of seconds employees violating the maximum duration
	 * for the scheduled activity.
	 */
	public void setNumSecondsOfMaxDurationViolation(int nNumViolatingMaxDuration) {
		m_nNumSecondsOfMaxDurationViolation = nNumViolatingMaxDuration;
	}

}
