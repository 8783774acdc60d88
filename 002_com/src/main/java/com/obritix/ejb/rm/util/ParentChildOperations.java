package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;

import java.util.List;

/**
 * What BuildParentChild needs to know of a parent type P and its child type C.
 */
public interface ParentChildOperations<P, C> {

	/**
	 * @return the ID of the parent
	 */
	ID getID(P parent);

	/**
	 * @return the ID of the parent the child belongs to
	 */
	ID getParentID(C child);

	/**
	 * Gives the parent its list of children.
	 */
	void setChildren(P parent, List<C> children);
}
