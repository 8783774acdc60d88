package com.fenlevo.ejb.core.gcr.model;

import java.io.Serializable;

/**
 * An entry of the global component registry: a component registered under a type, with the
 * name of the class (hook) that implements it.
 */
public class GCREntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_type;
	private String m_hook;

	/**
	 * Neither value is checked; null is kept as is.
	 */
	public GCREntry(String type, String hook)
	{
		m_type = type;
		m_hook = hook;
	}

	public String getType()
	{
		return m_type;
	}

	/**
	 * @return the fully qualified name of the class that implements the registered component
	 */
	public String getHook()
	{
		return m_hook;
	}

	public String toString()
	{
		return m_type + "=" + m_hook;
	}
}
