/*
 * Carries one validator entry of an auto-processing rule. The rule ID, the validation-rule ID and
 * an approval flag go through the inherited field-value store under
 * AutoProcessingValidationFieldInfo indices, while the validator name and bundle key sit in plain
 * fields. AutoProcessingRule.getValidators collects getValidator values from those instances whose
 * getApprovalFlag matches the requested flag.
 */
package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * passes validators to auto processing logic for the rule to be used
 */
public class AutoProcessingValidation extends ValueObjectBase {

    /**
     * This field is static, so every instance shares one field-info object.
     */
    private static FieldInfo m_fieldInfo = new AutoProcessingValidationFieldInfo();
    private String m_bundleKey;
    private String m_validator;
    /**
     * The three is-methods compare getApprovalFlag against these values. They are static but not
     * final, so reassigning one changes those tests everywhere.
     */
    public static int APPROVALSTATUS_DENY = 0;
    public static int APPROVALSTATUS_APPROVE = 1;
    public static int APPROVALSTATUS_WAITLIST = 2;

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public String getBundleKey() {
        return m_bundleKey;
    }

    public String getValidator() {
        return m_validator;
    }

    public ID getAutoProcessingRuleID() {
        return getFieldValueID(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_AUTOPROCESSINGRULEID);
    }

    public ID getValidationRuleID() {
        return getFieldValueID(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_VALIDATIONRULEID);
    }

    /**
     * setApprovalFlag wraps the int in a new ID, and this method reads it back with toInt. A flag
     * that matches none of the three constants makes all three is-methods return false.
     */
    public int getApprovalFlag() {
        return getFieldValueID(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_APPROVALSTATUS).toInt();
    }

    public boolean isApprove() {
        return getApprovalFlag() == APPROVALSTATUS_APPROVE;
    }

    public boolean isDeny() {
        return getApprovalFlag() == APPROVALSTATUS_DENY;
    }

    public boolean isWailist() {
        return getApprovalFlag() == APPROVALSTATUS_WAITLIST;
    }

    public void setBundleKey(String bundleKey) {
        m_bundleKey = bundleKey;
    }

    public void setValidator(String validator) {
        m_validator = validator;
    }

    public void setAutoProcessingRuleID(ID pAutoProcessingRuleId) {
        setFieldValue(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_AUTOPROCESSINGRULEID, pAutoProcessingRuleId);
    }

    public void setValidationRuleId(ID pValidationRuleID) {
        setFieldValue(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_VALIDATIONRULEID, pValidationRuleID);
    }

    public void setApprovalFlag(int pApproval) {
        setFieldValue(AutoProcessingValidationFieldInfo.AUTOPROCESSINGVALIDATION_I_APPROVALSTATUS, new ID(pApproval));
    }
}
