package com.fenlevo.ejb.core.mediatypes.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * A row of the MEDIA table: a media type (phone, email, ...) with the time unit its
 * service goals are expressed in.
 */
public class MediaType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_id;
	private ID m_sid;
	private String m_name;
	/**
	 * Expected to be 0 or 1; the constructor does not check it.
	 */
	private int m_timeUnit;

	/**
	 * @param id the media's key (MEDIA.ID)
	 * @param sid the media's ID as used by other tables (MEDIA.SID)
	 * @param name the media's name
	 * @param timeUnit the time unit of the service goals (0 or 1)
	 */
	public MediaType(String id, ID sid, String name, int timeUnit)
	{
		m_id = id;
		m_sid = sid;
		m_name = name;
		m_timeUnit = timeUnit;
	}

	public String getID()
	{
		return m_id;
	}

	public ID getSID()
	{
		return m_sid;
	}

	public String getName()
	{
		return m_name;
	}

	public int getTimeUnit()
	{
		return m_timeUnit;
	}

	public String toString()
	{
		// Only the name, so two media with the same name print alike.
		return m_name;
	}
}
