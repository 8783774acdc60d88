/*
 * Describes the SCHEDULELOCK table's columns for the value-object framework. A static array
 * indexed by the SLOCK_ constants pairs each column name with a type code, and the overrides hand
 * the table name, the ID column index and that array to FieldInfo callers.
 */
package com.obritix.ejb.bbm.schedulelock.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class ScheduleLockFieldInfo extends FieldInfo
{
   private static final long serialVersionUID = 1L;
   
   public static final int SLOCK_ID = 0;
   public static final int SLOCK_USERNAME = 1;
   public static final int SLOCK_SCHEDULINGPERIODID = 2;
   public static final int SLOCK_LASTACCESSTIME = 3;
   
   /**
    * Sizes the array: a new column needs its own index constant below this count, or the static
    * block throws ArrayIndexOutOfBoundsException.
    */
   private static final int SLOCK_NUMOFFIELDS = 4;
   
   private static FieldInfoEntry[] m_arrFieldInfo = 
         new FieldInfoEntry[SLOCK_NUMOFFIELDS];
   private static String m_strTableName = "SCHEDULELOCK";
   
   //--- begin static initialization code ---
   // second argument is the field's data type code
   static
   {
      m_arrFieldInfo[SLOCK_ID] = 
         new FieldInfoEntry("ID",13);
      m_arrFieldInfo[SLOCK_USERNAME] = 
         new FieldInfoEntry("USERNAME",6);
      m_arrFieldInfo[SLOCK_SCHEDULINGPERIODID] = 
         new FieldInfoEntry("SCHEDULINGPERIODID",13);
      m_arrFieldInfo[SLOCK_LASTACCESSTIME] = 
         new FieldInfoEntry("LASTACCESSTIME",7);
   }
   //--- end static initialization code ---
   
   @Override
   public String getTableName()
   {
      return m_strTableName;
   }
   
   @Override
   public int getIDFieldIndex()
   {
      // Index 0 holds the "ID" entry, so the framework finds the key column there.
      return SLOCK_ID;
   }
   
   @Override
   public FieldInfoEntry[] getFieldInfo()
   {
      // The shared static array itself is returned, so any change a caller makes to it is seen by
      // every instance.
      return m_arrFieldInfo;
   }
}
