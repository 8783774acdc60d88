/*
 * Holds the options for one scheduling request: what-if mode, action, primary parameter strings,
 * LQF, sub-campaign recalculation, schedule override and chronological ordering. These are final
 * and set once by the constructor, while the retry count, user seal and secondary parameter map
 * can change later through setters. Cloning gives the copy its own secondary map, so entries can
 * be added or removed on either side without touching the other, though the primary parameter
 * array stays shared.
 */
package com.calbeno.ejb.facade.scheduling;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScheduleRequestParameters implements Serializable, Cloneable {

	private static final long serialVersionUID = 6764550785178246011L;

	private final boolean m_isWhatIfMode;
	private final int m_schedAction;
	private final String[] m_schedParams;
	private final boolean m_isEnableLQF;
	private final boolean m_isRecalcSubCampaigns;
	/**
	 * Not final because setRetryAttempt changes it after construction.
	 */
	private int m_retryAttempt;
	private final boolean m_overrideSchedules;
	private final boolean m_scheduleInOrder;
	private String m_userSeal = null;
	/**
	 * Stays null until setSecondarySchedParams is called, so getSecondarySchedParams returns null
	 * in that case.
	 */
	private Map<String, Object> m_secondarySchedParams = null;

	/**
	 * 
	 * @param isWhatIfMode
	 * @param action
	 * @param schedParams
	 * @param recalcSubCampaigns
	 * @param enableLQF
	 * @param overrideSchedules
	 * @param retryAttempt
	 * @param scheduleInOrder
	 *            indicates whether the scheduling calculations will be done in the order of the scheduling period StartTime ascending
	 */
	public ScheduleRequestParameters(boolean isWhatIfMode, int action, String[] schedParams, boolean recalcSubCampaigns,
			boolean enableLQF, boolean overrideSchedules, int retryAttempt, boolean scheduleInOrder) {
		m_isWhatIfMode = isWhatIfMode;
		m_schedAction = action;
		// The array is stored as passed, not copied, so later changes by the caller show through
		// getSchedParams.
		m_schedParams = schedParams;
		m_isEnableLQF = enableLQF;
		m_isRecalcSubCampaigns = recalcSubCampaigns;
		m_overrideSchedules = overrideSchedules;
		m_retryAttempt = retryAttempt;
		m_scheduleInOrder = scheduleInOrder;
	}

	public boolean isWhatIfMode() {
		return m_isWhatIfMode;
	}

	public int getSchedAction() {
		return m_schedAction;
	}

	public String[] getSchedParams() {
		return m_schedParams;
	}

	public Map<String, Object> getSecondarySchedParams() {
		return m_secondarySchedParams;
	}

	public void setSecondarySchedParams(Map<String, Object> secondaryParameters) {
		m_secondarySchedParams = secondaryParameters;
	}

	public boolean isEnableLQF() {
		return m_isEnableLQF;
	}

	public boolean isRecalcSubCampaigns() {
		return m_isRecalcSubCampaigns;
	}

	public int getRetryAttempt() {
		return m_retryAttempt;
	}

	public boolean isOverrideSchedules() {
		return m_overrideSchedules;
	}
	
	public void setRetryAttempt(int retryAttempt) {
		m_retryAttempt = retryAttempt;
	}

	public boolean isScheduleInOrder() {
		return m_scheduleInOrder;
	}

	public String getUserSeal() {
		return m_userSeal;
	}

	public void setUserSeal(String userSeal) {
		m_userSeal = userSeal;
	}

	/**
	 * Returns a shallow clone of this instance, except the secondary parameters map is copied.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field by reference, so the clone and the original share the
		// same m_schedParams array.
		ScheduleRequestParameters clone = (ScheduleRequestParameters) super.clone();
		// A null map stays null in the clone, because the copied reference is already null.
		if(m_secondarySchedParams != null) {
			clone.m_secondarySchedParams = new HashMap<String, Object>();
			clone.m_secondarySchedParams.putAll(m_secondarySchedParams);
		}
		return clone;
	}

}
