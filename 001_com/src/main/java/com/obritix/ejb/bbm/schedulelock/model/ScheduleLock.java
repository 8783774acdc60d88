package com.obritix.ejb.bbm.schedulelock.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Value object for one SCHEDULELOCK row; every accessor reads or writes by index into
 * ScheduleLockFieldInfo, so those constants and this class must change together.
 */
public final class ScheduleLock extends ValueObjectBase
{
   private static final long serialVersionUID = 1L;
   
   /**
    * Shared by all instances because the column layout is the same for every lock row.
    */
   private static FieldInfo m_fieldInfo = new ScheduleLockFieldInfo();
   
   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }
   
   //--- begin attribute access methods ---
/**
    * @return UserName.
    * The userName that has scheduling period lock, if locked.
    */
   public String getUserName() { 
      return getFormattedFieldValue(ScheduleLockFieldInfo.SLOCK_USERNAME);
   }

   /**
    * @param strName The new value for UserName.
    * @see getUserName
    */
   public void setUserName(String strName) {
      setFieldValue(ScheduleLockFieldInfo.SLOCK_USERNAME, strName);
   }

/**
    * @return SchedulingPeriodID.
    * ID of the scheduling period that's locked.
    */
   public com.obritix.common.datatypes.ID getSchedulingPeriodID() { 
      return getFieldValueID(ScheduleLockFieldInfo.SLOCK_SCHEDULINGPERIODID);
   }

   /**
    * @param id The new value for SchedulingPeriodID.
    * @see getSchedulingPeriodID
    */
   public void setSchedulingPeriodID(com.obritix.common.datatypes.ID id) {
      setFieldValue(ScheduleLockFieldInfo.SLOCK_SCHEDULINGPERIODID, id);
   }

/**
    * @return LastAccessTime.
    * Last time the lock was reobtained or queried.
    */
   public java.util.Date getLastAccessTime() { 
      // Returns null when no access time has been set, so callers comparing times must check for
      // it.
      return getFieldValueDate(ScheduleLockFieldInfo.SLOCK_LASTACCESSTIME);
   }

   /**
    * @param dt The new value for LastAccessTime.
    * @see getLastAccessTime
    */
   public void setLastAccessTime(java.util.Date dt) {
      setFieldValue(ScheduleLockFieldInfo.SLOCK_LASTACCESSTIME, dt);
   }
   //--- end attribute access methods ---
}
