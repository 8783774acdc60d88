package com.obritix.ejb.rm.requests.swap.withdraw.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Date;

/**
 * Validation helper class to check if a shift swap withdraw request complies
 * with filing rules.
 */
public class FilingRuleComplianceValidationRule implements Validator
{
    private static final String CLASS_NAME = FilingRuleComplianceValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    /**
     * Implementation of a validation that checks if sspw request complies with the filing rule.
     * 
     * @param object Validatable object (a ShiftSwapRequest)
     * @exception Exception Failed to validate request in terms of filing rule compliance
     */
    @Override
    public ValidationResult validate(final Validatable object) throws Exception
    {
        ValidationResult result = null;
        // The cast throws ClassCastException for any Validatable that is not a ShiftSwapRequest;
        // this validator is only meant to be registered for swap requests.
        final ShiftSwapRequest ssr = (ShiftSwapRequest) object;
        final String methodName = "validate";

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, object));
        }

        // Filing rule check is done in the context of the org from which the sspw request is removed.
        // Find it from the validation cache.
        // get the filing rule checker object for the time range this sspw request is applied in the context
        // of the org from which the sspw request is removed.
        final ID orgID = (ID) ssr.getCache().getOrgIDs().iterator().next();
        // Only the first org ID from the cache is used, so the cache must hold at least one; an
        // empty set makes iterator().next() throw NoSuchElementException.
        final ShiftSwapWithdraw ssWithdraw = ssr.getWithdrawInfo();
        final FilingRuleChecker ckr = FilingRuleCheckerHelper.getChecker(orgID, "shift-swap-withdraw",
                null, ssWithdraw.getValidationTimeRange());
        result = setValidationResultForFilingRuleCompliance(ssr, ssWithdraw, ckr);

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        return result;
    }

    /**
     * Sets soft validation result for filing rule compliance.
     * 
     * @param ssr
     *            <code>ShiftSwapRequest</code>
     * @param ssWithdraw
     *            <code>ShiftSwapWithdraw</code>
     * @param ckr
     *            <code>FilingRuleChecker</code>
     * @return <code>ValidationResult</code>
     * @throws Exception 
     */
    public ValidationResult setValidationResultForFilingRuleCompliance(ShiftSwapRequest ssr,
            ShiftSwapWithdraw ssWithdraw, FilingRuleChecker ckr) throws Exception
    {
        final String methodName = "setValidationResultForFilingRuleCompliance";

        ValidationResult result = null;

        // construct date time objects
        Date fileDate = ssWithdraw.getCreationDate();
        TimeRange timeRange = ssWithdraw.getValidationTimeRange();

        // The range start is passed twice, as the start of the period and as the reference date
        // the filing rule is measured from.
        if( !ckr.requestComplies(fileDate, 
                timeRange.getStartDate(), timeRange.getEndDate(),
                timeRange.getStartDate()))
        {
            // get the validation item and the rule which failed
            ShiftSwapItem ssItem = ssWithdraw.getValidationItem();
            // Read right after requestComplies returns false, so it names the rule that rejected
            // this withdraw and not one from an earlier check.
            RequestFilingRule rule = ckr.getLastFailingRule();

            if (LOG != null )
            {
                LOG.debug(new StringBuilder().append("shift swap Withdraw request id:").
                        append(ssr.getID()).
                        append(" failed because ").append("ssWithdraw id:").
                        append(ssWithdraw.getID()).append(" did not pass filing rule with id:").
                        append(rule.getID()).toString());
            }

            // A failed filing rule yields a soft result, which warns without blocking the
            // withdraw; the message carries the employee name, the range and the org name.
            result = ValidationUtil.setSoftValidationResult(ssr, "APPROVED_TO_WITHDRAW_FAILED_FILING_RULE", ssr.getCache().getEmployeeNameByID(ssItem.getEmployeeID()),
                    timeRange.getStartDate(), timeRange.getEndDate(), ssr.getCache().getOrgNameForMsg(), CLASS_NAME);
        }

        // Stays null when the request complies, which callers treat as no validation issue.
        return result;

    }

}
