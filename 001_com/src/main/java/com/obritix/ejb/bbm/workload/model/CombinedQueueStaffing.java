/*
 * Holds one staffing figure for a queue at a time interval, stored in the field slots described by
 * CombinedQueueStaffingFieldInfo, plus a media ID kept in a plain field outside those slots. Each
 * getter and setter reaches its slot through that class's index constants, so the slot used here
 * always matches the entry built there.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class CombinedQueueStaffing extends ValueObjectBase {
  private static final long serialVersionUID = 1L;
  private static FieldInfo m_fieldInfo = new CombinedQueueStaffingFieldInfo();

  private ID mediaID;

  @Override
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  public void setMediaID(ID mid) {
    mediaID = mid;
  }

  public ID getMediaID() {
    return mediaID;
  }

  public String getSPQueueID() {
    return getFormattedFieldValue(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_SPQUEUEID);
  }

  public Date getTimeInterval() {
    return getFieldValueDate(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_TIMEINTERVAL);
  }

  /**
   * The slot is cast to Float, so anything that writes it must store a Float, which setStaffing
   * does by boxing its float; an unset slot yields 0 rather than null.
   */
  public float getStaffing() {
    Float val = (Float) getFieldValue(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_STAFFING);
    return (val != null) ? val : 0;
  }

  public void setSPQueueID(String strValue) {
    setFieldValue(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_SPQUEUEID, strValue);
  }

  public void setTimeInterval(Date ti) {
    setFieldValue(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_TIMEINTERVAL, ti);
  }

  public void setStaffing(float s) {
    setFieldValue(CombinedQueueStaffingFieldInfo.COMBINEDQUEUE_STAFFING, s);
  }
}
