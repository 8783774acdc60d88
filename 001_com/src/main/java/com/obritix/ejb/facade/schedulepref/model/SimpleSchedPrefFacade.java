/*
 * Extends a simple schedule-preference value object with two local-time slots for its start and
 * end times, numbered after the parent's sixteen fields. The index-based accessors route indexes
 * below 16 to the superclass and 16 or 17 into a private two-element array, so callers can treat
 * all fields uniformly by number. convertEffectivityToLocalDate derives both slots from the
 * parent's times through TimePeriodUtil and a collection of time-zone periods.
 * convertEffectivityToGMTDate pushes the slots back into the parent, copying null and multi-value
 * markers instead of converting them.
 */
package com.obritix.ejb.facade.schedulepref.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

public class SimpleSchedPrefFacade extends SimpleSchedulePreference {
  private static final long serialVersionUID = 1L;
  /**
   * Index 16 maps to m_fields_ext[0] and index 17 to m_fields_ext[1]; an index of 18 or above
   * overruns the array.
   */
  private static final int NPARENTFIELDS=16;
  public static final int STARTTIME_LOCAL=NPARENTFIELDS;
  public static final int ENDTIME_LOCAL=NPARENTFIELDS+1;
  public static final int NUMOFFIELDS_EXT=2;
  
  private Object[] m_fields_ext= new Object[NUMOFFIELDS_EXT];
  
  @Override
  public Object getFieldValue(int iField) {
    // Example: getFieldValue(17) reads m_fields_ext[17-16], the local end time.
    if (iField < NPARENTFIELDS)
        return super.getFieldValue(iField);
    else 
        return m_fields_ext[iField-NPARENTFIELDS];
  }
  

  @Override
  public void setFieldValue(int iField, Object objValue) {
    if (iField < NPARENTFIELDS)
        super.setFieldValue(iField, objValue);
    else 
        m_fields_ext[iField-NPARENTFIELDS]=objValue;
  }
  
  @Override
  public void setFieldNull(int iField){
    if (iField < NPARENTFIELDS)
        super.setFieldNull(iField);
    else
        m_fields_ext[iField-NPARENTFIELDS]=m_nullObject;
  }

  @Override
  public boolean isFieldNull(int iField){
    if (iField < NPARENTFIELDS)
        return super.isFieldNull(iField);
    else
        return (m_fields_ext[iField-NPARENTFIELDS] instanceof ValueObjectBase.NullObject);
  }

  @Override
  public void setFieldMultiValue(int iField){
    if (iField < NPARENTFIELDS)
        super.setFieldMultiValue(iField);
    else
        m_fields_ext[iField-NPARENTFIELDS]=m_multiValueObject;
  }

  @Override
  public boolean isFieldMultiValue(int iField){
    // A slot that was never assigned holds a plain Java null, so it reports false both here and in
    // isFieldNull.
    if (iField < NPARENTFIELDS)
        return super.isFieldMultiValue(iField);
    else
        return (m_fields_ext[iField-NPARENTFIELDS] instanceof ValueObjectBase.MultiValueObject);
  }    
  
 
  /**
   * @return LocalDate
   */
  public LocalDate  getStartTimeLocal() {
    return (LocalDate)m_fields_ext[STARTTIME_LOCAL-NPARENTFIELDS];
  }

  /**
   * @return LocalDate 
   */
  public LocalDate  getEndTimeLocal() {
    return (LocalDate)m_fields_ext[ENDTIME_LOCAL-NPARENTFIELDS];
  }

  /**
   * @param dtStart
   */
  public void setStartTimeLocal(LocalDate dtStart) {
    m_fields_ext[STARTTIME_LOCAL-NPARENTFIELDS]= dtStart;
  }

  /**
   * @param dtEnd
   */
  public void setEndTimeLocal(LocalDate dtEnd) {
    m_fields_ext[ENDTIME_LOCAL-NPARENTFIELDS]= dtEnd;
  } 

  
  /**
   * @param colTZPeriods
   */
  public void convertEffectivityToLocalDate(Collection colTZPeriods){
      //////////// Start Date ///////////////
      setStartTimeLocal(TimePeriodUtil.convertGMTToLocalDate(colTZPeriods, this.getStartTime()));
      //////////// End Date ///////////////
      setEndTimeLocal(TimePeriodUtil.convertGMTToLocalDate(colTZPeriods, this.getEndTime()));

  }

  /**
   * @param colTZPeriods
   */
  public void convertEffectivityToGMTDate(Collection colTZPeriods){
      //////////// Start Date /////////////////
      Object dtStartLocal = (m_fields_ext[STARTTIME_LOCAL-NPARENTFIELDS]);
      // The marker checks come before getStartTimeLocal, so its LocalDate cast only sees a real
      // value; a multi-value or null marker is set on parent field index 2 instead of being
      // converted, and a plain null slot falls through to the conversion branch.
      if ( (dtStartLocal != null) && (dtStartLocal instanceof ValueObjectBase.MultiValueObject)){
          setFieldMultiValue(2);
      }
      else if (dtStartLocal instanceof ValueObjectBase.NullObject){
          setFieldNull(2);
      }
      else{
          this.setStartTime(TimePeriodUtil.convertLocalDateToGMT(colTZPeriods, this.getStartTimeLocal()));
      }
      //////////// End Date /////////////////
      Object dtEndLocal = (m_fields_ext[ENDTIME_LOCAL-NPARENTFIELDS]);
      // The end value follows the same three cases, targeting parent field index 3.
      if ( (dtEndLocal != null) && (dtEndLocal instanceof ValueObjectBase.MultiValueObject)){
          setFieldMultiValue(3);
      }
      else if (dtEndLocal instanceof ValueObjectBase.NullObject){
          setFieldNull(3);
      }
      else{
          this.setEndTime(TimePeriodUtil.convertLocalDateToGMT(colTZPeriods, this.getEndTimeLocal()));
      }
  }
   
}
