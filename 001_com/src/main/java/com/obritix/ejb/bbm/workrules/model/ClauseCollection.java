package com.obritix.ejb.bbm.workrules.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The clauses of a parsed work rule sentence, each a list of its items, with the number of the
 * selected clause (1 based).
 */
public class ClauseCollection implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Selection is 1 based, so 0 selects no clause.
	 */
	public int nSelectedClause;

	/**
	 * Raw collection; each element is the item list of one clause.
	 */
	public Collection cClauses = new ArrayList();
}
