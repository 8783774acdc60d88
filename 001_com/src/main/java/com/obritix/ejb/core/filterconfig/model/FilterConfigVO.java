package com.obritix.ejb.core.filterconfig.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * A named filter a user stored for a component class.
 */
public class FilterConfigVO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ID m_id;
	private ID m_userid;
	private String m_componentClass;
	private String m_name;
	private Filter m_filter;

	/**
	 * The user and component class are fixed here and have no setters. The ID and name start as
	 * null.
	 */
	public FilterConfigVO(ID userid, String componentClass)
	{
		m_userid = userid;
		m_componentClass = componentClass;
	}

	public ID getID()
	{
		return m_id;
	}

	/**
	 * The ID identifies the filter for updateFilter in FilterConfigManagerEJB.
	 */
	public void setID(ID id)
	{
		m_id = id;
	}

	public ID getUserid()
	{
		return m_userid;
	}

	public String getComponentClass()
	{
		return m_componentClass;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * @return the stored filter; null when the filter has no conditions
	 */
	public Filter getFilter()
	{
		return m_filter;
	}

	public void setFilter(Filter filter)
	{
		m_filter = filter;
	}
}
