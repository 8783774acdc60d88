package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Checks the number of approved time off requests per quarter against the configured maximum
 */
public class TimeOffRequestsPerQuarterValidationRule implements ValidatorForMultiChoice
{

    /**
     * Instances hold per-request state after the first call, so one instance must not be reused
     * across different requests or employees.
     */
    private static final String CLASSNAME = TimeOffRequestsPerQuarterValidationRule.class.getName();
    private static final Category LOG = Log.initCategory( CLASSNAME );

    public static final String TIMEOFF_PER_QUARTER_VALUE="TIMEOFF_PER_QUARTER_VALUE";
    public static final ID RULE_ID = new ID( -194079 );

    /**
     * Set after the first full setup; later calls reuse the org, time zone, limit and quarter
     * counts from the first request seen.
     */
    boolean initialized;
    ID activityID;
    ID empID;
    TimeRange choiceRange;
    ID orgID;
    Organization org;
    TimeZone orgTimeZone;
    int maxPerQuarter;
    Map<TimeRange,Integer> mapApprovedPerQuarter;

    public TimeOffRequestsPerQuarterValidationRule()
    {
        initialized = false;
    }

    /**
     * @return null if the rule passes, otherwise the validation result
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception
    {
        String methodName = "validate";
        if( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpEnterMethod(methodName, validatable));
        ValidationResult result = validate( validatable, false);
        if( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpExitMethod(methodName));
        return result;
    }


    /**
     * @return null if the rule passes, otherwise the validation result. Is for Multi Choice
     */
    public ValidationResult validateForMultiChoice( Validatable validatable) throws Exception
    {
        return validate( validatable, true);
    }

    /**
     * @return null if the rule passes, otherwise the validation result of the last checked choice
     */
    ValidationResult validate( Validatable validatable, boolean isForMultiChoice) throws Exception
    {
        String methodName = "validate() isForMultiChoice = " + isForMultiChoice;
        if( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpEnterMethod(methodName, validatable));

        // This validation requires advanced license
        if( !LicenseUtil.isAdvancedRMLicense() )
            return null;

        ValidationResult result = null;
        TORequest request = (TORequest) validatable;

        TOValidationCache valCache = request.getCache();

        if( initialized == false )
        {
            choiceRange = request.getChoiceRange();

            empID = request.getEmployeeID();
            activityID = request.getRequestSubType();
            // The org is looked up at the start of the choice range only, so a move between orgs
            // inside the range is not taken into account.
            orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod( empID, choiceRange.getStartDate(), choiceRange.getStartDate() );
            org = ValidationUtil.getOrganizationByID( orgID );

            //Validation required for this employee?
            if( !valCache.isValidationRequiredForOrgAndActivity( orgID, "time-off", CLASSNAME, activityID))
            {
                // Returns before initialized is set, so the next call repeats the org lookup and
                // this check.
                return null;
            }
            orgTimeZone = org.getTimeZone();

            // Initialize the parameters for the rule
            ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
            Map<String, Integer> ruleParams = valMan.getValidationRuleParams( orgID, RULE_ID, activityID);
            // Unboxed straight into an int, so a missing parameter throws a NullPointerException
            // here.
            maxPerQuarter = ruleParams.get( TIMEOFF_PER_QUARTER_VALUE);
            // All the existing approved time off requests through the quarters
            mapApprovedPerQuarter = getQuarterlyRangesApprovedRequests( request, orgTimeZone, activityID);

            initialized = true;
        } // not initialized

        // Only the result of the last checked choice is returned; an earlier failure is lost when
        // a later choice passes, though each failure is still recorded on its choice.
        for (TOChoice choice : request.getTOChoicesAdjustedForValidation())
        {
            // skip choices that already have validation results
            if( isForMultiChoice && !choice.getValidationResults(true).isEmpty() )
                continue;

            // Get the number of requests in the quarter containing this choice's start time
            int currentApproved = getApprovedChoiceCountForQuarter( choice.getStartDate(), mapApprovedPerQuarter, orgTimeZone);
            // Only the multi-choice path raises the count after a pass, so several choices in one
            // quarter add up against the limit; the single path checks each choice against the
            // stored history alone.
            if( isForMultiChoice)
                result = validateTOChoiceMultiChoice( choice, maxPerQuarter, currentApproved);
            else
                result = validateTOChoice( choice, maxPerQuarter, currentApproved);
        } // for each choice

        if( LOG.isDebugEnabled() ) LOG.debug( RmUtil.dumpExitMethod(methodName, result));
        return result;
    }

