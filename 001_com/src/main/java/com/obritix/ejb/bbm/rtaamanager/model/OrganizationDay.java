/*
 * Value object for one day with a start and an end time, stored by field index through the
 * ValueObjectBase accessors under the OrganizationDayFieldInfo schema, and sortable by start time.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class OrganizationDay extends ValueObjectBase implements Comparable
{
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new OrganizationDayFieldInfo();

	public OrganizationDay()
	{ }

	/**
	 * The isOrgDay flag picks the column for idValue: true stores it as the organization ID and
	 * false as the SP ID, and the other column is left unset.
	 */
	public OrganizationDay(ID id, ID idValue, Date start, Date end, boolean isOrgDay)
	{
		setFieldValue( OrganizationDayFieldInfo.ORGANIZATIONDAY_ID, id );
		setFieldValue( OrganizationDayFieldInfo.ORGANIZATIONDAY_STARTTIME, start );
		setFieldValue( OrganizationDayFieldInfo.ORGANIZATIONDAY_ENDTIME, end );

		if ( isOrgDay )
			setFieldValue( OrganizationDayFieldInfo.ORGANIZATIONDAY_ORGANIZATIONID, idValue );
		else
			setFieldValue( OrganizationDayFieldInfo.ORGANIZATIONDAY_SPID, idValue );
	}
  protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public ID getOrganizationID()
	{ return getFieldValueID(OrganizationDayFieldInfo.ORGANIZATIONDAY_ORGANIZATIONID); }

	public ID getSPID()
	{ return getFieldValueID(OrganizationDayFieldInfo.ORGANIZATIONDAY_SPID); }

	public Date getStartTime()
	{ return getFieldValueDate(OrganizationDayFieldInfo.ORGANIZATIONDAY_STARTTIME); }

	public Date getEndTime()
	{ return getFieldValueDate(OrganizationDayFieldInfo.ORGANIZATIONDAY_ENDTIME); }

    /**
     * Both days need a non-null start time or getTime throws NullPointerException; for example,
     * starts of 08:00 and 09:00 give a negative difference and so -1.
     */
    public int compareTo(Object o) {
      OrganizationDay item2 = (OrganizationDay)o;
      // order by start time
      long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime();
      if (lDateDiff < 0)
        return (-1);
      else if (lDateDiff > 0)
        return (1);
      else
        return (0);
    }
}
