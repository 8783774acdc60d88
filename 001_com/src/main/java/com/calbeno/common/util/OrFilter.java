package com.calbeno.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Accepts what at least one of its filters accepts; with no filters it accepts nothing.
 */
public class OrFilter<T> implements IFilter<T>
{
	private final List<IFilter<T>> m_filters;

	public OrFilter(Collection<? extends IFilter<T>> filters)
	{
		// Copied, so later changes to the given collection do not change this filter.
		m_filters = new ArrayList<IFilter<T>>(filters);
	}

	public boolean isAccepted(T candidate)
	{
		for (IFilter<T> filter : m_filters) {
			// Filters after the first accepting one are not asked.
			if (filter.isAccepted(candidate)) {
				return true;
			}
		}
		return false;
	}
}
