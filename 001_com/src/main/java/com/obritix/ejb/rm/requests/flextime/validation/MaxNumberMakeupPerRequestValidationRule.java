package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Map;

/**
 * Flextime request: the number of make up blocks (before or after regular shift) per request must not
 * exceed the configured maximum.
 */
public class MaxNumberMakeupPerRequestValidationRule implements Validator {

    public static final String MAX_FLEX_MAKEUP_PER_REQUEST = "MAX_FLEX_MAKEUP_PER_REQUEST";
    public static final ID RULE_ID = new ID(-194061);
    private static final String CLASS_NAME = MaxNumberMakeupPerRequestValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    /**
     * Validates if the flexible time off request complies with the maximum number of make up blocks allowed per
     * time off request.
     *
     * @param validatable TORequest to be validated
     * @return a soft validation result if makeup number exceeds the maximum number defined in the validation rule
     * @throws Exception errors occur in validation rule management
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        // The guard avoids building the dump string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        }

        TORequest tor = (TORequest) validatable;

        int maxMakeupBlocks = getMaxMakeupBlocksAllowed(getFTValidationCache(tor), RULE_ID);

        ValidationResult result = validateRequestMakeupBlockNumberNotOverMaxValue(tor, maxMakeupBlocks);

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod("validate", result));
        }

        return result;
    }

    /**
     * Checks if makeup block number of given flexible time off request is over the maximum allowed value.
     *
     * @param tor             request to be validated
     * @param maxMakeupBlocks maximum number of makeup blocks allowed
     * @return A validation result that warns of too many makeup blocks.
     */
    private ValidationResult validateRequestMakeupBlockNumberNotOverMaxValue(TORequest tor, int maxMakeupBlocks) {
        ValidationResult result;
        int makeupBlockCount = getMakeupBlockCount(tor);
        // The limit is inclusive: with a maximum of 3, three blocks pass and a fourth gives a
        // warning.
        if (makeupBlockCount > maxMakeupBlocks) {
            result = ValidationUtil.setSoftValidationResult(tor, "FLEX_REQ_MAKEUP_NUMBER_OVER_MAX", Integer.valueOf(maxMakeupBlocks), CLASS_NAME);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the number of make up blocks.
     *
     * @param tor request to be validated
     * @return the number of make up blocks.
     */
    private int getMakeupBlockCount(TORequest tor) {
        int makeupBlockCount = 0;

        // A null makeup list throws here, unlike the other makeup rules, which treat it as empty.
        for (FlexRequestMakeup makeup : tor.getFlexRequestMakeupList()) {
            // Blocks are counted by activity, not duration, so one makeup can count as 0, 1 or 2
            // blocks; a zero-length extension with an activity still counts.
            if (makeup.getExtBeforeActivityID() != null) {
                makeupBlockCount++;
            }
            if (makeup.getExtAfterActivityID() != null) {
                makeupBlockCount++;
            }
        }

        return makeupBlockCount;
    }

    /**
     * Delegates to the validation rule manager to fetch the max Makeup Blocks Allowed value for the organization.
     *
     * @param cache  validation cache of the request
     * @param ruleID ID of rule to be retrieve parameters for
     * @return the maximum number of makeup blocks allowed
     * @throws Exception errors occurs in retrieving the rule parameter
     */
    private int getMaxMakeupBlocksAllowed(FTValidationCache cache, ID ruleID) throws Exception {
        ValidationRuleManager valMan = getValidationRuleManager();
        // The parameters are looked up per org and rule ID, so each org can set its own maximum.
        Map<String, Integer> ruleParams = valMan.getValidationRuleParams(cache.getOrg().getID(), ruleID);
        // Unboxing throws NullPointerException if the org has no value for this parameter.
        return ruleParams.get(MAX_FLEX_MAKEUP_PER_REQUEST);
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
