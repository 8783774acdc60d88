/*
 * Checks a custom shift request against the events its cache returns for it and flags a soft
 * failure when any event of type 512 overlaps the request's time span. Returning null means the
 * rule found nothing to report.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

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
 * Check if a custom shift request overlaps any time-off event.
 */
public class TimeOffOverlapValidationRule implements Validator {
    private static final String    m_className    = TimeOffOverlapValidationRule.class.getName();

    private static final Category m_cat          = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        CustShiftReq csr = (CustShiftReq) validatable;
        csr.getEmployeeID();

        // The null second argument is passed through as is. A null or empty collection means there
        // is nothing to compare, so the rule passes.
        Collection pubOverlappingEvents = csr.getCache().getEventsDuringPeriodFromDB(csr, null);
        if (pubOverlappingEvents == null || pubOverlappingEvents.isEmpty()) {
            return null;
        }

        // Check each event for overlap with the request's start/end time.
        for (Iterator it = pubOverlappingEvents.iterator(); it.hasNext();) {
            Event cal = (Event) it.next();
            if (cal == null) {
                continue;
            }

            // Only check against time-off events.
            int eventType = cal.getEventType();
            if (eventType != 512) {
                continue;
            }

            // Skip events that don't overlap the request
            if (!(csr.getStartTime().before(cal.getEndTime()) && csr.getEndTime().after(cal.getStartTime()))) {
                continue;
            }

            // The first overlapping event decides the result, and any remaining events are not
            // examined.
            return ValidationUtil.setSoftValidationResult(csr, "CS_TIMEOFF_OVERLAP", m_className);
        }

        return null;
    }

}
