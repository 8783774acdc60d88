package com.obritix.ejb.core.filterconfig.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A filter condition: a property compared by an operation with one or more Values.
 */
public class Condition extends Filter
{
	private static final long serialVersionUID = 1L;

	/**
	 * Backs ALLOWABLE_OPERATIONS. An operation added here becomes valid for every new Condition.
	 */
	private static final String[] _allowableOps =
	{
		"EQ",
		"GT",
		"GE",
		"LT",
		"LE",
		"NE",
		"CONTAINS",
		"NOT_CONTAINS",
		"IN",
		"IN_RANGE"
	};

	/**
	 * The operations a Condition may have.
	 */
	public static final Collection ALLOWABLE_OPERATIONS = Arrays.asList(_allowableOps);

	private String m_property;
	private List m_values = new ArrayList();

	/**
	 * @throws IllegalArgumentException when the operation is not one of ALLOWABLE_OPERATIONS
	 */
	public Condition(String property, String operation)
	{
		super(operation);
		// A null operation is rejected as well, since the list holds no null.
		if (!ALLOWABLE_OPERATIONS.contains(operation)) throw new IllegalArgumentException(operation);
		// The property is not checked and may be null; toString then shows "null".
		m_property = property;
	}

	public String getProperty()
	{
		return m_property;
	}

	public void addValue(Value value)
	{
		m_values.add(value);
	}

	/**
	 * @return the Values in the order they were added
	 */
	public Collection getValues()
	{
		// The live list is returned, so changes to it change the condition.
		return m_values;
	}

	public String toString()
	{
		return m_property + " " + m_operation + " " + m_values;
	}
}
