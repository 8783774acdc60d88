package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Rule to get org HOO when validating flex request to check that make up time must lie within the HOO
 */
public class MakeupTimeComplyWithHOOValidationRule implements Validator {

    public static final String MAKEUP_TIME_COMPLY_HOO = "MAKEUP_TIME_COMPLY_HOO";
    public static final ID RULE_ID = new ID(-194069);
    private static final String CLASS_NAME = MakeupTimeComplyWithHOOValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    /**
     * Validates if the flexible time off request complies with the hours of operation of the organization.
     *
     * @param validatable TORequest to be validated
     * @return a soft validation result if makeup durations do not match HOO of organization
     * @throws Exception errors occur in HOO and organization management
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));

        TORequest tor = (TORequest) validatable;
        ValidationResult result = null;

        // get and organize makeup time range data
        List<TimeRange> makeupTimeRanges = getMakeupDurations(tor);
        // This takes the makeup list to be sorted in time; an empty list throws.
        Date firstDate = makeupTimeRanges.get(0).getStartDate();
        Date lastDate = makeupTimeRanges.get(makeupTimeRanges.size() - 1).getEndDate();
        TimeRange makeupRange = new TimeRange(firstDate,lastDate);

        // get HOO for employee's org and timezone for organization of employee
        Collection<OrganizationHOO> orgHOOs = getHOOAssignmentsDuringPeriod(tor,makeupRange);
        TimeZone orgTZ = getOrgTimeZone(tor);

        // Any makeup outside hours of operation gives a soft result, a warning, not a hard
        // failure.
        if (!isMakeupsWithinHOO(orgTZ, makeupTimeRanges, orgHOOs)) {
            result = ValidationUtil.setSoftValidationResult(tor, "FLEX_REQ_MAKE_UP_MUST_BE_WITHIN_HOO", CLASS_NAME);
        }

        LOG.debug(RmUtil.dumpExitMethod("validate", result));

        return result;
    }

    /**
     * Checks if all of the makeups are equal to, or are contained within, the HOO settings for the organization.
     *
     * @param orgTZ            timezone of organization
     * @param makeupDurations  all the makeup durations of given request
     * @param organizationHOOs all the organization HOOs for the organization of given employee
     * @return true if every makeup lies within the HOO of its day, otherwise false
     */
    private boolean isMakeupsWithinHOO(TimeZone orgTZ, List<TimeRange> makeupDurations, Collection<OrganizationHOO> organizationHOOs) {
        for (TimeRange makeup : makeupDurations) {
            // The HOO is chosen by the makeup's start only, so a makeup that runs past midnight is
            // measured against its start day's hours.
            TimeRange hooTimeRange = getHOOOfGivenDay(orgTZ, makeup.getStartDate(), organizationHOOs);
            // A day with no matching HOO counts as a breach; equals is tested separately in case
            // isInside excludes the exact bounds.
            if (hooTimeRange == null || !(makeup.equals(hooTimeRange) || makeup.isInside(hooTimeRange))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds HOO applicable to given date: the first active HOO whose range covers the date and
     * which has both an opening and a closing time on that day.
     *
     * @param tz                 time zone of organization
     * @param dateToGetHOO       given date
     * @param organizationHOOs   all the organization HOOs for the organization of given employee
     * @return the HOO of that day as a time range, null if none found
     */
    private TimeRange getHOOOfGivenDay(TimeZone tz, Date dateToGetHOO, Collection<OrganizationHOO> organizationHOOs) {
        // The first active match wins, so the order of the collection decides which HOO applies
        // when several overlap.
        for (OrganizationHOO hoo : organizationHOOs) {
            if (hoo.isActive() && RequestUtil.isDateBetween(dateToGetHOO, hoo.getStartTime(), hoo.getEndTime())) {
                Date open = hoo.getDayOpen(dateToGetHOO, tz);
                Date close = hoo.getDayClose(dateToGetHOO, tz);
                // A day without an open or close time is skipped, letting a later HOO supply that
                // day.
                if (open != null && close != null) {
                    return new TimeRange(open, close);
                }
            }
        }
        return null;
    }

    /**
     * Get the time zone of the organization held by the validation cache.
     *
     * @param tor the request being saved
     * @return the time zone of organization
     * @throws Exception entity management exceptions
     */
    protected TimeZone getOrgTimeZone(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getOrg().getTimeZone();
    }

    /**
     * Gets the employee ID held by the validation cache.
     *
     * @param tor the request being saved
     * @return the employee ID from the cache
     */
    protected ID getOrgID(TORequest tor) {
        return getFTValidationCache(tor).getEmployeeID();
    }

    /**
     * Returns the HOO assigned to the employee's hierarchy at some point
     * of the given time range.
     *
     * @param tor       request to be validated
     * @param timeORange time range from which they may overlap with the
     *                  organization HOOs active at one point of given time range
     * @return all the organization HOOs for the organization of given employee
     * @throws Exception Errors when retrieving HOO data
     */
    protected Collection<OrganizationHOO> getHOOAssignmentsDuringPeriod(TORequest tor,
                                                                        TimeRange timeORange) throws Exception {
        return getFTValidationCache(tor).getHOOAssignmentsDuringPeriod(timeORange);
    }

    /**
     * Gets all the makeup durations of given request for given employee.
     *
     * @param tor      request to be validated
     * @return the makeup durations as time ranges
     * @throws Exception errors occur in the validation cache
     */
    protected List<TimeRange> getMakeupDurations(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getMakeupDurations();

    }

    /**
     * Gets the cache for a TORequest object.
     *
     * @param toRequest contains the cache
     * @return extracted cache
     */
    private FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
