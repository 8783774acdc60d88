/*
 * Hard rule that a bid request's shift assignments do not clash with the agent's unpublished
 * schedule. It first tests the bid shifts against a time map of scheduled shifts from the
 * request's validation cache and reports the overlapping event's times. It then keys every
 * scheduled shift by its org-day start date. When multi-shift bidding is off, a bid shift whose
 * org day already holds a scheduled shift is rejected, reporting both shifts' times. Returning
 * null means every check passed.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * This validator will ensure that the biddable shift does not overlap another
 * shift on the un-published schedule
 */
public class BiddableScheduleDoesNotOverlapShiftAssignmentsHV implements
        Validator {

    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private static final String m_className = BiddableScheduleDoesNotOverlapShiftAssignmentsHV.class
            .getName();

    private static final Category m_cat = Log.initCategory(m_className);

    public ValidationResult validate(Validatable validatable) throws Exception {

        m_cat.log(m_tracePriority, "Validation Rule: " + m_className
                + " started");

        try {
            ShiftBidRequest sbr = (ShiftBidRequest) validatable;

            // The validation cache supplies the unpublished time map, the unpublished shifts in
            // the period and the employee's organization used below.
            ShiftBidRequestValidationCache sbrValidationCache = sbr
                    .getValidationCacheSBR();

            ShiftBidAuction shiftBidAuction = sbr.getOptMethods()
                    .getShiftBidAuction();

            boolean isMultiShiftBlocksBidding = shiftBidAuction
                    .getIsMultiShift();
            List sbrShiftAssns = sbr.getOptMethods().getShiftAssignments();

            // Check we do not overlap any sched types
            TimeMap schedShiftAssnsTimeMap = sbrValidationCache
                    .getShiftsUnpubTimeMap();
            // A non-null event is the overlap found; its start and end become the message
            // arguments.
            Event event = RequestUtil.verifyOnBitsOverlapEvents(
                    schedShiftAssnsTimeMap, sbrShiftAssns);
            if (event != null) {
                return ValidationUtil
                        .setHardValidationResult(sbr, "SBR_OVERLAPS_SCHED_SA",
                                event.getStartTime(), event.getEndTime(),
                                m_className);
            }
            // The org-day checks below run only when the time-map check found no overlap.
            Collection schedShiftAssns = sbrValidationCache
                    .getShiftsUnpubDuringPeriod();
            Organization empOrg = sbrValidationCache.getOrg();

            // Map the org day start of each scheduled shift to the shift;
            // two scheduled shifts starting on the same org day are rejected.
            Map orgDayStartForShiftStartTimeToShiftMap = new HashMap();
            // With multi-shift bidding off, two unpublished shifts starting on the same org day are
            // treated as corrupt data and throw, rather than producing a validation result.
            for (Iterator shiftIter = schedShiftAssns.iterator(); shiftIter
                    .hasNext();) {
                ShiftAssignment shift = (ShiftAssignment) shiftIter.next();
                // Org-day start dates are the map keys, so two shifts count as the same day
                // exactly when this call returns equal Dates for them.
                Date orgDayStartForShift = TOCalcUtil.getDateForOrgDayStart(
                        empOrg, shift.getStartTime());
                if (!isMultiShiftBlocksBidding
                        && orgDayStartForShiftStartTimeToShiftMap
                        .containsKey(orgDayStartForShift))
                    throw new IllegalArgumentException(
                            "Two shifts start on the same day in the schedule: "
                                    + shift.getID()
                                    + " and "
                                    + ((ShiftAssignment) orgDayStartForShiftStartTimeToShiftMap
                                            .get(orgDayStartForShift)).getID());

                // With multi-shift on, a later shift on an already-seen day replaces the earlier
                // entry. The map is only read when multi-shift is off, so that replacement has no
                // effect.
                orgDayStartForShiftStartTimeToShiftMap.put(
                        orgDayStartForShift, shift);
            }
            // With multi-shift on, several shifts per org day are allowed, so only the time-map
            // overlap check applies.
            if (!isMultiShiftBlocksBidding) {
                for (Iterator sbrShiftIter = sbrShiftAssns.iterator(); sbrShiftIter
                        .hasNext();) {
                    ShiftAssignment sbrShift = (ShiftAssignment) sbrShiftIter
                            .next();
                    Date orgDayStartForSbrShift = TOCalcUtil
                            .getDateForOrgDayStart(empOrg, sbrShift
                                    .getStartTime());
                    // Example: a scheduled shift and a bid shift whose start times give the same
                    // org-day start Date collide here even though their hours did not overlap in
                    // the time-map check. The first such bid shift ends the scan.
                    if (orgDayStartForShiftStartTimeToShiftMap
                            .containsKey(orgDayStartForSbrShift)) {
                        ShiftAssignment schedSA = (ShiftAssignment) orgDayStartForShiftStartTimeToShiftMap
                                .get(orgDayStartForSbrShift);
                        // Arguments are the bid shift's start and end, followed by the scheduled
                        // shift's start and end.
                        return ValidationUtil
                                .setHardValidationResult(sbr,
                                        "SBR_OVERLAPS_SA_ORGDAY", sbrShift
                                                .getStartTime(), sbrShift
                                                .getEndTime(), schedSA
                                                .getStartTime(), schedSA
                                                .getEndTime(), m_className);
                    }
                }
            }

            return null;

        } finally {
            m_cat.log(m_tracePriority, "Validation Rule: " + m_className
                    + " done");
        }
    }

}
