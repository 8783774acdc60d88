package com.obritix.ejb.bbm.workrules.model;

/**
 * Counts the clauses met while walking a work rule template, shared across the recursive calls.
 */
class ClauseCounter
{
	/**
	 * A shared mutable holder lets recursive calls advance one count. It starts at zero.
	 */
	int n = 0;
}
