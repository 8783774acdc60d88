/*
 * Carries the outcome of the interaction dialog: either cancelled with no contact, or completed
 * with the chosen contact.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.core.swing.commands.CommandDialogReturn;

public class SelectInteractionsDialogReturn implements CommandDialogReturn
{
	private boolean m_wasCanceled;
	private AgentContact m_agentContact;
	/**
	 * Cancelled result: getAgentContact then returns null.
	 */
	public SelectInteractionsDialogReturn()
	{
		m_wasCanceled = true;
	}
	
	public SelectInteractionsDialogReturn(AgentContact agentContact)
	{	
		m_wasCanceled = false;
		m_agentContact = agentContact;
	}
	
	public AgentContact getAgentContact()
	{
		return m_agentContact;
	}
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
}
