/*
 * Wraps one serializable operand of a Condition; toString prints "null" for a null operand through
 * String.valueOf.
 */
package com.obritix.ejb.core.filterconfig.model;

import java.io.Serializable;

/**
 * An operand of a Condition.
 */
public class Value implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Serializable m_value;

	public Value(Serializable value)
	{
		m_value = value;
	}

	public Serializable getValue()
	{
		return m_value;
	}

	public String toString()
	{
		return String.valueOf(m_value);
	}
}
