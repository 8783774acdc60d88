/*
 * Issues a soft warning when approving a choice would push an employee's approved time in an open
 * time off bid past the bid's per-employee maximum. validate finds the bid through the bid info
 * cached on the request. When none is cached it looks the bid up by time off type, employee and
 * submission date and stores the answer back on the request. It then compares each choice inside
 * the bid window against the minutes already approved. The protected helpers wrap the static
 * lookups so that a subclass can replace them.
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
 * A rule that warns when the total time approved in a bid would exceed the bid's maximum per employee
 * Soft Error
 *
 */
public class TimeOffBidMaxWeeksValidationRule implements Validator {


    /**
     * Reference to the class name used when constructing a validation result.
     */
    private static final String clsName = TimeOffBidMaxWeeksValidationRule.class.getName();


    /**
     * @see Validator#validate(Validatable)
     */
    @Override
    public ValidationResult validate(Validatable pValidatable) throws Exception {

        TORequest toReq = (TORequest) pValidatable;

        ValidationResult result = null;
        ID timeOffType = toReq.getTimeOffType();
        ID employeeId = toReq.getEmployeeID();

        //search if the submitted date of request is within Open Bid Period
        Pair<TimeOffBid, Pair<Integer, Integer>> bidDetail = toReq.getTimeOffBidInfo();

        // Bid info cached on the request is reused; otherwise it is looked up and stored back so
        // other rules on the same request can share it. A null lookup is stored as well, which
        // leaves the next call to look up again.
        if (bidDetail == null) {
            bidDetail = getOpenTimeOffBidForActivityIdAndEmployeId(timeOffType, employeeId, toReq.getSubmittedOn());

            toReq.setTimeOffBidInfo(bidDetail);
        }

        if (bidDetail != null) {
            TimeOffBid bid = bidDetail.getFirst();
            if (bid != null) {
                long bidRequestStart = bid.getRequestStartTime().getTime();
                long bidRequestEnd = bid.getRequestEndTime().getTime();
                Pair<Integer, Integer> periodUnitValue = bidDetail.getSecond();
                // With no period pair, the unit and value stay 0 and are passed unchanged to the
                // period text and the unit count.
                int periodUnit = 0;
                int periodValue = 0;
                if (periodUnitValue != null) {
                    periodUnit = periodUnitValue.getFirst();
                    periodValue = periodUnitValue.getSecond();
                }

                Localizer localizer = getLocalizer();
                String periodText = TimeOffBidUtil.getPeriodText(localizer,periodValue, periodUnit);
                long daysInMinute = TimeUnit.DAYS.toMinutes(1);
                long minuteInMilisecond = TimeUnit.MINUTES.toMillis(1);

                TimeZone empTz = getTimeZoneOfEmployee(employeeId);
                // The unit count is scaled by the minutes in a day (1440), so a count of 14 gives
                // a limit of 20160 minutes.
                long maxMinutesApprovalPerSetting = TimeOffBidUtil.getNumberOfUnits(periodUnit, periodValue) * daysInMinute;
                // These are the minutes already approved for this employee in this bid for the
                // request's time off type; the total is fetched once and is not raised as choices
                // are checked.
                long maxMinuteApproved = getTotalMinutesBidRequestApprovedPerEmployee(bid.getId(), employeeId, timeOffType);
                Iterator<TOChoice> it =  toReq.getRequestChoiceList().iterator();
                while(it.hasNext()) {
                    TOChoice choice = it.next();
                    long choiceStart = choice.getStartDate().getTime();
                    long choiceEnd = choice.getEndDate().getTime();

                    // The duration comes back in milliseconds, worked out in the employee's time
                    // zone, and is cut to whole minutes by integer division.
                    long realchoiceDuration = TimeOffBidUtil.getRealChoiceDuration(choice.getStartDate(),choice.getEndDate(),empTz);
                    long choiceDurationInMinute = realchoiceDuration / minuteInMilisecond;

                    // Only choices lying wholly inside the bid's request window, with both ends
                    // inclusive, count against the maximum.
                    boolean choicePeriodInBidRequestPeriod = bidRequestStart <= choiceStart && choiceEnd <= bidRequestEnd;

                    // Each choice is tested alone against the approved total and is not added to
                    // the other choices. For example, 17280 approved minutes plus a 5760-minute
                    // choice gives 23040, which is over a 20160 limit.
                    long totalDurationIfApproved = maxMinuteApproved + choiceDurationInMinute;

                    if (choicePeriodInBidRequestPeriod &&
                            ((totalDurationIfApproved) > maxMinutesApprovalPerSetting)) {

                        // The result is overwritten on each violation, so the last violating
                        // choice is the one returned.
                        result = ValidationUtil.setSoftValidationResult(
                        choice,
                        "TIMEOFF_BID_VALIDATION_MAXIMUM_APPROVAL_PER_EMPLOYEE",
                        getEmployeeName(toReq),
                        periodText,
                        choice.getStartDate(),
                        choice.getEndDate(),
                        clsName);

                    }
                }
            }
        }


        // A null return means there is no open bid, or no choice in the window would exceed the
        // maximum.
        return result;
    }

    protected Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidForActivityIdAndEmployeId(ID timeOffType, ID employeeId, Date submittedDate) throws Exception {
        return TimeOffBidUtil.getOpenTimeOffBidDetailForActivityIdAndEmployeId(timeOffType,employeeId, submittedDate);
    }


    protected long getTotalMinutesBidRequestApprovedPerEmployee(ID bidId, ID employeeId, ID activityId) throws Exception {
        return TimeOffBidUtil.getTotalMinutesBidRequestApprovedPerEmployee(bidId,employeeId,activityId);

    }

    /**
     * The name comes from the request's cache and takes no employee argument.
     */
    protected String getEmployeeName(TORequest toReq) throws Exception {
           return toReq.getCache().getEmployeeNameByID();
    }


    protected Localizer getLocalizer(){
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }

    protected TimeZone getTimeZoneOfEmployee(final ID employeeId) throws BbmFinderException {
       return TimeOffBidUtil.getTimeZoneOfEmployee(employeeId);
    }
}
