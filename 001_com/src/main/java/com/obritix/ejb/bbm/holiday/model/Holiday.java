package com.obritix.ejb.bbm.holiday.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;


/**
 * A holiday of an organization: the days from the start date to the end date, of one day type
 * (DAY_TYPE_PAID, DAY_TYPE_UNPAID or DAY_TYPE_BLACKOUT). The org scope says whether it holds for
 * the organization only or for its sub-organizations too, with or without their own override.
 * A value object, so the DAO change hooks of holidays can hand it over.
 */
public class Holiday extends ValueObjectBase
{
	static final private long serialVersionUID = 1L;

	/**
	 * Stored in DAYTYPE; getHolidays filters on these values.
	 */
	public static final int DAY_TYPE_UNPAID = 0;
	public static final int DAY_TYPE_PAID = 1;
	public static final int DAY_TYPE_BLACKOUT = 2;

	private static FieldInfo m_fieldInfo = new HolidayFieldInfo();

	public Holiday()
	{
		// A new holiday is paid unless set otherwise.
		setDayType(DAY_TYPE_PAID);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getName()
	{
		return (String) getFieldValue(HolidayFieldInfo.HOLIDAY_NAME);
	}

	public void setName(String strName)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_NAME, strName);
	}

	public ID getOrganizationID()
	{
		return getFieldValueID(HolidayFieldInfo.HOLIDAY_ORGANIZATIONID);
	}

	public void setOrganizationID(ID idOrganization)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_ORGANIZATIONID, idOrganization);
	}

	public String getOrganizationName()
	{
		return (String) getFieldValue(HolidayFieldInfo.HOLIDAY_ORGANIZATIONNAME);
	}

	public void setOrganizationName(String strOrganizationName)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_ORGANIZATIONNAME, strOrganizationName);
	}

	/**
	 * The first day of the holiday.
	 */
	public LocalDate getStartDate()
	{
		// Start and end are both inclusive, so a one-day holiday has equal start and end dates.
		return getFieldValueLocalDate(HolidayFieldInfo.HOLIDAY_STARTDATE);
	}

	public void setStartDate(LocalDate dateStart)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_STARTDATE, dateStart);
	}

	/**
	 * The last day of the holiday.
	 */
	public LocalDate getEndDate()
	{
		return getFieldValueLocalDate(HolidayFieldInfo.HOLIDAY_ENDDATE);
	}

	public void setEndDate(LocalDate dateEnd)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_ENDDATE, dateEnd);
	}

	public int getDayType()
	{
		return getFieldValueInt(HolidayFieldInfo.HOLIDAY_DAYTYPE);
	}

	public void setDayType(int nDayType)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_DAYTYPE, nDayType);
	}

	public boolean isPaidHoliday()
	{
		return getDayType() == DAY_TYPE_PAID;
	}

	public boolean isUnPaidHoliday()
	{
		return getDayType() == DAY_TYPE_UNPAID;
	}

	public boolean isBlackOutDay()
	{
		return getDayType() == DAY_TYPE_BLACKOUT;
	}

	public String getOrgScope()
	{
		// One of the ORG_SCOPE_ constants of HolidayManagerEJB. Any other value, or null, keeps
		// the holiday to its own organization.
		return (String) getFieldValue(HolidayFieldInfo.HOLIDAY_ORGSCOPE);
	}

	public void setOrgScope(String strOrgScope)
	{
		setFieldValue(HolidayFieldInfo.HOLIDAY_ORGSCOPE, strOrgScope);
	}
}
