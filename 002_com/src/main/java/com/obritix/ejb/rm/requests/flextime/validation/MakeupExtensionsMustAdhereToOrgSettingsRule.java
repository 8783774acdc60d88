/*
 * Rejects a time-off request when any of its flex makeup entries extends before the shift, after
 * the shift or into a gap while the organization's settings forbid that kind of makeup. validate
 * calls getFirstViolatedDate, which walks the makeup list, looks up the settings for the
 * organization held in the request's FTValidationCache, and records which setting was broken in
 * the violationType field. A violation is returned as a hard result dated at the offending
 * makeup's shift start. Otherwise validate returns null.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;

import java.util.Date;
import java.util.List;

public class MakeupExtensionsMustAdhereToOrgSettingsRule implements Validator {

    private static final String CLASS_NAME = MakeupExtensionsMustAdhereToOrgSettingsRule.class.getName();

    /**
     * getFirstViolatedDate sets this just before it returns a non-null date, and validate reads it
     * right after. Shared calls on one instance would overwrite each other's value.
     */
    private String violationType;

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        Date violationDate = getFirstViolatedDate((TORequest) validatable);
        if (violationDate != null) {
            return ValidationUtil.setHardValidationResult((TORequest) validatable, violationType, violationDate , CLASS_NAME);
        } else
            return null;
    }

    private Date getFirstViolatedDate(TORequest toRequest) throws Exception {
        List<FlexRequestMakeup> flexRequestMakeupCache = toRequest.getFlexRequestMakeupList();
        if (flexRequestMakeupCache == null)
            return null;

        // The request's cache must already be an FTValidationCache, or the cast fails.
        FTValidationCache cache = getFTValidationCache(toRequest);
        ID orgID = cache.getOrg().getID();

        OrganizationSetting orgSettings = cache.getOrgSettingForOrgID(orgID);
        for (FlexRequestMakeup flex : flexRequestMakeupCache) {

            // For each makeup the three checks run in this order, and the first match decides the
            // violation type. An extension counts only when its duration is above zero and its
            // activity ID is set, so a 30-minute extension with no activity does not trip the
            // before-shift setting. The gap check needs a non-empty gap list.
            if (!orgSettings.getAllowMakeupBeforeShift() && flex.getExtBeforeDuration() > 0 && flex.getExtBeforeActivityID() != null) {
                violationType = "FLEX_REQ_MAKEUP_BEFORE_SHIFT_VIOLATES_ORG_SETTINGS";
                // The date reported is the shift start, even for an after-shift or gap violation.
                return flex.getShiftStartTime();
            } else if (!orgSettings.getAllowMakeupAfterShift() && flex.getExtAfterDuration() > 0 && flex.getExtAfterActivityID() != null) {
                violationType = "FLEX_REQ_MAKEUP_AFTER_SHIFT_VIOLATES_ORG_SETTINGS";
                return flex.getShiftStartTime();
            } else if (!orgSettings.getAllowMakeupInGap() && flex.getFlexReqMakeupGaps() != null && !flex.getFlexReqMakeupGaps().isEmpty()) {
                violationType = "FLEX_REQ_MAKEUP_IN_GAP_VIOLATES_ORG_SETTINGS";
                return flex.getShiftStartTime();
            }
        }
        return (null);
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }
}
