package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * This rule validates whether each time off choice of a flexible time request
 * complies with the filing rules.
 * 
 */
public class FlexTimeComplyFilingRulesValidationRule implements Validator {

    public static final ID RULE_ID = new ID(-194065);
    public static final String FLEX_TIME_COMPLY_FILING_RULES = "FLEX_TIME_COMPLY_FILING_RULES";

    private static final String CLASS_NAME = FlexTimeComplyFilingRulesValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);
    private static final String METHOD_NAME = "validate";

    /**
     * Return a soft violation if choice's period does not comply with filing
     * rules.
     * 
     * @param validatable
     *            is an Request.
     * @return ValidationResult that will have a message including an
     *         information on why the rule has failed. Will return null if all
     *         the TOChoice in Request pass the filing rule validation.
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        LOG.debug(RmUtil.dumpEnterMethod(METHOD_NAME, validatable));

        ValidationResultAggregator result = new ValidationResultAggregator();

        // Cast throws ClassCastException for a non-TORequest.
        TORequest tor = (TORequest) validatable;
        FilingRuleChecker ckr = tor.getCache().getFilingRuleChecker(tor);
        Date earliestMakeUp = getEarliestMakeUpStart(tor);

        for (TOChoice toChoice : tor.getTOChoicesAdjustedForValidation()) {

            // Cleared per choice so the failing rule read later belongs to this choice, not an
            // earlier one.
            ckr.resetLastFailingRule();

            // Null results from passing choices go to the aggregator; get returns null when every
            // choice passes.
            result.add(setValidationResultForFilingRuleCompliance(tor, toChoice, ckr, earliestMakeUp));
        }

        LOG.debug(RmUtil.dumpExitMethod(METHOD_NAME, result));

        return result.get();
    }

    /**
     * Returns null when the request has no makeup, which makes callers fall back to the choice
     * start date.
     */
    private static Date getEarliestMakeUpStart(TORequest tor) {
        Date earliestStart = null;
        for (FlexRequestMakeup flexMakeup : tor.getFlexRequestMakeupList()) {
            Date makeupStart = flexMakeup.getStartTime();
            if (earliestStart == null || makeupStart.before(earliestStart)) {
                earliestStart = makeupStart;
            }
        }
        return earliestStart;
    }

    /**
     * Sets ValidationResult if request does not comply with filing rules
     * 
     * @param tor
     * @param choice
     * @param ckr
     * @param earliestMakeUp is an earliest make up date
     * @return ValidationResult
     * @throws Exception
     */
    public ValidationResult setValidationResultForFilingRuleCompliance(TORequest tor, TOChoice choice,
            FilingRuleChecker ckr, Date earliestMakeUp) throws Exception {

        ValidationResult result = null;

        Date fileDate = tor.getSubmittedOn();

        // When makeup starts at or before the choice, the filing rule is checked against the
        // earliest makeup; otherwise against the choice start.
        Date dateToValidate = earliestMakeUp != null && !choice.getStartDate().before(earliestMakeUp) ? earliestMakeUp
                : choice.getStartDate();

        if (!ckr.requestComplies(fileDate, choice.getStartDate(), choice.getEndDate(), dateToValidate)) {

            // Valid only right after requestComplies returns false, which leaves the failing rule
            // set.
            RequestFilingRule rule = ckr.getLastFailingRule();

            LOG.debug("flex time request id:" + tor.getID() + " failed because " + "choice id:"
                    + choice.getID() + " did not pass filing rule with id:" + rule.getID());

            // Parameter order must match the FT_FAILED_FILING_RULE message placeholders.
            Serializable[] params = { tor.getCache().getEmployeeNameByID(),
                    choice.getStartDate(),
                    choice.getEndDate(),
                    tor.getCache().getOrgNameForMsg(),
                    tor.getCache().getTimeZoneForOrg(),
                    rule };
            result = ValidationUtil.setSoftValidationResult(choice,
                    "FT_FAILED_FILING_RULE", params, CLASS_NAME);
        }

        return result;
    }

}
