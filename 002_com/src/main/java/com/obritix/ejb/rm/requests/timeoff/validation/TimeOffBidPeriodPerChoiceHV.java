/*
 * Checks each choice of a time-off request against the minimum and maximum length per choice set
 * on the open time-off bid for the request's activity. The bid is taken from the request, or
 * looked up by activity, employee and submission date and cached back on the request. Only choices
 * lying entirely inside the bid request window are measured, using the employee's time zone, and
 * compared in milliseconds with the bid's day limits. validate always runs the hard variant, which
 * also enforces whole-week lengths, while validateMinMaxPeriod builds either a hard or a soft
 * result from the same message keys.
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeOffBidPeriodPerChoiceHV implements Validator {
    public static final String CLASS_NAME = TimeOffBidPeriodPerChoiceHV.class.getName();
    
    public ValidationResult validate(Validatable validatable) throws Exception {
        return validateForTimeOffBidChoice(validatable, true);
    }
    
    /**
     * Returns a result for the first bound that is broken, checking the minimum before the
     * maximum, and returns null when the duration lies within both limits inclusive. For example,
     * with limits of 7 and 14 days, a choice of 7 or 14 days passes while one of 6 or 15 days
     * fails. isHard only chooses between a hard and a soft result built from identical arguments.
     */
    protected ValidationResult validateMinMaxPeriod(TOChoice choice, long choiceDuration,
            long minimumDurationRequired, String minPeriodText,
            long maximumDurationRequired, String maxPeriodText,
            String bidName, boolean isHard) {
        ValidationResult result = null;
        if (choiceDuration < minimumDurationRequired) {
            result = isHard
                    ? ValidationUtil.setHardValidationResult(choice,
                    "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE",
                    choice.getStartDate(), choice.getEndDate(), minPeriodText,
                    bidName, CLASS_NAME)
                    :
                    ValidationUtil.setSoftValidationResult(choice,
                            "TIMEOFF_BID_TOCHOICE_VIOLATE_MIN_PERIOD_VALUE",
                            choice.getStartDate(), choice.getEndDate(),
                            minPeriodText, bidName, CLASS_NAME)
                            ;
            return result;
        } else if (choiceDuration > maximumDurationRequired) {
            result = isHard
                    ? ValidationUtil.setHardValidationResult(choice,
                    "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE",
                    choice.getStartDate(), choice.getEndDate(), maxPeriodText,
                    bidName, CLASS_NAME)
                    :
                    ValidationUtil
                            .setSoftValidationResult(choice,
                                    "TIMEOFF_BID_TOCHOICE_VIOLATE_MAX_PERIOD_VALUE",
                                    choice.getStartDate(), choice.getEndDate(),
                                    maxPeriodText, bidName, CLASS_NAME);
            return result;
        }
        return result;
    }
    
    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(
            ID timeOffType, ID employeeId, Date submittedDate) throws Exception {
        return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(
        		timeOffType, employeeId, submittedDate);
    }
    
    protected Localizer getLocalizer() {
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
    
    protected TimeZone getTimeZoneOfEmployee(ID employeeId) throws BbmFinderException {
        return TimeOffBidUtil.getTimeZoneOfEmployee(employeeId);
    }
    
    /**
     * Returns null when no open bid applies. In hard mode, the first failing choice ends the loop.
     * In soft mode, each in-window choice reassigns result, so the returned value reflects the
     * last such choice.
     */
    protected ValidationResult validateForTimeOffBidChoice(
            Validatable validatable, boolean isHard) throws Exception {
        ValidationResult result = null;
        TORequest toReq = (TORequest) validatable;
        
        ID timeOffType = toReq.getTimeOffType();
        ID employeeId = toReq.getEmployeeID();
        
        Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();
        if(bidDetail == null){
            bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(
                    timeOffType, employeeId, toReq.getSubmittedOn()); 
            toReq.setTimeOffBidInfo(bidDetail);
        }
        
        if(bidDetail == null)
            return null;
        
        TimeOffBid bid = bidDetail.getFirst();
        if(bid == null)            
            return null;
        
        String bidName = bid.getName();
        
        long bidRequestStart = bid.getRequestStartTime().getTime();
        long bidRequestEnd = bid.getRequestEndTime().getTime();
        
        // The per-choice limits are converted to milliseconds; a 7-day minimum becomes 7 *
        // 86,400,000 = 604,800,000 ms. Because dayInMiliseconds is a long, the multiplication is
        // done in long arithmetic rather than int.
        int minDaysRequired = TimeOffBidUtil.getMinimumDaysPerChoice(bid);
        int maxDaysRequired = TimeOffBidUtil.getMaximumsPerChoice(bid);
        long dayInMiliseconds = TimeUnit.DAYS.toMillis(1);
        
        long minimumDurationRequired = minDaysRequired * dayInMiliseconds;
        long maximumDurationRequired = maxDaysRequired * dayInMiliseconds;
        
        Localizer localizer = getLocalizer();
        
        // The period texts use the bid's raw value/unit pairs for display in messages, while the
        // comparisons use the day counts computed above.
        String minPeriodText = TimeOffBidUtil.getPeriodText(
                localizer, bid.getMinValuePerChoice(), bid.getMinUnitPerChoice());
        
        String maxPeriodText = TimeOffBidUtil.getPeriodText(
                localizer, bid.getMaxValuePerChoice(), bid.getMaxUnitPerChoice());
        
        // The employee's time zone is fetched once and reused for every choice's duration.
        TimeZone empTz = getTimeZoneOfEmployee(employeeId);
        for (TOChoice choice:toReq.getRequestChoiceList()){
            // During group approval runs, choices that already carry validation results are
            // skipped so that they are not validated again.
            if (toReq.isRunForGroupTOBApproval() 
                    && !choice.getValidationResults(true).isEmpty()) {
                continue;
            }
            Date choiceStart = choice.getStartDate();
            Date choiceEnd = choice.getEndDate();
            
            // Only choices lying within the bid request period are validated
            boolean choicePeriodInBidRequestPeriod = bidRequestStart <= choiceStart.getTime() &&
                    choiceEnd.getTime() <= bidRequestEnd;
            if(!choicePeriodInBidRequestPeriod)
                continue;
            // The duration comes back in milliseconds measured in the employee's zone, which
            // matches the units of the limits.
            long realChoiceDuration = TimeOffBidUtil.getRealChoiceDuration(choiceStart, choiceEnd, empTz);
            // The soft path checks only the min/max limits, never the whole-week rule, and moves
            // on to the next choice whatever the outcome.
            if(!isHard){
                result = validateMinMaxPeriod(choice, realChoiceDuration,
                        minimumDurationRequired, minPeriodText,
                        maximumDurationRequired, maxPeriodText,
                        bidName, false);
                continue;
            }
            // a minimum unit of 1 requires the choice to span whole weeks
            if(bid.getMinUnitPerChoice() == 1 &&
                    !TimeOffBidUtil.isIncrementsOfWeek(realChoiceDuration)){
                result = ValidationUtil.setHardValidationResult(
                        choice, "TIMEOFF_BID_TOCHOICE_SHOULD_BE_INCREMENTS_OF_WEEKS",
                        choice.getStartDate(), choice.getEndDate(),
                        bidName, CLASS_NAME);
                return result;
            }
            
            result = validateMinMaxPeriod(choice, realChoiceDuration,
                    minimumDurationRequired, minPeriodText,
                    maximumDurationRequired, maxPeriodText,
                    bidName, true);
            // Stop at the first choice that breaks a limit, so the remaining choices are not
            // checked.
            if(result != null)
                break;
        }
        return result;
    }

}
