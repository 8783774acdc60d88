package com.calbeno.ejb.facade.scheduling;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.JMSMessageBase;

import java.util.ArrayList;
import java.util.List;

/**
 * JMS message containing ScheduleRequest IDs to be cleared.
 */
public class ClearScheduleRequestMessage extends JMSMessageBase {
	/**
	 * Serial version identifier
	 */
	private static final long serialVersionUID = -3939392854453075992L;
	/**
	 * Copied from the caller's list, so later changes to that list do not affect the message.
	 */
	private final List<ID> m_requestIDs = new ArrayList<ID>();
	private int m_clearAttempt = 0;
	/**
	 * A message is built with either a retry count or a force flag, never both; the other keeps
	 * its default.
	 */
	private boolean m_forceClear = false;
	private final ScheduleRequestParameters m_ScheduleRequestParams;
	
	/**
	 * Constructing message with first try attempt.
	 * 
	 * @param requests List of ScheduleRequest IDs that will be cleared
	 * @param schedRequestParameters ScheduleRequestParameters carried by the message
	 */
	public ClearScheduleRequestMessage(List requests, ScheduleRequestParameters schedRequestParameters) {
		if (requests != null) {
			// A null list gives an empty message rather than a failure.
			m_requestIDs.addAll(requests);
		}
		m_ScheduleRequestParams = schedRequestParameters;
	}
	
	/**
	 * Constructing message with a given try attempt.
	 * 
	 * @param requests List of ScheduleRequest IDs that will be cleared
	 * @param schedulingParameters ScheduleRequestParameters carried by the message
	 * @param clearAttempt clear message try attempt (0 = initial try)
	 */
	public ClearScheduleRequestMessage(List requests, ScheduleRequestParameters schedulingParameters,
			int clearAttempt) {
		this(requests, schedulingParameters);
		// Chains to the base constructor first so the IDs and parameters are set before the retry
		// count.
		m_clearAttempt = clearAttempt;
	}
	
	
	/**
	 * Constructing message with a flag action.
	 * @param requests List of ScheduleRequest IDs that will be cleared
	 * @param schedulingParameters ScheduleRequestParameters carried by the message
	 * @param forceClear When true, the clear is forced
	 */
	public ClearScheduleRequestMessage(List requests, ScheduleRequestParameters schedulingParameters,
			boolean forceClear) {
		this(requests, schedulingParameters);
		m_forceClear = forceClear;		
	}
	
	/**
	 * Gets the message try attempt
	 * 
	 * @return 0 for the first try or count of tries.
	 */
	public	int	getClearAttempt() { return m_clearAttempt; }
	
	/**
	 * Retrieves a list of Schedule Request IDs that will be cleared.
	 * 
	 * @return list of ScheduleRequest IDs
	 */
	public List<ID> getRequestsToClear() {
		// Returns a copy so callers cannot change the IDs this message carries.
		return new ArrayList<ID>(m_requestIDs);
	}
	
	
	public ScheduleRequestParameters getScheduleRequestParameters() {
		return this.m_ScheduleRequestParams;
	}
	
	/**
	 * True when the clear must be forced.
	 * @return True when the clear is forced
	 */
	public boolean	isForceClear() {
		return m_forceClear;
	}
	

}
