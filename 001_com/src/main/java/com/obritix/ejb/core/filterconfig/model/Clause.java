package com.obritix.ejb.core.filterconfig.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A filter clause: other filters joined by AND or OR.
 */
public class Clause extends Filter
{
	private static final long serialVersionUID = 1L;

	private List m_filters = new ArrayList();

	/**
	 * @throws IllegalArgumentException when the operation is neither AND nor OR
	 */
	public Clause(String operation)
	{
		super(operation);
		// Only AND and OR pass. A null operation is rejected too, since equals on a constant never
		// matches null.
		if (!"AND".equals(operation) && !"OR".equals(operation)) throw new IllegalArgumentException(operation);
	}

	public Collection getFilters()
	{
		// The live list is returned, so changes to it change the clause.
		return m_filters;
	}

	public void setFilters(Collection filters)
	{
		// The argument is copied, so later changes to it do not reach the clause.
		m_filters = new ArrayList(filters);
	}

	public String toString()
	{
		return m_operation + m_filters;
	}
}
