/*
 * Reads one employee's schedule preference periods that overlap an optional date range, sorted by
 * start time, by building a WHERE text and passing it to the base getObjects.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedulepref.model.SchedulePrefPeriod;
import com.obritix.ejb.bbm.schedulepref.model.SchedulePrefPeriodFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;
import java.util.Date;

public class SchedulePrefPeriodDAO extends DAOBase
{
  private static FieldInfo m_fieldInfo = new SchedulePrefPeriodFieldInfo();

  protected FieldInfo getFieldInfo() { return m_fieldInfo; }

  public SchedulePrefPeriodDAO () { super(); }
  public SchedulePrefPeriodDAO (Jdmo dmo) { super (dmo); }

  protected ValueObjectBase createValueObject () { return new SchedulePrefPeriod(); }

  public Collection getSchedulePrefPeriods (ID idEmployee, Date dtStart, Date dtEnd, boolean bSimple)
  throws BbmFinderException
  {
    StringBuffer strWhere = new StringBuffer(30);
    strWhere.append ("A.EMPLOYEEID = ").append(idEmployee);
    // A true bSimple selects rows with ISADVANCEDPREFERENCE 0, and false selects 1.
    strWhere.append (" AND A.ISADVANCEDPREFERENCE = ").append (bSimple ? "0" : "1");
    if ( dtStart != null )
    {
    	String strStart = "'" + JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart))+"'";
    	// Keeps open-ended periods and those ending after the start, so a period ending exactly at
    	// dtStart is excluded.
    	strWhere.append(" AND (A.ENDTIME IS NULL OR A.ENDTIME > "+strStart+")");
    }
    if ( dtEnd != null )
    {
    	String strEnd = "'"+JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd))+"'";
    	// Inclusive bound: a period starting exactly at dtEnd is still returned; with both dates
    	// null, every period of that kind for the employee is returned.
    	strWhere.append(" AND A.STARTTIME <= "+strEnd);
    }
    strWhere.append(" ORDER BY A.STARTTIME ");
    return getObjects (new String(strWhere));
  }
}
