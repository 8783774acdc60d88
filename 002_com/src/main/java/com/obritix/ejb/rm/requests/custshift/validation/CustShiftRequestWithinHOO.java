/*
 * Soft-fails a custom shift request whose requested time span conflicts with the organization's
 * hours of operation time map, which the request's validation cache holds. validate first confirms
 * a shift can be built from the request. It then wraps the request's start and end in a test event
 * and hands it, with the time map, to a request utility. A returned event marks the conflict, and
 * its start and end go into the result.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.bbm.workrules.model.TestEvent;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.io.Serializable;
import java.util.Collections;

import org.apache.log4j.Priority;

public class CustShiftRequestWithinHOO implements Validator {

    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private static final String CLASSNAME = CustShiftRequestWithinHOO.class.getName();

    private static final Category LOG = Log.initCategory(CLASSNAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.log(m_tracePriority, "Validation Rule: " + CLASSNAME + " started");
        try {
            CustShiftReq csr = (CustShiftReq) validatable;
            CustShiftValidationCache cache = (CustShiftValidationCache) csr.getValidationCache();
            TimeMap orgHooTimeMap = cache.getHOOAssignmentsTimeMap();
            ScheduleAccessManager sam = cache.getScheduleAccessManager();
            ShiftAssignment shiftAssnToCreate = cache.getNewShiftAssignToBeCreated(csr, sam);
            // The built assignment is used only for this check; the hours of operation test below
            // uses the request's own start and end.
            if (shiftAssnToCreate == null) {
                // The request's start, end and employee name become message arguments for the
                // logged hard failure.
                return ValidationUtil.setAndLogHardValidationResult(validatable,
                        "CS_CANNOT_CREATE_SHIFT", "CS_CANNOT_CREATE_SHIFT", new Serializable[] {
                                csr.getStartTime(), csr.getEndTime(),
                                cache.getEmployeeNameByID(csr.getEmployeeID()) }, CLASSNAME);
            }
            
            Event csrEvent = new TestEvent(csr.getStartTime(), csr.getEndTime());
            Event shift = RequestUtil.verifyOffBitsOverlapEvents(orgHooTimeMap, Collections.singletonList(csrEvent));
            // A null event from the helper means no conflict was found, so the request passes.
            if(shift == null){
                return null;
            }
            return ValidationUtil.setSoftValidationResult(csr, "CS_NOT_WITHIN_HOO", shift.getStartTime(), shift.getEndTime(), CLASSNAME);
        } finally {
            // Runs on every exit, including the early returns and any thrown exception, so each
            // started entry in the trace log gets a matching done entry.
            LOG.log(m_tracePriority, "Validation Rule: " + CLASSNAME + " done");
        }
    }
}
