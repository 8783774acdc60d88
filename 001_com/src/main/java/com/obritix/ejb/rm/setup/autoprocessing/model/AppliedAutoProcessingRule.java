/*
 * Holds one organization's link to an auto processing rule and whether that rule is applied for
 * it. Organization ID, rule ID and the applied flag go through the inherited field slots, at the
 * indexes defined in AppliedAutoProcessingRuleFieldInfo, whose static instance every object
 * shares. The can-change-apply flag is a plain field kept outside those slots.
 */
package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class AppliedAutoProcessingRule extends ValueObjectBase
{
   //The static part of the field info.
   private static FieldInfo m_fieldInfo = new AppliedAutoProcessingRuleFieldInfo();
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }
   
   // Flag indicates if the user can change the applied flag
   private boolean m_canChangeApply = false;
   
   /**
    * Constructor method.
    */
   public AppliedAutoProcessingRule() 
   {
   }
   
   
   //Representation methods (getters/setters)

   public ID getOrganizationID()
   {
      return getFieldValueID(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_I_ORGANIZATIONID);
   }
   
   public ID getAutoProcessingRuleID()
   {
      return getFieldValueID(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_I_AUTOPROCESSINGRULEID);
   }

   public boolean getApplied()
   {
      return getFieldValueBoolean(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_B_ISAPPLIED);
   }

   public void setOrganizationID(ID pOrganizationId)
   {
      setFieldValue(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_I_ORGANIZATIONID, pOrganizationId);
   }
   
   public void setAutoProcessingRuleID(ID pAutoProcessingRuleId)
   {
      setFieldValue(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_I_AUTOPROCESSINGRULEID, pAutoProcessingRuleId);
   }

   public void setApplied(boolean pIsApplied)
   {
      setFieldValue(AppliedAutoProcessingRuleFieldInfo.APPLIEDAUTOPROCESSINGRULE_B_ISAPPLIED, pIsApplied);
   }
   
   /**
    * Defaults to false until set, and has no slot in the field info, so it is not part of the
    * table description.
    */
   public boolean getCanChangeApply()
   {
      return m_canChangeApply;
   }

   public void setCanChangeApply(boolean pCanChangeApply)
   {
      this.m_canChangeApply = pCanChangeApply;
   }
}
