/*
 * Base of a singly linked chain of filters for bid options. Links are joined with appendToChain,
 * and filterSchedule runs each link's isScheduleValid in order. The match-all-shifts flag, true by
 * default, is read by subclasses to decide whether a per-shift test must hold for every shift or
 * for at least one.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import java.io.Serializable;

public abstract class RmFilterChain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int UNDEFINED = -1;
	public static final int MATCH_ANY = 0;
	public static final int MATCH_EXACT = 1;
	public static final int MATCH_AT_LEAST = 2;
	public static final int MATCH_AT_MOST = 3;
	
	private boolean m_matchAllShifts = true;	
	private RmFilterChain nextInChain = null;

	protected abstract boolean isScheduleValid(FilterableBidOption vo);

	public void setMatchAllShifts(boolean matchAllShifts) {
		m_matchAllShifts = matchAllShifts;
	}
	
	public boolean getMatchAllShifts() {
		return m_matchAllShifts;
	}
	
	/**
	 * Walks recursively to the tail, so links run in the order they were appended.
	 */
	public void appendToChain(RmFilterChain member) {
		if(nextInChain == null) nextInChain = member;
		else nextInChain.appendToChain(member);
	}
	
	public boolean filterSchedule(FilterableBidOption sched) {
		boolean retVal = isScheduleValid(sched);
		// Stops at the first rejecting link; later links are not asked.
		if (nextInChain != null && (retVal)) retVal = nextInChain.filterSchedule(sched);
		return retVal;
	}
}
