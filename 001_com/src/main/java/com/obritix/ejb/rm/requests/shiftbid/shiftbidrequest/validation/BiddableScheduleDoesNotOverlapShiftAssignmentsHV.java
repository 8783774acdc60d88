/*
 * Rejects a shift bid request whose shifts clash with the bidder's unpublished scheduled shifts,
 * in two stages that both read the request's validation cache. First the scheduled shifts' TimeMap
 * is matched against the requested shifts, and the first overlapping event gives a hard result
 * with its times. Then each scheduled shift is keyed by the start of the org day it begins in. A
 * requested shift beginning on any keyed org day gives a hard result naming both shifts' times.
 * Null is returned only if both stages find nothing.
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
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

public class BiddableScheduleDoesNotOverlapShiftAssignmentsHV implements Validator {

	private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

	private final static String m_className = BiddableScheduleDoesNotOverlapShiftAssignmentsHV.class.getName();

	private final static Category m_cat = Log.initCategory(m_className);

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
    	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
        ShiftBidRequest sbr = (ShiftBidRequest) validatable;
        ShiftBidRequestValidationCache sbrValidationCache = sbr.getValidationCacheSBR();
        List sbrShiftAssns = sbr.getOptMethods().getShiftAssignments();
        TimeMap schedShiftAssnsTimeMap = sbrValidationCache.getShiftsUnpubTimeMap();

        Event event = RequestUtil.verifyOnBitsOverlapEvents(schedShiftAssnsTimeMap, sbrShiftAssns);
        if (event != null) {
            ValidationResult result = ValidationUtil.setHardValidationResult(sbr,"SBR_OVERLAPS_SCHED_SA",event.getStartTime(),event.getEndTime(),m_className);

            return result;
        }

        //a requested shift must not start on an org day that already has a scheduled shift
        Collection schedShiftAssns = sbrValidationCache.getShiftsUnpubDuringPeriod();
        Organization empOrg = sbrValidationCache.getOrg();

        // Keys are org-day starts computed by TOCalcUtil for the employee's organization, the same
        // rule later applied to the requested shifts.
        Map orgDayStartForShiftStartTimeToShiftMap = new HashMap();
        for(Iterator shiftIter = schedShiftAssns.iterator(); shiftIter.hasNext();){
            ShiftAssignment shift = (ShiftAssignment)shiftIter.next();
            Date orgDayStartForShift = TOCalcUtil.getDateForOrgDayStart(empOrg,shift.getStartTime());
            // A second scheduled shift on an org day that is already keyed aborts the whole
            // validation with an exception naming both shift IDs, instead of keeping one and
            // overwriting the other.
            if(orgDayStartForShiftStartTimeToShiftMap.containsKey(orgDayStartForShift)){
                //shouldn't have shifts that start on same orgday
                throw new IllegalArgumentException("Two shifts start on the same day in the schedule: "+shift.getID()+" and " + ((ShiftAssignment)orgDayStartForShiftStartTimeToShiftMap.get(orgDayStartForShift)).getID());
            }
            orgDayStartForShiftStartTimeToShiftMap.put(orgDayStartForShift,shift);
        }

        // This stage catches clashes the TimeMap stage cannot. Shifts from 08:00 to 12:00 and from
        // 17:00 to 21:00 never overlap, yet if both begin in one org day they map to one key and
        // fail here.
        for(Iterator sbrShiftIter = sbrShiftAssns.iterator(); sbrShiftIter.hasNext();){
            ShiftAssignment sbrShift = (ShiftAssignment)sbrShiftIter.next();
            Date orgDayStartForSbrShift = TOCalcUtil.getDateForOrgDayStart(empOrg,sbrShift.getStartTime());
            if(orgDayStartForShiftStartTimeToShiftMap.containsKey(orgDayStartForSbrShift)){
                ShiftAssignment schedSA = (ShiftAssignment)orgDayStartForShiftStartTimeToShiftMap.get(orgDayStartForSbrShift);
                // Only the first requested shift found on a taken org day is reported. The result
                // lists its start and end, then the scheduled shift's start and end.
                ValidationResult result = ValidationUtil.setHardValidationResult(sbr,"SBR_OVERLAPS_SA_ORGDAY",sbrShift.getStartTime(),sbrShift.getEndTime(),schedSA.getStartTime(),schedSA.getEndTime(),m_className);
                return result;
            }
        }
        return null; } finally {
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }

}
