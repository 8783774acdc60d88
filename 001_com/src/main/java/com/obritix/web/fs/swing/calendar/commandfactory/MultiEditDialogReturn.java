/*
 * Dialog result that bundles the results of several event dialogs behind one cancel flag.
 */
package com.obritix.web.fs.swing.calendar.commandfactory;

import java.util.ArrayList;
import java.util.Collection;

public class MultiEditDialogReturn implements CommandDialogReturn {

	/**
	 * Starts false, so the result counts as not canceled unless something sets it.
	 */
	protected boolean m_wasCanceled;
	
	Collection<CommandDialogReturn> m_eventDialogReturns = new ArrayList<>();

	public boolean wasCanceled() {
		return m_wasCanceled;
	}

	/**
	 * @param eventDialogReturns the m_eventDialogReturns to set
	 */
	public void setEventDialogReturns(Collection<CommandDialogReturn> eventDialogReturns) {
		// Replaces the collection reference itself; the getter then returns that same object, not
		// a copy.
		this.m_eventDialogReturns = eventDialogReturns;
	}

	/**
	 * @return the m_eventDialogReturns
	 */
	public Collection<CommandDialogReturn> getEventDialogReturns() {
		return m_eventDialogReturns;
	}
}
