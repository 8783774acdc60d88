/*
 * Checks a shift bid request's requested shifts against the bidder's min/max hour work rule. The
 * request's date range and organization come from its validation cache. The employee work rule
 * manager supplies the bidder's min/max hour assignments for that range, and RequestUtil picks the
 * one that overlaps it. ShiftsUtil then reports conflicts between the requested shifts and that
 * assignment's minimum and maximum minutes. No assignment or no conflict gives null, while
 * conflicts become a soft result, and start and done trace lines bracket every run, including
 * early returns and exceptions.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Priority;

public class AgentSchedCompliesWithMinMaxHours implements Validator {

    /**
     * The trace priority is taken from RequestUtil, so each of these rules logs its start and done
     * lines at the same level.
     */
    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = AgentSchedCompliesWithMinMaxHours.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
    	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
            ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
            List shiftAssns = sbReq.getOptMethods().getShiftAssignments();
            ShiftBidRequestValidationCache sbReqValCache = sbReq.getValidationCacheSBR();
            TimeRange sbReqTimeRange = sbReqValCache.getDateRange();
    
            EmpWorkRuleManager empWorkRuleMgr = WfmManagerFactory.getEmpWorkRuleManager();
    
            ID bidderEmpID = sbReq.getEmployeeID();
    
            Date reqTimeRangeEnd = sbReqTimeRange.getEndDate();
            Date reqTimeRangeStart = sbReqTimeRange.getStartDate();
    
            // The same start and end are later passed to the overlap lookup and to the conflict
            // check, so all three steps look at one window.
            Collection minMaxAssns = empWorkRuleMgr.getMinMaxHourAssignments(bidderEmpID, reqTimeRangeStart,
                                                                             reqTimeRangeEnd);
            if (minMaxAssns == null || minMaxAssns.isEmpty()) {
                return null;
            }
    
            //There can be only one min max hour assignment overlapping the time range of the request 
            WorkResourceMinMaxHour wrMinMaxHour = RequestUtil.getMinMaxHourAssnOverlappingTimeRange(minMaxAssns, reqTimeRangeStart,
                                                                                                    reqTimeRangeEnd);
            // A non-empty list with no assignment overlapping the window is treated as an error
            // rather than a pass. The exception carries the request ID and both ends of the
            // window.
            if (wrMinMaxHour == null) {
                throw new RuntimeException("No min/max hour assignments found: ID,starttime, endttime = " + sbReq.getID() + ','
                        + reqTimeRangeStart + ',' + reqTimeRangeEnd);
            }
    
            Collection minMaxResults = ShiftsUtil.getMinMaxHourConflicts(shiftAssns, wrMinMaxHour.getMinMinutes(),
                                                                         wrMinMaxHour.getMaxMinutes(), reqTimeRangeStart, reqTimeRangeEnd, sbReqValCache.getOrg());
    
            if (minMaxResults == null || minMaxResults.isEmpty()) {
                return null;
            }
    
            ShiftsConflict conflict;
            ValidationResult result = null;
    
            // Every conflict goes through setSoftValidationResult, but result is overwritten on
            // each pass, so with conflicts A and B only the value returned for B is handed back.
            for (Iterator minMaxResultsIter = minMaxResults.iterator(); minMaxResultsIter.hasNext();) {
                conflict = (ShiftsConflict) minMaxResultsIter.next();
                result = ValidationUtil.setSoftValidationResult(validatable,"NONLOCALIZED_MESSAGE",conflict,m_className);
            }
            return result;
        } finally {
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
