package com.obritix.ejb.bbm.workrules.model;

import java.io.Serializable;

/**
 * Marks the border between two clauses in a parsed work rule sentence; carries the number of the
 * clause that is active.
 */
public class ClauseSeperator implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set by the constructor; getActiveClause returns it as given.
	 */
	int m_nActiveClause;

	public ClauseSeperator(int nActiveClause)
	{
		m_nActiveClause = nActiveClause;
	}

	public int getActiveClause()
	{
		return m_nActiveClause;
	}
}
