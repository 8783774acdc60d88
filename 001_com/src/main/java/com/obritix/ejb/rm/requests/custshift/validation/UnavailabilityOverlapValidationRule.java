/*
 * Checks a custom shift request against the employee's events of type 1024 in the request's period
 * and flags a soft failure on the first one that overlaps the request. The cache is asked for that
 * type and span, and then each returned event is checked again for both type and overlap.
 * Returning null means the rule passes.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.util.Collection;
import java.util.Iterator;

/**
 * Check if a custom shift request overlaps any unavailability event.
 */
public class UnavailabilityOverlapValidationRule implements Validator {
    private static final String    m_className    = UnavailabilityOverlapValidationRule.class.getName();

    private static final Category m_cat          = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        CustShiftReq csr = (CustShiftReq) validatable;
        ID empID = csr.getEmployeeID();

        // The employee ID and the request's start and end times bound the lookup. A null or empty
        // result ends the check with a pass.
        Collection overlappingEvents = csr.getCache().getEventsDuringPeriod(empID, csr.getStartTime(), csr.getEndTime(),
                1024, false);
        if (overlappingEvents == null || overlappingEvents.isEmpty()) {
            return null;
        }

        // Check each event for overlap with the request's start/end time.
        for (Iterator it = overlappingEvents.iterator(); it.hasNext();) {
            Event cal = (Event) it.next();
            if (cal == null) {
                continue;
            }

            // Only check against unavailability events.
            int eventType = cal.getEventType();
            // Each returned event is filtered here again, so the outcome holds even if the
            // collection contains events of other types.
            if (eventType != 1024) {
                continue;
            }

            // The overlap test is strict on both ends, so events that only touch the request's
            // span are ignored. For a request from 13:00 to 14:00, an event from 12:00 to 13:00
            // fails the second test because 14:00 is after 12:00 but 13:00 is not before 13:00.
            if (!(csr.getStartTime().before(cal.getEndTime()) && csr.getEndTime().after(cal.getStartTime()))) {
                continue;
            }

            // Only one soft result is produced, no matter how many events overlap.
            return ValidationUtil.setSoftValidationResult(csr, "CS_UNAVAIL_OVERLAP", m_className);
        }

        return null;
    }

}
