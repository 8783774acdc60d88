/*
 * Sums the shift time of a shift bid request per organization day and rejects the request with a
 * hard result on the first day outside the auction's hour limits. Each shift counts toward the org
 * day its start falls on, worked out from the org's time zone and day boundary offset. The sorted
 * map reports the earliest failing day, and each day is checked against the maximum before the
 * minimum.
 */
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

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Description: VR In a multi shift auction with minimum and/or maximum hours
 * per day (0 means no limit), the shifts of a shift bid request that fall on
 * one organization day must last at least the minimum and at most the maximum
 * hours in total. If not, the request is not saved.
 */
public class MinMaxHoursPerDayHV implements Validator
{
    private static final String m_className = MinMaxHoursPerDayHV.class.getName();

    /**
     * A long, so that int hours times this is computed in long and cannot overflow.
     */
    private static final long MILLIS_PER_HOUR = 60L * 60L * 1000L;

    public ValidationResult validate(Validatable vo) throws Exception
    {
        ShiftBidRequest sbReq = (ShiftBidRequest)vo;
        ShiftBidAuction auction = sbReq.getOptMethods().getShiftBidAuction();

        int minHours = auction.getMinHoursPerDay();
        int maxHours = auction.getMaxHoursPerDay();
        // A single limit of zero or less is skipped by its own check below; the request is left
        // alone only when both are.
        if (!auction.getIsMultiShift() || (minHours <= 0 && maxHours <= 0))
            return null;

        Organization org = sbReq.getValidationCacheSBR().getOrg();
        TimeZone orgTZ = org.getTimeZone();

        // milliseconds of shift per org day start, in time order
        Map<Date, Long> millisPerDay = new TreeMap<Date, Long>();
        List shiftAssns = sbReq.getOptMethods().getShiftAssignments();
        Iterator it = shiftAssns.iterator();
        while (it.hasNext())
        {
            ShiftAssignment shiftAssn = (ShiftAssignment)it.next();
            // A shift that crosses the day boundary counts its whole length on the day it starts;
            // for example, a 22:00 to 02:00 shift with a midnight boundary adds 4 hours to the
            // first day.
            Date day = TOCalcUtil.getDateForOrgDayStart(orgTZ, org.getDayBoundaryOffset(), shiftAssn.getStartTime());
            long millis = shiftAssn.getEndTime().getTime() - shiftAssn.getStartTime().getTime();
            Long sum = millisPerDay.get(day);
            // The first shift of a day starts its sum; later shifts add to it.
            millisPerDay.put(day, Long.valueOf(sum == null ? millis : sum.longValue() + millis));
        }

        for (Map.Entry<Date, Long> entry : millisPerDay.entrySet())
        {
            long millis = entry.getValue().longValue();
            // For example, with a maximum of 8 the limit is 28,800,000 ms, and shifts of 5 and 4
            // hours on one day (32,400,000 ms) fail with the day start and 8.
            if (maxHours > 0 && millis > maxHours * MILLIS_PER_HOUR)
                return ValidationUtil.setHardValidationResult(sbReq, "SBR_MAX_ORG_DAY",
                                                              entry.getKey(), NumberFactory.newInteger(maxHours),
                                                              m_className);
            // Days without any shift are not in the map, so they are never checked against the
            // minimum.
            if (minHours > 0 && millis < minHours * MILLIS_PER_HOUR)
                return ValidationUtil.setHardValidationResult(sbReq, "SBR_MIN_ORG_DAY",
                                                              entry.getKey(), NumberFactory.newInteger(minHours),
                                                              m_className);
        }
        return null;
    }
}
