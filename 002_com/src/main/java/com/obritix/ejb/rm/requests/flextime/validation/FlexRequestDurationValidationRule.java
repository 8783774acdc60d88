package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.TimeZone;

/**
 * Template for flex time duration rules: subclasses fill the protected fields in init, then this
 * class turns the limit and the accounted makeup into an over-limit range and reports it as a soft
 * result. The fields are per-call state, so one instance must not validate two requests at once.
 */
public abstract class FlexRequestDurationValidationRule implements Validator {
    private static final Category LOG = Log.initCategory(FlexRequestDurationValidationRule.class.getName());
    private String methodName = "validate";

    protected TORequest toRequest;
    protected int duration;
    protected int unit;
    protected TOChoice toChoice;
    protected ID orgID;

    /**
     * Initializes all data fields needed for executing the rule. Need to be
     * implemented in specific flex time duration validation rule.
     * 
     * @param toRequest
     * @throws Exception
     */
    protected abstract void init(TORequest toRequest) throws Exception;

    /**
     * Get the time range in which makeup should avoid. Need to be implemented in
     * specific rule.
     * 
     * @param durationLimitMillis
     * @param accountedMillis
     * @return the time range that should be avoid.
     * @throws Exception
     */
    protected abstract TimeRange getOverLimitRange(long durationLimitMillis, long accountedMillis)
            throws Exception;

    /**
     * Gets the name of the class that call the rule. This will be stored in
     * ValidationResult. And eventually be displayed on UI to show the failure
     * reason.
     * 
     * @return
     */
    protected abstract String getClassName();

    /**
     * Set a soft validation result. This method should get called when the rule
     * detects any violation.
     * 
     * @param overlappingRange
     */
    protected abstract ValidationResult setSoftValidationResult(TimeRange overlappingRange);

    /**
     * Validates all the makeup TOChoice against all the time off choices. If at
     * any point any violation occurs return message containing the issue. If
     * makekup is somewhere outside the tolerance range from any time off
     * choices date range - then a soft violation with proper message will be
     * attached to the Request.
     * 
     * @return
     * @throws Exception 
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));

        // The cast throws ClassCastException for anything other than a TORequest.
        this.toRequest = (TORequest) validatable;

        // Must run before isRuleVilolated, which reads duration, unit and toRequest set here.
        init(toRequest);

        // A null result means the rule passed.
        ValidationResult result = isRuleVilolated();

        LOG.debug(RmUtil.dumpExitMethod(methodName, result));

        return result;
    }

    /**
     * Check if rule is violated.
     * 
     * @return
     * @throws Exception
     */
    protected ValidationResult isRuleVilolated() throws Exception {
        // Both values are converted to milliseconds so the subclass compares like units.
        final long durationLimitMillis = getDurationLimit(duration, unit);

        // Cache minutes converted to milliseconds, e.g. 90 minutes gives 5,400,000. The long
        // literal keeps the product from overflowing int.
        final long accountedMillis = 60L * 1000 * getFTValidationCache(toRequest).getTotalMakeupMinutes(toRequest);

        ValidationResult result = null;
        // The subclass returns null when nothing exceeds the limit; any non-null range becomes a
        // soft violation.
        TimeRange overlappingRange = getOverLimitRange(durationLimitMillis, accountedMillis);
        if (overlappingRange != null) {
            result = setSoftValidationResult(overlappingRange);
        }

        return result;
    }

    /**
     * Gets the duration limit for time off choice in milliseconds.
     * 
     * @param duration
     * @param unit
     * @return
     */
    protected long getDurationLimit(int duration, int unit) {
        long valDuration = 0;
        // unit 1 means hours, anything else minutes
        if (unit == 1) {
            // Long multiplier widens before multiplying, e.g. 8 hours gives 28,800,000 ms; zero or
            // negative durations pass through unchanged.
            valDuration = duration * 3600000L;
        } else {
            // Any unit other than 1, including unknown codes, is treated as minutes, e.g. 30 gives
            // 1,800,000 ms.
            valDuration = duration * 60000L;
        }

        return valDuration;
    }

    /**
     * Get the time zone of the org to which the passed time off request belongs
     * to.
     * 
     * @param toRequest
     * @return
     * @throws Exception
     */
    protected TimeZone getOrgTimeZone(TORequest toRequest) throws Exception {
        return getFTValidationCache(toRequest).getOrg().getTimeZone();
    }

    /**
     * Checks if the duration rule is required for the org whose id is passed
     * in.
     * 
     * @param toRequest
     * @param orgID
     * @return true or false based on whether rule is required
     * @throws Exception
     */
    protected boolean isValidationRequiredForOrg(TORequest toRequest, ID orgID) throws Exception {
        return getFTValidationCache(toRequest).isValidationRequiredForOrg(orgID, "time-off", getClassName());
    }

    /**
     * Gets the org life cycle instance for a particular org to which employee
     * is assigned to during the duration.
     * 
     * @param employeeID
     * @param toChoice
     * @return
     * @throws Exception
     */
    protected ID getEmployeeOrgId(ID employeeID, TOChoice toChoice) throws Exception {
        return ValidationUtil.getOrgIDForEmployeeDuringPeriod(employeeID, toChoice.getStartDate(), toChoice.getEndDate());
    }

    /**
     * Gets ValidationRuleManager
     * 
     * @return ValidationRuleManager
     * @throws BbmCreateException 
     */
    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }

    /**
     * Gets FTValidationCache
     * @param toRequest
     * @return
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        // Assumes the request carries an FTValidationCache; any other cache type throws
        // ClassCastException.
        return (FTValidationCache) toRequest.getCache();
    }
}
