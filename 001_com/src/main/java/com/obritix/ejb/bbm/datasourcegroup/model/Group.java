package com.obritix.ejb.bbm.datasourcegroup.model;

import com.obritix.common.datatypes.ID;
import java.io.Serializable;

/**
 * A group of a data source (e.g. an ACD split or skill group) with its group type, the organization it belongs to and its average wait time (AWT) in seconds.
 */
public class Group implements Serializable
{
	/**
	 * Kept at 1 across field changes, so serialized instances are matched by this value and not by
	 * the field layout.
	 */
	static final private long serialVersionUID = 1L;

	private ID m_id;
	private String m_strName;
	private String m_strDescription;
	private ID m_idDatasource;
	private ID m_idGroupType;
	private ID m_idOrganization;
	/**
	 * Average wait time in seconds; an Integer rather than an int, so it can stay null where no
	 * value is set.
	 */
	private Integer m_nAWT;

	public Group()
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

	public String getDescription()
	{
		return m_strDescription;
	}

	public void setDescription(String value)
	{
		m_strDescription = value;
	}

	public ID getDatasourceID()
	{
		return m_idDatasource;
	}

	public void setDatasourceID(ID value)
	{
		m_idDatasource = value;
	}

	public ID getGroupTypeID()
	{
		return m_idGroupType;
	}

	public void setGroupTypeID(ID value)
	{
		m_idGroupType = value;
	}

	public ID getOrganizationID()
	{
		return m_idOrganization;
	}

	public void setOrganizationID(ID value)
	{
		m_idOrganization = value;
	}

	public Integer getAWT()
	{
		return m_nAWT;
	}

	public void setAWT(Integer value)
	{
		m_nAWT = value;
	}

}
