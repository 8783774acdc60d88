package com.calbeno.web.core.swing.model;

/**
 * Enumerates the response to happen after a visit to an item.
 */
public enum TraversalStatus {

	/**
	 * Traverse to all of the children.
	 */
	ContinueTraversal,
	
	/**
	 * Do not traverse to children.
	 */
	SkipChildren,
	
	/**
	 * The tree traversal should be complete.
	 */
	StopTraversal;
}
