package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Description: VR In an auction that is not for the full period schedule and
 * has a maximum of consecutive days per bid (0 means no limit), the shifts of
 * a shift bid request must not fall on more consecutive organization days
 * than that maximum. If they do, the request is not saved.
 */
public class MaxConsecutiveDaysForSBReqHV implements Validator
{
    private static final String m_className = MaxConsecutiveDaysForSBReqHV.class.getName();

    public ValidationResult validate(Validatable vo) throws Exception
    {
        ShiftBidRequest sbReq = (ShiftBidRequest)vo;
        ShiftBidAuction auction = sbReq.getOptMethods().getShiftBidAuction();

        int maxConsecDays = auction.getMaxConsecDaysPerBid();
        // Returning null means the request passes. A full period schedule, or a maximum of 0 or
        // less, skips the check.
        if (auction.getIsFullPeriodSchedule() || maxConsecDays <= 0)
            return null;

        Organization org = sbReq.getValidationCacheSBR().getOrg();
        TimeZone orgTZ = org.getTimeZone();

        // the start of the org day of each shift, in time order
        SortedSet<Date> orgDays = new TreeSet<Date>();
        // The TreeSet drops duplicates, so two shifts on one org day count as one day.
        List shiftAssns = sbReq.getOptMethods().getShiftAssignments();
        Iterator it = shiftAssns.iterator();
        while (it.hasNext())
        {
            ShiftAssignment shiftAssn = (ShiftAssignment)it.next();
            orgDays.add(TOCalcUtil.getDateForOrgDayStart(orgTZ, org.getDayBoundaryOffset(), shiftAssn.getStartTime()));
        }

        int consecDays = 0;
        Calendar nextDay = null;
        for (Date day : orgDays)
        {
            // A day extends the run only when it equals the previous day plus one calendar day.
            // For example, days 3, 4 and 6 give runs of 2 and 1.
            if (nextDay != null && nextDay.getTime().equals(day))
                consecDays++;
            else
                consecDays = 1;

            // Fails at the first run longer than the maximum: with a maximum of 3, a fourth
            // consecutive day fails.
            if (consecDays > maxConsecDays)
                return ValidationUtil.setHardValidationResult(sbReq,
                                                              "SBR_MAX_CONSEC_DAYS",
                                                              NumberFactory.newInteger(maxConsecDays),
                                                              m_className);

            // A calendar day is added in orgTZ, not 24 hours, so the wall-clock time of the day
            // start is kept across daylight saving changes, when a day lasts 23 or 25 hours.
            nextDay = Calendar.getInstance(orgTZ);
            nextDay.setTime(day);
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }
}
