package com.obritix.ejb.bbm.holiday.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;

import java.io.Serializable;

/**
 * A holiday of an organization: the days from the start date to the end date, of one day type
 * (DAY_TYPE_PAID, DAY_TYPE_UNPAID or DAY_TYPE_BLACKOUT). The org scope says whether it holds for
 * the organization only or for its sub-organizations too, with or without their own override.
 */
public class Holiday implements Serializable
{
	static final private long serialVersionUID = 1L;

	public static final int DAY_TYPE_UNPAID = 0;
	public static final int DAY_TYPE_PAID = 1;
	public static final int DAY_TYPE_BLACKOUT = 2;

	private ID m_id;
	private String m_strName;
	private ID m_idOrganization;
	private String m_strOrganizationName;
	private LocalDate m_dateStart;
	private LocalDate m_dateEnd;
	private int m_nDayType = DAY_TYPE_PAID;
	private String m_strOrgScope;

	public Holiday()
	{
	}

	public ID getID()
	{
		return m_id;
	}

	public void setID(ID id)
	{
		m_id = id;
	}

	public String getName()
	{
		return m_strName;
	}

	public void setName(String strName)
	{
		m_strName = strName;
	}

	public ID getOrganizationID()
	{
		return m_idOrganization;
	}

	public void setOrganizationID(ID idOrganization)
	{
		m_idOrganization = idOrganization;
	}

	public String getOrganizationName()
	{
		return m_strOrganizationName;
	}

	public void setOrganizationName(String strOrganizationName)
	{
		m_strOrganizationName = strOrganizationName;
	}

	/**
	 * The first day of the holiday.
	 */
	public LocalDate getStartDate()
	{
		return m_dateStart;
	}

	public void setStartDate(LocalDate dateStart)
	{
		m_dateStart = dateStart;
	}

	/**
	 * The last day of the holiday.
	 */
	public LocalDate getEndDate()
	{
		return m_dateEnd;
	}

	public void setEndDate(LocalDate dateEnd)
	{
		m_dateEnd = dateEnd;
	}

	public int getDayType()
	{
		return m_nDayType;
	}

	public void setDayType(int nDayType)
	{
		m_nDayType = nDayType;
	}

	public boolean isPaidHoliday()
	{
		return m_nDayType == DAY_TYPE_PAID;
	}

	public boolean isUnPaidHoliday()
	{
		return m_nDayType == DAY_TYPE_UNPAID;
	}

	public boolean isBlackOutDay()
	{
		return m_nDayType == DAY_TYPE_BLACKOUT;
	}

	public String getOrgScope()
	{
		return m_strOrgScope;
	}

	public void setOrgScope(String strOrgScope)
	{
		m_strOrgScope = strOrgScope;
	}
}
