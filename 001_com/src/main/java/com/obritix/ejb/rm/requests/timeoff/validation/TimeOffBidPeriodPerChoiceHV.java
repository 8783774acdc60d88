/*
 * Checks each choice of a time off request that lies inside an open time off bid's request window
 * against the bid's minimum and maximum length per choice, in either a hard or a soft mode.
 * validate runs the hard mode, and TimeOffBidPeriodPerChoice runs the soft mode through
 * validateForTimeOffBidChoice. Both modes share the bid lookup cached on the request and the
 * bounds check in validateMinMaxPeriod. They differ in whether they stop at the first violation
 * and whether whole weeks are enforced.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidUtil;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This is the hard validation rule for the Time Off Bid period per choice
 *
 *
 */
public class TimeOffBidPeriodPerChoiceHV implements Validator {

    /**
     * Passed as the last argument of each validation result built here.
     */
    public static final String CLASS_NAME = TimeOffBidPeriodPerChoiceHV.class.getName();

    /**
     * @see Validator#validate(Validatable)
     */
    @Override
    public ValidationResult validate(Validatable pValidatable) throws Exception {
        return validateForTimeOffBidChoice(pValidatable, true);
    }

    /**
     * Returns a hard or soft result for the first bound the duration breaks, or null if it lies
     * within both. Both bounds are exclusive, so a duration equal to the minimum or maximum
     * passes. The duration and the bounds must share a unit, which is milliseconds as called here.
     */
    protected ValidationResult validateMinMaxPeriod(final TOChoice choice
        , final long choiceDuration
        , final long minimumDurationRequired
        , final String minPeriodText
        , final long maximumDurationRequired
        , final String maxPeriodText
        , final String bidName
        , boolean isHard) {

        ValidationResult result = null;

        // The minimum is checked first, so a duration below it never reaches the maximum check.
        if (choiceDuration < minimumDurationRequired) {
            result = isHard
                ? ValidationUtil.setHardValidationResult(
                choice,
                "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE",
                choice.getStartDate(),
                choice.getEndDate(),
                minPeriodText,
                bidName,
                CLASS_NAME)
                : ValidationUtil.setSoftValidationResult(
                choice,
                "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE",
                choice.getStartDate(),
                choice.getEndDate(),
                minPeriodText,
                bidName,
                CLASS_NAME);

            return result;
        }

        if (choiceDuration > maximumDurationRequired) {
            result = isHard
                ? ValidationUtil.setHardValidationResult(
                choice,
                "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE",
                choice.getStartDate(),
                choice.getEndDate(),
                maxPeriodText,
                bidName,
                CLASS_NAME)
                : ValidationUtil.setSoftValidationResult(
                choice,
                "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE",
                choice.getStartDate(),
                choice.getEndDate(),
                maxPeriodText,
                bidName,
                CLASS_NAME);

            return result;
        }

        // This line is reached only when neither bound is broken, so result is still null here.
        return result;
    }

    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate) throws Exception {
        return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType, employeeId, submittedDate);
    }

    protected Localizer getLocalizer(){
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }


    protected TimeZone getTimeZoneOfEmployee(final ID employeeId) throws BbmFinderException {
        return TimeOffBidUtil.getTimeZoneOfEmployee(employeeId);
    }

    /**
     * isHard picks between the two modes. The method returns null when no open bid applies to the
     * request's type, employee and submission date.
     */
    protected ValidationResult validateForTimeOffBidChoice(Validatable pValidatable, boolean isHard) throws Exception {

        ValidationResult result = null;

        TORequest toReq = (TORequest) pValidatable;

        ID timeOffType = toReq.getTimeOffType();
        ID employeeId = toReq.getEmployeeID();

        //search if the submitted date of request is within Open Bid Period
        Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();

        // Reuses the bid info cached on the request, or else looks it up and stores it back for
        // other rules on the same request.
        if (bidDetail == null) {
            bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());

            toReq.setTimeOffBidInfo(bidDetail);
        }

        if (bidDetail == null) {
            return null;
        }

        TimeOffBid bid = bidDetail.getFirst();

        if (bid == null) {
            return null;
        }

        String bidName = bid.getName();
        long bidRequestStart = bid.getRequestStartTime().getTime();
        long bidRequestEnd = bid.getRequestEndTime().getTime();
        // The day counts come from the bid's settings through TimeOffBidUtil, while the message
        // texts below use the bid's raw value and unit per choice.
        int minDaysRequired = TimeOffBidUtil.getMinimumDaysPerChoice(bid);
        int maxDaysRequired = TimeOffBidUtil.getMaximumsPerChoice(bid);

        long dayInMiliseconds = TimeUnit.DAYS.toMillis(1);
        // The int day count is widened to long before multiplying, so 7 days gives 604800000
        // milliseconds without overflow.
        long minimumDurationRequired = minDaysRequired * dayInMiliseconds;
        long maximumDurationRequired = maxDaysRequired * dayInMiliseconds;

        Localizer localizer = getLocalizer();
        String minPeriodText = TimeOffBidUtil.getPeriodText(localizer, bid.getMinValuePerChoice(), bid.getMinUnitPerChoice());
        String maxPeriodText = TimeOffBidUtil.getPeriodText(localizer, bid.getMaxValuePerChoice(), bid.getMaxUnitPerChoice());
        TimeZone empTz = getTimeZoneOfEmployee(employeeId);
        Iterator<TOChoice> it =  toReq.getRequestChoiceList().iterator();
        while(it.hasNext()) {
            TOChoice choice = it.next();
            Date choiceStart = choice.getStartDate();
            Date choiceEnd = choice.getEndDate();

            // Choices not wholly inside the bid's request window, with both ends inclusive, are
            // skipped and never produce a result.
            boolean choicePeriodInBidRequestPeriod = bidRequestStart <= choiceStart.getTime() && choiceEnd.getTime() <= bidRequestEnd;
            if (!choicePeriodInBidRequestPeriod) {
                continue;
            }

            // The duration is in milliseconds, measured in the employee's time zone, which is the
            // same unit as the bounds above.
            long realChoiceDuration = TimeOffBidUtil.getRealChoiceDuration(choiceStart, choiceEnd, empTz);

            // In soft mode a choice without a violation leaves any earlier result in place.
            if (!isHard) {
                // soft validation checks every choice; the last violation found is returned
                ValidationResult choiceResult = validateMinMaxPeriod(
                    choice,
                    realChoiceDuration,
                    minimumDurationRequired,
                    minPeriodText,
                    maximumDurationRequired,
                    maxPeriodText,
                    bidName,
                    false);
                if (choiceResult != null) {
                    result = choiceResult;
                }

            }
            else {

                // minimum unit 1 means the choice must be whole weeks
                if (bid.getMinUnitPerChoice() == 1 && !TimeOffBidUtil.isIncrementsOfWeek(realChoiceDuration)) {
                    result = ValidationUtil.setHardValidationResult(
                        choice,
                        "TIMEOFF_BID_TOCHOICE_SHOULD_BE_INCREMENTS_OF_WEEKS",
                        choice.getStartDate(),
                        choice.getEndDate(),
                        bidName,
                        CLASS_NAME);

                    // A hard week violation ends the check at once, before this choice gets any
                    // min/max test.
                    return result;
                }

                // The result is assigned directly, so a null keeps the loop going while a
                // violation is kept by the break below.
                result = validateMinMaxPeriod(
                    choice,
                    realChoiceDuration,
                    minimumDurationRequired,
                    minPeriodText,
                    maximumDurationRequired,
                    maxPeriodText,
                    bidName,
                    true);

                if (result != null) {
                    break;
                }
            }
        }
        // Null when every checked choice passes; otherwise the first violation in hard mode, or
        // the last in soft mode.
        return result;
    }
}
