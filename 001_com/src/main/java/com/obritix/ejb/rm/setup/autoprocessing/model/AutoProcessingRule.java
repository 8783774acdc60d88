/*
 * Holds one auto-processing rule as a value object. Its persisted attributes are read and written
 * by index through the inherited field-value store, using the indices in
 * AutoProcessingRuleFieldInfo. The applied flag, the can-change-apply flag and the attached
 * validations live in plain instance fields instead. The attached validations feed getValidators,
 * which filters them by approval flag and by an organization's enabled validators. getSentence
 * builds a localized description from the organization name, the request type and a day-range
 * phrase. Request sub-types are kept as one int bit mask, with a boolean getter and setter for
 * each of four flags.
 */
package com.obritix.ejb.rm.setup.autoprocessing.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.RuleScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class AutoProcessingRule extends ValueObjectBase implements RuleScope {

    /**
     * None of these object-type codes is read anywhere in this class.
     */
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_SS = "AUTOPROCESSINGRULE_SS";
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_SB = "AUTOPROCESSINGRULE_SB";
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_TOM = "AUTOPROCESSINGRULE_TOM";
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_CS = "AUTOPROCESSINGRULE_CS";
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_FT = "AUTOPROCESSINGRULE_FT";
    public static final String OBJECT_TYPE_AUTOPROCESSINGRULE_SSW = "AUTOPROCESSINGRULE_SSW";

    public static final String APPROVAL_DENIAL_TYPE_NO = "no";
    public static final String APPROVAL_DENIAL_TYPE_YES = "yes";
    public static final String APPROVAL_DENIAL_TYPE_VIOLATION = "violation";

    public static final String SCOPE_THIS_ORG_ONLY = "thisOrgOnly";
    public static final String SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";
    public static final String SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";

    /**
     * These are copied from CustShiftReq when the class initializes. Because each initializer is a
     * method call, they are not compile-time constants, so other classes read them at run time
     * rather than inlining them. Each one is used as a bit flag within the request sub-type mask.
     */
    public static final int REQUEST_SUB_TYPE_REG_NEW_SHIFT = CustShiftReq.REQUEST_SUB_TYPE_REG_NEW_SHIFT.toInt();
    public static final int REQUEST_SUB_TYPE_REG_SHIFT_CHANGE = CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.toInt();
    public static final int REQUEST_SUB_TYPE_OT_NEW_SHIFT = CustShiftReq.REQUEST_SUB_TYPE_OT_NEW_SHIFT.toInt();
    public static final int REQUEST_SUB_TYPE_OT_SHIFT_CHANGE = CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE.toInt();

    /**
     * This field is static, so one FieldInfo is shared by every instance, and setFieldInfo
     * replaces it for all rules rather than just this one.
     */
    private static FieldInfo m_fieldInfo = new AutoProcessingRuleFieldInfo();
    /**
     * It is kept outside the field-value store, so setFieldValue never touches it, and it starts
     * false on each new instance.
     */
    private boolean m_IsApplied = false;
    /**
     * This flag is also outside the field-value store and stays true until setCanChangeApply is
     * called.
     */
    private boolean m_canChangeApply = true;

    /**
     * It stays null until setAutoProcessingValidations is called, and the readers below treat null
     * as no validations. Elements must be AutoProcessingValidation because getValidators casts
     * each one.
     */
    private Collection m_APValidationsForThisAutoProcRule = null;

    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public void setFieldInfo(FieldInfo fieldInfo) {
        m_fieldInfo = fieldInfo;
    }

    public ID getOrganizationId() {
        return getFieldValueID(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_I_ORGANIZATIONID);
    }

    /**
     * isApplied and getApplied return the same flag.
     */
    public boolean isApplied() {
        return m_IsApplied;
    }

    public boolean getApplied() {
        return m_IsApplied;
    }

    /**
     * When nothing was set, this returns a fresh empty list. Otherwise it returns the stored
     * collection itself, so a caller's changes to a non-empty result change this rule's
     * validations.
     */
    public Collection getAutoProcessingValidations() {
        if (m_APValidationsForThisAutoProcRule == null) {
            return new ArrayList(0);
        } else {
            return m_APValidationsForThisAutoProcRule;
        }
    }

    /**
     * returns intersection of validations configured for this auto processing rule and the enabled custom validations for an 
     * organization for which the custom auto processing rule is applicable to.
     * @param enabledOrgValidators enabled validators of the organization, or null to accept all
     * @param approvalFlag only validations with this approval flag are considered
     */
    public Collection getValidators(Collection enabledOrgValidators, int approvalFlag) {
        // The result keeps the stored collection's order and any duplicate validator names. For
        // example, validations (approve, A), (deny, B) and (approve, C) with enabledOrgValidators
        // {A} and approvalFlag APPROVALSTATUS_APPROVE give [A]; with a null enabledOrgValidators
        // they give [A, C].
        ArrayList validatorIntersection = new ArrayList(10);

        // With no validations set, an empty list is returned whatever the arguments are.
        if (m_APValidationsForThisAutoProcRule == null) {
            return validatorIntersection;
        }

        Iterator itr = m_APValidationsForThisAutoProcRule.iterator();
        while (itr.hasNext()) {
            AutoProcessingValidation apValidation = (AutoProcessingValidation) itr.next();
            // The int argument is compared with getApprovalFlag, which converts the stored ID of
            // each validation.
            if (apValidation.getApprovalFlag() != approvalFlag) {
                continue;
            }

            String validatorForThisAPRule = apValidation.getValidator();

            // Membership is decided by the enabled collection's own contains, so a validator
            // string absent from it is dropped from the result.
            if (enabledOrgValidators != null && !enabledOrgValidators.contains(validatorForThisAPRule)) {
                continue;
            }

            validatorIntersection.add(validatorForThisAPRule);
        }

        return validatorIntersection;
    }

    /**
     * getDayRangeFormatted accepts only alldays, dates and daytype from this field and throws for
     * any other value.
     */
    public String getDayRange() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DAYRANGE);
    }

    public ID getActivityId() {
        return getFieldValueID(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_I_ACTIVITYID);
    }

    public String getRequestType() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_REQUESTTYPE);
    }

    public boolean isApproval() {
        return getFieldValueBoolean(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISAPPROVAL);
    }

    public boolean isWaitlist() {
        return getFieldValueBoolean(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISWAITLIST);
    }

    public boolean isDenial() {
        return getFieldValueBoolean(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISDENIAL);
    }

    public String getApprovalType() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_APPROVALTYPE);
    }

    public String getWaitlistType() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_WAITLISTTYPE);
    }

    public String getDenialType() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DENIALTYPE);
    }

    public String getDayType() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DAYTYPE);
    }

    public Date getStartDate() {
        return getFieldValueDate(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_D_STARTDATE);
    }

    public Date getEndDate() {
        return getFieldValueDate(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_D_ENDDATE);
    }

    public void setOrganizationId(ID pId) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_I_ORGANIZATIONID, pId);
    }

    public void setApplied(boolean pIsApplied) {
        m_IsApplied = pIsApplied;
    }

    public void setAutoProcessingValidations(Collection pAutoProcessingValidations) {
        m_APValidationsForThisAutoProcRule = pAutoProcessingValidations;
    }

    public void setDayRange(String pDayRange) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DAYRANGE, pDayRange);
    }

    public void setActivityId(ID pId) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_I_ACTIVITYID, pId);
    }

    public void setRequestType(String pRequestType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_REQUESTTYPE, pRequestType);
    }

    public void setApproval(boolean bIsApproval) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISAPPROVAL, bIsApproval);
    }

    public void setWaitlist(boolean bIsWaitlist) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISWAITLIST, bIsWaitlist);
    }

    public void setDenial(boolean bIsDenial) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_B_ISDENIAL, bIsDenial);
    }

    public void setApprovalType(String approvalType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_APPROVALTYPE, approvalType);
    }

    public void setWaitlistType(String waitlistType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_WAITLISTTYPE, waitlistType);
    }

    public void setDenialType(String denialType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DENIALTYPE, denialType);
    }

    public void setDayType(String dayType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_DAYTYPE, dayType);
    }

    public void setStartDate(Date startDate) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_D_STARTDATE, startDate);
    }

    public void setEndDate(Date endDate) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_D_ENDDATE, endDate);
    }

    /**
     * The organization name, request type and formatted day range become the three arguments of
     * the AP_RULE_SENTENCE message. An unrecognized day range makes this throw
     * IllegalArgumentException from getDayRangeFormatted.
     */
    public String getSentence(Localizer localizer, Organization org) {
        String sentence = localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "AP_RULE_SENTENCE", org.getName(), getRequestType(), getDayRangeFormatted(localizer, org));

        return sentence;
    }

    /**
     * The day-range string is matched case-sensitively. For dates, the start and end are each
     * formatted in the organization's time zone and joined by the localized PHRASE_TO text. For
     * daytype, the stored day type string is itself used as the bundle key.
     */
    private String getDayRangeFormatted(Localizer localizer, Organization org) {
        String dayRangeType = getDayRange();
        if (dayRangeType.equals("alldays")) {
            return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "AP_ANY_DAY");
        } else if (dayRangeType.equals("dates")) {
            TimeZone orgTZ = org.getTimeZone();
            return localizer.formatDateTime(getStartDate(), orgTZ) + localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", "PHRASE_TO") + localizer.formatDateTime(getEndDate(), orgTZ);
        } else if (dayRangeType.equals("daytype")) {
            return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", getDayType());
        }

        // default is error since something is wrong with the data
        throw new IllegalArgumentException(getID().toString() + ',' + getDayRange());
    }

    /**
     * setOrgScope stores the value as a plain string, and nothing here checks it against the
     * SCOPE_ constants.
     */
    public String getOrgScope() {
        return getFormattedFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_ORGSCOPE);
    }

    public void setOrgScope(String orgScope) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_S_ORGSCOPE, orgScope);
    }

    public void setCanChangeApply(boolean pCanChangeApply) {
        m_canChangeApply = pCanChangeApply;
    }

    public boolean getCanChangeApply() {
        return m_canChangeApply;
    }

    /**
     * getCanChangeApply and isCanChangeApply return the same flag.
     */
    public boolean isCanChangeApply() {
        return m_canChangeApply;
    }

    /**
     * The four sub-type flags are combined with bitwise OR in this one int, and the boolean
     * accessors below read and change single flags within it.
     */
    public int getRequestSubType() {
        return getFieldValueInt(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_N_REQUESTSUBTYPE);
    }

    public void setRequestSubType(int requestSubType) {
        setFieldValue(AutoProcessingRuleFieldInfo.AUTOPROCESSINGRULE_N_REQUESTSUBTYPE, requestSubType);
    }

    /**
     * This is true only when every bit of the flag constant is set in the stored mask, so bits
     * belonging to other flags do not affect the result.
     */
    public boolean getRequestSubTypeRegNewShift() {
        return (getRequestSubType() & REQUEST_SUB_TYPE_REG_NEW_SHIFT) == REQUEST_SUB_TYPE_REG_NEW_SHIFT;
    }

    public boolean getRequestSubTypeRegShiftChange() {
        return (getRequestSubType() & REQUEST_SUB_TYPE_REG_SHIFT_CHANGE) == REQUEST_SUB_TYPE_REG_SHIFT_CHANGE;
    }

    public boolean getRequestSubTypeOTNewShift() {
        return (getRequestSubType() & REQUEST_SUB_TYPE_OT_NEW_SHIFT) == REQUEST_SUB_TYPE_OT_NEW_SHIFT;
    }

    public boolean getRequestSubTypeOTShiftChange() {
        return (getRequestSubType() & REQUEST_SUB_TYPE_OT_SHIFT_CHANGE) == REQUEST_SUB_TYPE_OT_SHIFT_CHANGE;
    }

    /**
     * Each setter reads the current mask before writing, so calling several of them in turn
     * accumulates flags rather than overwriting earlier ones.
     */
    public void setRequestSubTypeRegNewShift(boolean isSet) {
        // The bit is ORed in when isSet is true and cleared when it is false; the same holds for
        // the three setters below.
        setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_REG_NEW_SHIFT) : (getRequestSubType() & ~REQUEST_SUB_TYPE_REG_NEW_SHIFT));
    }

    public void setRequestSubTypeRegShiftChange(boolean isSet) {
        setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_REG_SHIFT_CHANGE) : (getRequestSubType() & ~REQUEST_SUB_TYPE_REG_SHIFT_CHANGE));
    }

    public void setRequestSubTypeOTNewShift(boolean isSet) {
        setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_OT_NEW_SHIFT) : (getRequestSubType() & ~REQUEST_SUB_TYPE_OT_NEW_SHIFT));
    }

    public void setRequestSubTypeOTShiftChange(boolean isSet) {
        setRequestSubType(isSet ? (getRequestSubType() | REQUEST_SUB_TYPE_OT_SHIFT_CHANGE) : (getRequestSubType() & ~REQUEST_SUB_TYPE_OT_SHIFT_CHANGE));
    }
}
