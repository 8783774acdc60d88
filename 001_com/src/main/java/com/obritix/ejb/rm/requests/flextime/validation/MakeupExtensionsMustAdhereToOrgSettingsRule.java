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

/**
 * FlexRequestMakeup must adhere to the organization setting for before shift makeup and
 * after shift makeup.
 */
public class MakeupExtensionsMustAdhereToOrgSettingsRule implements Validator {
    private static final String CLASS_NAME = MakeupExtensionsMustAdhereToOrgSettingsRule.class.getName();
    /**
     * This field is written during validation and read just after it returns, so one instance must
     * not validate two requests at the same time.
     */
    private String violationType;

    /**
     * Validates if the flexible time off request contains makeup extensions that adhere to the organization setting,
     * For example, if the organization does not allow before shift makeup, the flex request makeup list for given
     * employee should not contain before shift makeup.
     *
     * @param validatable TORequest to be validated
     * @return hard validation result for the first invalid makeup date in request, null if none
     * @throws Exception error occurs in getting organization setting for given employee
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        Date violationDate = getFirstViolatedDate((TORequest) validatable);

        if (violationDate != null) {
            return ValidationUtil.setHardValidationResult((TORequest) validatable, violationType, violationDate, CLASS_NAME);
        }

        return null;
    }

    /**
     * Checks the makeup list of given request and returns the first date for makeup violation.
     *
     * @param toRequest time off request being validated
     * @return first invalid makeup date for org
     * @throws Exception errors occur in organization setting management
     */
    private Date getFirstViolatedDate(TORequest toRequest) throws Exception {
        List<FlexRequestMakeup> flexRequestMakeupCache = toRequest.getFlexRequestMakeupList();
        if (flexRequestMakeupCache == null) {
            return null;
        }

        // This rule needs the request's cache to be an FTValidationCache with an org, or the cast
        // or the lookup fails.
        FTValidationCache cache = getFTValidationCache(toRequest);
        ID orgID = cache.getOrg().getID();
        OrganizationSetting orgSettings = cache.getOrgSettingForOrgID(orgID);

        // When the org allows both kinds of extension, no makeup can break the rule, so the loop
        // is skipped.
        if (orgSettings.getAllowMakeupBeforeShift() && orgSettings.getAllowMakeupAfterShift()) {
            return null;
        }

        for (FlexRequestMakeup flex : flexRequestMakeupCache) {
            // An extension counts only when its duration is positive and it has an activity; a
            // zero duration or a null activity is never a violation.
            if (!orgSettings.getAllowMakeupBeforeShift() && flex.getExtBeforeDuration() > 0 && flex.getExtBeforeActivityID() != null) {
                violationType = "FLEX_REQ_MAKEUP_BEFORE_SHIFT_VIOLATES_ORG_SETTINGS";
                return flex.getShiftStartTime();
            } else if (!orgSettings.getAllowMakeupAfterShift() && flex.getExtAfterDuration() > 0
                    && flex.getExtAfterActivityID() != null) {
                violationType = "FLEX_REQ_MAKEUP_AFTER_SHIFT_VIOLATES_ORG_SETTINGS";
                return flex.getShiftStartTime();
            }
        }
        return null;
    }

    /**
     * Gets the cache for a TORequest object.
     *
     * @param toRequest contains the cache
     * @return extracted cache
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }

    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }
}
