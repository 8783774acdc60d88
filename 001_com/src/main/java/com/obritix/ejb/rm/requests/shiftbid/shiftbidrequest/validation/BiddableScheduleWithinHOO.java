/*
 * Flags shift bid request shifts that fall outside the organization's HOO. The HOO assignments
 * arrive as a TimeMap from the request's validation cache. RequestUtil.verifyOffBitsOverlapEvents
 * matches the requested shifts against that map's off bits, and the single shift it returns, or
 * null, decides the outcome.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.List;

import org.apache.log4j.Priority;

/**
 * Class that validates Biddable Schedule shifts against the organization's HOO assignments
 */
public class BiddableScheduleWithinHOO implements Validator {

    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = BiddableScheduleWithinHOO.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        // The try/finally makes the done trace appear after either return or an exception.
        try {
            ShiftBidRequest sbr = (ShiftBidRequest) validatable;
            
            ShiftBidRequestValidationCache sbrCache = sbr.getValidationCacheSBR();
            TimeMap orgHooTimeMap = sbrCache.getHOOAssignmentsTimeMap();        
            List sbrShifts = sbr.getOptMethods().getShiftAssignments();
        
            // At most one shift is returned, so a request with several shifts outside HOO still
            // reports only one of them.
            Event shift = RequestUtil.verifyOffBitsOverlapEvents(orgHooTimeMap, sbrShifts);
        
            if (shift == null) {
                return null;
            }
            // A hit produces a soft result, unlike the hard results of the holiday and schedule
            // overlap rules, with the shift's start and end as message arguments.
            ValidationResult result = ValidationUtil.setSoftValidationResult(sbr,"SBR_SA_NOT_WITHIN_HOO",shift.getStartTime(),shift.getEndTime(),m_className);
        
            return result;
        } finally {
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
