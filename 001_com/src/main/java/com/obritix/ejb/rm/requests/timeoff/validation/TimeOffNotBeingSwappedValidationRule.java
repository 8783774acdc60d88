/*
 * Warns when a time-off choice overlaps a shift the employee would receive through a shift swap in
 * tentative, negotiation, pending or escalated status. validate loads all swap requests for the
 * request's employee once. It then runs CheckForIntersectionWithShiftSwaps for the designated
 * choice, or for each choice when none is designated. That method takes the item each qualifying
 * swap gives this employee, and setValidationResultForTimeOffNotBeingSwapped compares the item's
 * dates with the choice's dates, making a soft result on overlap.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestDAO;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class TimeOffNotBeingSwappedValidationRule implements Validator {
    private final static String m_className = TimeOffNotBeingSwappedValidationRule.class.getName();
    private final static Category m_cat = Log.initCategory(m_className);

    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;
        TORequest tor = (TORequest) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, tor));
        }

        Collection ssReqsForEmp = Collections.emptyList();
        ShiftSwapRequestDAO ssDao = new ShiftSwapRequestDAO(ShiftSwapRequest.getDetailLevelForValidation());
        // The DAO is cleaned up in finally, so it is released even when the lookup throws; the
        // exception still propagates out of validate.
        try {
            ssReqsForEmp = ssDao.getRequestsByEmployee(tor.getEmployeeID(), ShiftSwapRequest.getDetailLevelForValidation());
        }
        finally {
            ssDao.cleanUp();
        }

        TOChoice toChoice = tor.getTOChoiceForValidation();
        if (toChoice == null) {
            // Every choice is checked; the last warning found is returned.
            Iterator it = tor.getRequestChoiceList().iterator();
            while (it.hasNext()) {
                toChoice = (TOChoice) it.next();
                ValidationResult choiceResult = CheckForIntersectionWithShiftSwaps(tor, toChoice, ssReqsForEmp);
                if (choiceResult != null) {
                    result = choiceResult;
                }
            }
        }
        else {
            result = CheckForIntersectionWithShiftSwaps(tor, toChoice, ssReqsForEmp);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
        return result;
    }

    public ValidationResult CheckForIntersectionWithShiftSwaps(TORequest tor, TOChoice choice, Collection ssReqsForEmp)
            throws Exception {
        ValidationResult result = null;
        ShiftSwapRequest ssReq;
        ShiftSwapItem ssItem;

        Iterator ssReqsIter = ssReqsForEmp.iterator();
        while (ssReqsIter.hasNext()) {
            ssReq = (ShiftSwapRequest) ssReqsIter.next();
            // Swap requests in any other status are skipped and never raise a warning.
            if (!ssReq.isTentative() && !ssReq.isNegotiation()
                    && !ssReq.isPending() && !ssReq.isEscalated()) {
                continue;
            }
            // The employee may receive no item in a given swap; the null item is passed on and
            // yields no result.
            ssItem = ssReq.getShiftSwapItemRcvdByEmpID(tor.getEmployeeID());

            result = setValidationResultForTimeOffNotBeingSwapped(tor, choice, ssItem);
            // The first swap that overlaps the choice ends the scan for this choice.
            if (result != null) {
                break;
            }
        }

        return result;
    }

    // check whether the timeoff request is going to be swapped
    public ValidationResult setValidationResultForTimeOffNotBeingSwapped(TORequest tor, TOChoice choice,
                                                            ShiftSwapItem ssItem) throws Exception {
        ValidationResult result = null;
        if (ssItem == null) {
            return null;
        }

        // This is a strict overlap test, so intervals that only touch do not count. For a choice
        // from 09:00 to 12:00 and an item from 12:00 to 14:00, the item starts exactly at the
        // choice end, so before() is false and no warning is made.
        if (ssItem.getEndDate().after(choice.getStartDate()) &&
                ssItem.getStartDate().before(choice.getEndDate())) {
            // The message arguments are the employee name from the request cache, then the choice
            // dates, then the swapped item dates.
            result = ValidationUtil.setSoftValidationResult(choice, "TO_TIME_OFF_BEING_SWAPPED",
                    new Serializable[] {
                            tor.getCache().getEmployeeNameByID(),
                            choice.getStartDate(), choice.getEndDate(),
                            ssItem.getStartDate(), ssItem.getEndDate() },
                    m_className);
        }

        return result;
    }
}
