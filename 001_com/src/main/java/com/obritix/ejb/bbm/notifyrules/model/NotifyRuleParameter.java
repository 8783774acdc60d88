package com.obritix.ejb.bbm.notifyrules.model;

import java.io.Serializable;

/**
 * A named setting of a notify rule (a row of NOTIFYRULEPARAM); the value's type depends on the
 * parameter (an Integer threshold, an activity ID, a collection of IDs...).
 */
public class NotifyRuleParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name;
	private Object m_value;

	public NotifyRuleParameter(String name, Object value)
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		return m_value;
	}

	public String toString()
	{
		return m_name + "=" + m_value;
	}
}
