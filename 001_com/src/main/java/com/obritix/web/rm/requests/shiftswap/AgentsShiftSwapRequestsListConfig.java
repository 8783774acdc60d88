package com.obritix.web.rm.requests.shiftswap;

import com.obritix.web.rm.requests.AgentsRequestsListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Column configuration for the agents' shift swap request list; the field profiles are static, so
 * every instance shares one list and one map.
 */
public class AgentsShiftSwapRequestsListConfig extends AgentsRequestsListConfig {

	/**
	 * Static metadata shared by all objects of this class.
	 */
	private static List m_allFPs;
	private static Map m_fpMap;

	
	/**
	 * Constructor.
	 */
	public AgentsShiftSwapRequestsListConfig() {
		initFPs();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getAllFPs() {
		return m_allFPs;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map getFPMap() {
		return m_fpMap;
	}

	
	/*
	 * Initialization
	 */
	
	/**
	 * Initialize the field profiles. Only the first call builds the shared
	 * data structures; later calls do nothing.
	 */
	private void initFPs() {
		// Null check makes the build run once per class load; the check and assignment are
		// synchronized on the class.
		synchronized (AgentsShiftSwapRequestsListConfig.class) {
		if (m_allFPs == null) {
			m_allFPs = new ArrayList(10);
		
			m_allFPs.add(createFP(1, "NAME", true));
			m_allFPs.add(createFP(5, "STATUS", true));
			m_allFPs.add(createFP(7, "SUBMITTED", true));
			m_allFPs.add(createFP(8, "LAST_MODIFIED", true));	

			// The boolean is passed the same way for every profile; only NAME, STATUS, SUBMITTED,
			// LAST_MODIFIED and SWAPTYPE pass true.
			m_allFPs.add(createFP(22, "SENIORITY", false));
			m_allFPs.add(createFP(19, "RANK", false));

			m_allFPs.add(createFP("SHIFT_DATE", "com.obritix.web.rm.l10n.RmWebBundle", false));
			m_allFPs.add(createFP("POST_EXPIRES", "com.obritix.web.rm.l10n.RmWebBundle", false));
			m_allFPs.add(createFP(13, "SWAPTYPE", "com.obritix.web.rm.l10n.RmWebBundle", true));
			m_allFPs.add(createFP("PARTIAL_SHIFT", "com.obritix.web.rm.l10n.RmWebBundle", false));

			// Common profiles are appended after the shift swap ones, so they come last in the
			// list.
			addCommonFPs(m_allFPs);
		}
		
		// The map is built from the finished list, so it must follow addCommonFPs to include the
		// common profiles.
		if (m_fpMap == null) {
			m_fpMap = createFPMap(m_allFPs);
		}
		}
	}
	
}
