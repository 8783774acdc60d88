/*
 * Fails a shift bid request when a requested shift falls in holiday non-working time. The holiday
 * non-working TimeMap is taken prebuilt from the request's validation cache.
 * RequestUtil.verifyOnBitsContainEvents matches the request's shift assignments against it and
 * returns one offending event or null.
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

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Priority;

public class BiddableSchedOrgHolidayNoOverlapHV implements Validator {

	private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

	private final static String m_className = BiddableSchedOrgHolidayNoOverlapHV.class.getName();

	private final static Category m_cat = Log.initCategory(m_className);

	@Override
	public ValidationResult validate(Validatable validatable) throws Exception {
    	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
        ShiftBidRequest sbr = (ShiftBidRequest) validatable;
        ShiftBidRequestValidationCache sbrCache = sbr.getValidationCacheSBR();
        TimeMap holsNonWorkingTimeMap = sbrCache.getHolidaysNonWorkingTimeMap();
        List shiftAssns = sbr.getOptMethods().getShiftAssignments();

        // Only a single event comes back, so the result identifies just one offending shift even
        // when several fall on holidays.
        Event event = RequestUtil.verifyOnBitsContainEvents(holsNonWorkingTimeMap, shiftAssns);

        // Null means no requested shift met holiday non-working time, and the rule passes.
        if (event == null) {
            return null;
        }
        // A hit is a hard result, unlike the soft result of the HOO check, and its only message
        // argument is the event's ID.
        ValidationResult result = ValidationUtil.setAndLogHardValidationResult(sbr,"SBR_SA_OVERLAPS_NONWORKING_HOL","SBR_SA_OVERLAPS_NONWORKING_HOL",
        			new Serializable[]{event.getID()},m_className);

        return result;
        } finally {
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
