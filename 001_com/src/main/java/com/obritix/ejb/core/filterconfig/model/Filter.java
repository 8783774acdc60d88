package com.obritix.ejb.core.filterconfig.model;

import java.io.Serializable;

/**
 * A node of a stored filter: either a Condition on one property or a Clause joining other filters.
 */
public abstract class Filter implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The operation of the node: a comparison for a Condition, AND/OR for a Clause.
	 */
	protected String m_operation;

	/**
	 * Stores the operation unchecked. The Clause and Condition constructors check it.
	 */
	protected Filter(String operation)
	{
		m_operation = operation;
	}

	public String getOperation()
	{
		return m_operation;
	}
}
