package com.obritix.ejb.bbm.datasource.model;

import com.obritix.common.datatypes.ID;
import java.io.Serializable;
import java.util.TimeZone;

/**
 * A source of agent and queue data (an ACD, a payroll provider...): its name, type and sub type, the data source it belongs to and the time zone its data is in.
 */
public class DataSource implements Serializable
{
	static final private long serialVersionUID = 1L;

	private ID m_id;
	private String m_strName;
	private String m_strDescription;
	/**
	 * Null for a top-level data source, which is what getParentDataSources looks for.
	 */
	private ID m_idParent;
	private ID m_idDataSourceType;
	private ID m_idDataSourceSubType;
	private String m_strTimeZoneID;

	public DataSource()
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

	public ID getParentID()
	{
		return m_idParent;
	}

	public void setParentID(ID value)
	{
		m_idParent = value;
	}

	public ID getDataSourceTypeID()
	{
		return m_idDataSourceType;
	}

	public void setDataSourceTypeID(ID value)
	{
		m_idDataSourceType = value;
	}

	public ID getDataSourceSubTypeID()
	{
		return m_idDataSourceSubType;
	}

	public void setDataSourceSubTypeID(ID value)
	{
		m_idDataSourceSubType = value;
	}

	public String getTimeZoneID()
	{
		return m_strTimeZoneID;
	}

	public void setTimeZoneID(String value)
	{
		m_strTimeZoneID = value;
	}

	/**
	 * The time zone of the data source's data; null when none is set.
	 */
	public TimeZone getTimeZone()
	{
		// TimeZone.getTimeZone gives GMT for an ID it doesn't know, so an unrecognised stored ID
		// yields GMT rather than null.
		return m_strTimeZoneID == null ? null : TimeZone.getTimeZone(m_strTimeZoneID);
	}

	public void setTimeZone(TimeZone timeZone)
	{
		// Only the zone's ID is kept. Reading it back gives the zone the JDK knows by that ID.
		m_strTimeZoneID = timeZone == null ? null : timeZone.getID();
	}
}
