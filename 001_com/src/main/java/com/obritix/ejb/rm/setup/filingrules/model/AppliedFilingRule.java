/*
 * Holds one organization's applied state for a request filing rule. The organization id, the rule
 * id and the applied flag live in base-class field slots indexed by AppliedFilingRuleFieldInfo,
 * while the can-change-apply flag is a plain instance field outside those slots.
 */
package com.obritix.ejb.rm.setup.filingrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class AppliedFilingRule extends ValueObjectBase {
    
    
    /**
     * One descriptor instance is shared by every AppliedFilingRule, so all instances use the same
     * slot layout and table name.
     */
    private static FieldInfo m_fieldInfo = new AppliedFilingRuleFieldInfo();
       
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    
    /**
     * Kept outside the field slots and defaults to false, unlike the same flag on
     * RequestFilingRule, which defaults to true.
     */
    private boolean m_canChangeApply = false;

    public ID getOrganizationId() {
        return getFieldValueID(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_I_ORGANIZATIONID);
    }

    public boolean getApplied() {
        return getFieldValueBoolean(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_B_ISAPPLIED);
    }

    public ID getRequestFilingRuleId() {
        return getFieldValueID(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_I_REQUESTFILINGRULEID);
    }

    public void setOrganizationId(ID pOrganizationId) {
        setFieldValue(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_I_ORGANIZATIONID, pOrganizationId);
    }

    public void setApplied(boolean pIsApplied) {
        setFieldValue(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_B_ISAPPLIED, pIsApplied);
    }

    public void setRequestFilingRuleId(ID pRequestFilingRuleId) {
        setFieldValue(AppliedFilingRuleFieldInfo.APPLIEDFILINGRULE_I_REQUESTFILINGRULEID, pRequestFilingRuleId);
    }

    public boolean getCanChangeApply() {
        return m_canChangeApply;
    }

    public void setCanChangeApply(boolean pCanChangeApply) {
        m_canChangeApply = pCanChangeApply;
    }
}
