/*
 * Holds one row of accrued time-off history with the same eight fields as EmployeeTimeOffAccrued,
 * at the indexes defined in EmployeeTimeOffAccruedHistoryFieldInfo. Unlike EmployeeTimeOffAccrued,
 * its setters only write the field and keep no earlier value. It also has no copy method and no
 * combined activity/category accessor.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public final class EmployeeTimeOffAccruedHistory extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
  /**
   * This layout uses the same index numbers as the accrued layout but names a different table, so
   * a value array from one lines up field for field with the other.
   */
  private static FieldInfo m_fieldInfo = new EmployeeTimeOffAccruedHistoryFieldInfo();

  /**
   * Method getFieldInfo.
   * @return FieldInfo
   */
  @Override
  protected FieldInfo getFieldInfo() {
      return m_fieldInfo;
  }

  public ID getEmployeeID() {
      return getFieldValueID(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_EMPLOYEEID);
  }

  public ID getActivityID() {
      return getFieldValueID(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACTIVITYID);
  }

  public void setActivityCategoryId(ID id) {
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACTIVITYCATEGORYID, id);
  }
  
  public ID getActivityCategoryId() {
      return getFieldValueID(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACTIVITYCATEGORYID);
  }  

  public double getAccruedHours() {
      return getFieldValueDouble(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACCRUEDHOURS);
  }

  
  public void setEmployeeID(ID idEmployee) {
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_EMPLOYEEID, idEmployee);
  }

  public void setActivityID(ID idActivityID) {
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACTIVITYID, idActivityID);
  }

  public void setAccruedHours(double dblValue) {
      // Overwrites the stored hours directly; no previous value is saved here.
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACCRUEDHOURS, dblValue);
  }
  @Override
  public ID getID() {
      return getFieldValueID(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ID);
  }

  @Override
  public void setID(ID idEmployee) {
      // Writes index 0, which the layout reports as its ID field.
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ID, idEmployee);
  }

  public void setAccruedAtDate(Date accrdDate) {
      // Overwrites the accrual date with no saved previous value.
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACCRUEDAT, accrdDate);
  }
  public java.util.Date getAccruedAtDate() {
      return getFieldValueDate(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_ACCRUEDAT);
  }

  public void setLastModifiedDate(Date modifiedDate) {
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_LASTMODIFIEDAT, modifiedDate);
  }
  public java.util.Date getLastModifiedDate() {
      return getFieldValueDate(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_LASTMODIFIEDAT);
  }

  public void setModifiedBy(String strValue) {
      setFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_MODIFIEDBY, strValue);
  }
  public String getModifiedBy() {
      // Read in formatted form through the base class rather than as the raw stored object.
      return getFormattedFieldValue(EmployeeTimeOffAccruedHistoryFieldInfo.TMOFFACCRUED_MODIFIEDBY);
  }
  
  

}
