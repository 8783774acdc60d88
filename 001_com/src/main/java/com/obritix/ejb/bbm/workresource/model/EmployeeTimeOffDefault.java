/*
 * Holds an employee's default time-off setting for an activity: employee, activity, activity name,
 * and expected hours per day and per week. These are stored at the indexes in
 * EmployeeTimeOffDefaultFieldInfo. Each accessor reads or writes one field through the base class,
 * with no checks and no derived values.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public final class EmployeeTimeOffDefault extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
  /**
   * Layout shared by all instances, giving the indexes used by the accessors below.
   */
  private static FieldInfo m_fieldInfo = new EmployeeTimeOffDefaultFieldInfo();

  /**
   * Method getFieldInfo.
   * @return FieldInfo
   */
  @Override
  protected FieldInfo getFieldInfo() {
      return m_fieldInfo;
  }

  public ID getEmployeeID() {
      return getFieldValueID(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_EMPLOYEEID);
  }

  public ID getActivityID() {
      return getFieldValueID(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_ACTIVITYID);
  }
  
  public String getActivityName() {
      // Read in formatted form through the base class rather than as the raw stored object.
      return getFormattedFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_ACTIVITYNAME);
  }



  /* EXPECTED HOURS */
  public double getHoursPerDay() {
      return getFieldValueDouble(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_HOURSPERDAY);
  }

  public double getHoursPerWeek() {
      return getFieldValueDouble(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_HOURSPERWEEK);
  }

  /*  Field's Set functions  */
  public void setEmployeeID(ID idEmployee) {
      setFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_EMPLOYEEID, idEmployee);
  }

  public void setActivityID(ID idActivityID) {
      setFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_ACTIVITYID, idActivityID);
  }
  public void setActivityName(String strValue) {
      setFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_ACTIVITYNAME, strValue);
  }

  public void setHoursPerDay(double dblValue) {
      setFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_HOURSPERDAY, dblValue);
  }

  public void setHoursPerWeek(double dblValue) {
      setFieldValue(EmployeeTimeOffDefaultFieldInfo.TMOFFDEFAULT_HOURSPERWEEK, dblValue);
  }


}
