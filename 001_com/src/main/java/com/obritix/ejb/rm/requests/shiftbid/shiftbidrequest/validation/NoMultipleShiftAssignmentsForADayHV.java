/*
 * Rejects a shift bid request that places two of its shift assignments on the same calendar day,
 * checked only for auctions that do not cover the full period. Each assignment's start time is
 * formatted as a short date in the organization's time zone and used as a map key, so a clash is
 * found when that key is already present. The map keeps the first assignment seen for each day,
 * and the result compares it with the later one.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Priority;

/**
 * Description:<br>
 * Given a shift bid request, if the shift bid auction is not of the <br>
 * full period schedule (i.e. the shift assignments in the request are for <br>
 * just a later part of the time period), then there must be no more than 
 * one shift assignment for a single day (since it is "shown" as a single 
 * bar in the calendar (timeline).
 */
public class NoMultipleShiftAssignmentsForADayHV implements Validator
{
    private static final Priority m_tracePriority             = RequestUtil.m_defaultTracePriority;
    private static final String   m_className                 = NoMultipleShiftAssignmentsForADayHV.class.getName();
    private static final Category m_cat                       = Log.initCategory(m_className);


    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try 
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)vo;
            ShiftBidRequestValidationCache sbReqValCache = sbReq.getValidationCacheSBR();

            ShiftBidAuction shiftBidAuction = sbReq.getOptMethods().getShiftBidAuction();

            if (shiftBidAuction.getIsFullPeriodSchedule())
                return null;

            // Formatting in the organization's zone rather than the server default keeps the day
            // boundary where the organization sees it; for example, shifts starting at 23:00 and
            // at 01:00 the next morning local time fall on different days here even if they share
            // a day in another zone.
            TimeZone empOrgTZ = sbReqValCache.getTimeZoneForOrg();
            DateFormat dfShortInOrgTZ  = DateFormat.getDateInstance(DateFormat.SHORT);
            dfShortInOrgTZ.setTimeZone(empOrgTZ);

            Map dateStrToShiftAssnMap = new HashMap(5);

            List shiftAssns = sbReq.getOptMethods().getShiftAssignments();

            ValidationResult valResult = null;
            Iterator shiftAssnsIter = shiftAssns.iterator();
            while (shiftAssnsIter.hasNext())
            {
                ShiftAssignment shiftAssn = (ShiftAssignment)shiftAssnsIter.next();
                // Only the start time decides the day, so a shift running past midnight counts
                // toward the day it begins.
                String dateStr = dfShortInOrgTZ.format(shiftAssn.getStartTime());

                if (dateStrToShiftAssnMap.containsKey(dateStr))
                {
                    ShiftAssignment sameDayShiftAssn = (ShiftAssignment)dateStrToShiftAssnMap.get(dateStr);

                     // Each clash overwrites the previous result, so with three assignments A, B
                     // and C on one day the returned result names A and C.
                     valResult = 
                         ValidationUtil.setHardValidationResult(sbReq,
                                                                "SBR_TWO_SBR_SAS_SAME_DAY",
                                                                sameDayShiftAssn.getStartTime(), 
                                                                sameDayShiftAssn.getEndTime(),
                                                                shiftAssn.getStartTime(),
                                                                shiftAssn.getEndTime(),
                                                                m_className);
                     // Skipping the put keeps the day's first assignment in the map for every
                     // later comparison.
                     continue;
                }

                dateStrToShiftAssnMap.put(dateStr, shiftAssn);
            }

            // Null means no two assignments share a day.
            return valResult;
        }
        finally
        {
            m_cat.debug("Validation Rule: " + m_className + " done");
        }
    }
}