    /**
     * Updates the approved choices count for quarter the given date belongs to.
     * The argument map has the number of requests already approved per quarter.
     */
    void updateApprovedChoiceCountForQuarter( Date startDate, Map<TimeRange,Integer> map, TimeZone orgTimeZone)
    {
        for( Map.Entry<TimeRange, Integer> entry : map.entrySet())
        {
            TimeRange  timeRange = entry.getKey();
            Date startTz = DateUtil.convertGmtClockTimeToTimeZone( timeRange.getStartDate(), orgTimeZone);
            Date endTz = DateUtil.convertGmtClockTimeToTimeZone( timeRange.getEndDate(), orgTimeZone);

            if( DateUtil.isInRange( startTz, endTz, startDate))
            {
                // Changes the shared map in place, so the new count is seen by later choices and
                // later calls on this instance.
                entry.setValue( entry.getValue() + 1 );
                // Found the matched quarter and updated the count, return
                return;
            }
        } // for each quarter and its approved count
    }

    /**
     * Get the number of requests in the quarter containing the given start time
     * @param startDate The choice start time
     * @param map The number of requests already approved per quarter.
     * @return int the number already approved if map include the range of quarter this choice start time in, otherwise 0
     */
    int getApprovedChoiceCountForQuarter( Date startDate, Map<TimeRange,Integer> map, TimeZone orgTimeZone)
    {
        for( Map.Entry<TimeRange, Integer> entry : map.entrySet())
        {
            TimeRange  timeRange = entry.getKey();
            Date startTz = DateUtil.convertGmtClockTimeToTimeZone( timeRange.getStartDate(), orgTimeZone);
            Date endTz = DateUtil.convertGmtClockTimeToTimeZone( timeRange.getEndDate(), orgTimeZone);

            if( DateUtil.isInRange( startTz, endTz, startDate))
                return entry.getValue();
        } // for each quarter and its approved count

        // no quarter contains the choice start time
        return 0;
    }

    /**
     * Gets historical data for quarter: Date range and number of time off requests in this date range
     */
    Map<TimeRange,Integer> getQuarterlyRangesApprovedRequests( TORequest request, TimeZone orgTimeZone, ID activityID) throws Exception
    {
        ID employeeID = request.getEmployeeID();

        // This request range
        TimeRange range = request.getChoiceRange();
        // Widen the range by a day on each side
        Date start = DateUtil.addDays( range.getStartDate(), -1);
        Date end = DateUtil.addDays( range.getEndDate(), 1);

        return TORequestUtil.getApprovedChoiceCountForQuarters( employeeID, start, end, orgTimeZone, activityID);
    }

    /**
     * @return null on success, otherwise ValidationResult
     */
    ValidationResult validateTOChoiceMultiChoice( TOChoice choice, int numberPerQuarter, int currentApproved) throws Exception
    {
        // The check is ">=": with a limit of 3 and 3 already approved, the fourth choice fails.
        if( currentApproved >= numberPerQuarter )
        {
            return ValidationUtil.setSoftValidationResult( choice, "TIMEOFF_REQ_EXCEEDS_MAX_PER_QUARTER", numberPerQuarter, CLASSNAME);
        }
        // improve accuracy - update the count as choices along the period are approved
        updateApprovedChoiceCountForQuarter( choice.getStartDate(), mapApprovedPerQuarter, orgTimeZone);
        return null;
    }

    /**
     * @return null on success, otherwise ValidationResult
     */
    ValidationResult validateTOChoice( TOChoice choice, int numberPerQuarter, int currentApproved) throws Exception
    {
        if( currentApproved >= numberPerQuarter )
        {
            return ValidationUtil.setSoftValidationResult( choice, "TIMEOFF_REQ_EXCEEDS_MAX_PER_QUARTER", numberPerQuarter, CLASSNAME);
        }
        return null;
    }


}
