/*
 * Plain serializable holder of a data source group type's ID and name, set and read through its
 * getters and setters, with no checks on the values.
 */
package com.obritix.ejb.bbm.datasourcegroup.model;

import com.obritix.common.datatypes.ID;
import java.io.Serializable;

/**
 * A type of data source group.
 */
public class GroupType implements Serializable
{
	static final private long serialVersionUID = 1L;

	private ID m_id;
	private String m_strName;

	public GroupType()
	{
	}

	public ID getID()
	{
		return m_id;
	}

	public void setID(ID value)
	{
		m_id = value;
	}

	public String getName()
	{
		return m_strName;
	}

	public void setName(String value)
	{
		m_strName = value;
	}

}
