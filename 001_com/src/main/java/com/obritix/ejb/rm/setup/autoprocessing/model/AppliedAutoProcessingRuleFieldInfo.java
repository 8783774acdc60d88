/*
 * Describes the APPLIEDAUTOPROCESSINGRULE table for AppliedAutoProcessingRule. Each constant is a
 * slot index into one shared entry array, with index 0 as the ID column. The static initializer
 * passes the array, this class, the constants' name prefix and the field count to RequestUtil to
 * fill the entries.
 */
package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * These fields can be used to discover the physical properties of this object (table name, field names & column types)
 */
public class AppliedAutoProcessingRuleFieldInfo extends FieldInfo
{
   //Integer type fields
   public static final int APPLIEDAUTOPROCESSINGRULE_I_ID = 0;
   public static final int APPLIEDAUTOPROCESSINGRULE_I_ORGANIZATIONID = 1;
   public static final int APPLIEDAUTOPROCESSINGRULE_I_AUTOPROCESSINGRULEID = 2;
   
   //Boolean type fields
   public static final int APPLIEDAUTOPROCESSINGRULE_B_ISAPPLIED = 3;
   
   /**
    * This count sizes the entry array, so it must stay one more than the highest field index when
    * a field is added.
    */
   protected static final int APPLIEDAUTOPROCESSINGRULE_NUMOFFIELDS = 4;
   
   private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[APPLIEDAUTOPROCESSINGRULE_NUMOFFIELDS];
   private static String m_strTableName = "APPLIEDAUTOPROCESSINGRULE";
   
   public String getTableName()
   {
      return m_strTableName;
   }
   
   public int getIDFieldIndex()
   {
      return APPLIEDAUTOPROCESSINGRULE_I_ID;
   }
   
   public FieldInfoEntry[] getFieldInfo()
   {
      return m_arrFieldInfo;
   }
   
   static
   {
      RequestUtil.initFieldInfoEntries(m_arrFieldInfo, AppliedAutoProcessingRuleFieldInfo.class, "APPLIEDAUTOPROCESSINGRULE_", APPLIEDAUTOPROCESSINGRULE_NUMOFFIELDS);
   }
}
