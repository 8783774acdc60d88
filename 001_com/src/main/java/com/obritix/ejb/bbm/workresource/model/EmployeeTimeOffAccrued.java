/*
 * Holds one accrued time-off record for an employee and activity: record ID, activity, category,
 * employee, accrued hours, accrual date, last modification date and modifier. These are stored at
 * the indexes defined in EmployeeTimeOffAccruedFieldInfo. The setters for accrued hours and
 * accrual date first save the current value into a local field, so a caller can compare the old
 * and new values after an update. copy produces a new instance with the same field values, flagged
 * as coming from history.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class EmployeeTimeOffAccrued extends ValueObjectBase {
    private static final long serialVersionUID = 1L;
  private static FieldInfo m_fieldInfo = new EmployeeTimeOffAccruedFieldInfo();
  /**
   * Set only by setAccruedAtDate; null until that has run once.
   */
  private java.util.Date m_oldAccruedDate = null;
  /**
   * Set only by setAccruedHours; 0 until that has run once.
   */
  private double m_oldAccruedHours = 0;
  /**
   * Method getFieldInfo.
   * @return FieldInfo
   */
  @Override
  protected FieldInfo getFieldInfo() {
      return m_fieldInfo;
  }

  public ID getEmployeeID() {
      return getFieldValueID(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_EMPLOYEEID);
  }

  public ID getActivityID() {
      return getFieldValueID(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACTIVITYID);
  }

  public void setActivityCategoryId(ID id) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACTIVITYCATEGORYID, id);
  }
  
  public ID getActivityCategoryId() {
      return getFieldValueID(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACTIVITYCATEGORYID);
  }  

  public double getAccruedHours() {
      return getFieldValueDouble(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACCRUEDHOURS);
  }

  
  public void setEmployeeID(ID idEmployee) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_EMPLOYEEID, idEmployee);
  }

  public void setActivityID(ID idActivityID) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACTIVITYID, idActivityID);
  }

  // remembers the previous value before overwriting it
  public void setAccruedHours(double dblValue) {
      // Only the value just before the latest call is kept: with hours at 8, setting 10 and then
      // 12 leaves 10 as the old value.
      m_oldAccruedHours = getAccruedHours();
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACCRUEDHOURS, dblValue);
  }
  @Override
  public ID getID() {
      return getFieldValueID(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ID);
  }

  @Override
  public void setID(ID idEmployee) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ID, idEmployee);
  }

  // remembers the previous value before overwriting it
  public void setAccruedAtDate(Date accrdDate) {
      // Each call replaces the saved date with the one current at that moment, as setAccruedHours
      // does for hours.
      m_oldAccruedDate = getAccruedAtDate();
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACCRUEDAT, accrdDate);
  }
  public java.util.Date getAccruedAtDate() {
      return getFieldValueDate(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_ACCRUEDAT);
  }
  public java.util.Date getOldAccruedAtDate() {
      return m_oldAccruedDate;
  }
  public double getOldAccruedHours() {
      return m_oldAccruedHours;
  }
  public void setLastModifiedDate(Date modifiedDate) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_LASTMODIFIEDAT, modifiedDate);
  }
  public java.util.Date getLastModifiedDate() {
      return getFieldValueDate(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_LASTMODIFIEDAT);
  }

  public void setModifiedBy(String strValue) {
      setFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_MODIFIEDBY, strValue);
  }
  public String getModifiedBy() {
      return getFormattedFieldValue(EmployeeTimeOffAccruedFieldInfo.TMOFFACCRUED_MODIFIEDBY);
  }
  
  /**
   * Public, and also reachable through the accessors below; copy sets it to true on the new
   * instance.
   */
  public boolean isFromHistory = false;
  public boolean isFromHistory(){
      return isFromHistory;
  }
  public void setFromHistory(boolean val){
      isFromHistory = val;
  }
  public EmployeeTimeOffAccrued copy(){
      EmployeeTimeOffAccrued accrd = null;
          accrd = new EmployeeTimeOffAccrued();
          
          // Copies values index by index, so the copy has the same layout. The saved old hours and
          // old date are not copied and stay at 0 and null on the new object.
          Object[] arr = this.getFieldValues();
          for(int i=0; i<arr.length; i++){
              accrd.setFieldValue(i, arr[i]);
          }
          
          accrd.setFromHistory(true);
      
      return accrd;
  }
  
  public String getActivity_ActCategoryComb() {
      // Computed on each call from the current activity and category rather than stored as a
      // field.
      return Activity.getActivity_ActCategoryComb(getActivityID(), getActivityCategoryId());
  }  
  
}
