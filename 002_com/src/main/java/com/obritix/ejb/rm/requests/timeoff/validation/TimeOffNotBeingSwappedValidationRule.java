/*
 * Flags time-off choices that overlap a shift the employee would receive through a shift swap that
 * is still open. validate loads the employee's swap requests once and reuses that collection for
 * every adjusted choice. checkForIntersectionWithShiftSwaps filters those requests by status and
 * passes each received item to setValidationResultForTimeOffNotBeingSwapped, which does the
 * overlap test and builds a soft result. Results from all choices are merged in a
 * ValidationResultAggregator.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationResultAggregator;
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
import java.util.Iterator;

public class TimeOffNotBeingSwappedValidationRule implements Validator
{
    private static final String m_className = TimeOffNotBeingSwappedValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory( m_className );

    public ValidationResult validate( Validatable validatable ) throws Exception
    {
        ValidationResultAggregator result = new ValidationResultAggregator();
        TORequest tor = (TORequest)validatable;
        String methodName = "validate";

        if ( m_cat.isDebugEnabled() ) m_cat.debug( RmUtil.dumpEnterMethod( methodName, tor ) );
        // Fetched once before the loop, so the swap query is not repeated for each choice.
        Collection ssReqsForEmp = getRequestsByEmployee( tor.getEmployeeID() );
        for( TOChoice toChoice : tor.getTOChoicesAdjustedForValidation() )
        {
            // In group approval runs, a choice that already carries a validation result is left
            // alone and gets no further result from this rule.
            if ( tor.isRunForGroupTOBApproval()  && !toChoice.getValidationResults(true).isEmpty() )
                continue;
            result.add( checkForIntersectionWithShiftSwaps( tor, toChoice, ssReqsForEmp ) );
        }
        if ( m_cat.isDebugEnabled() ) m_cat.debug( RmUtil.dumpExitMethod( methodName, result ) );
        return( result.get() );
    }

    protected Collection getRequestsByEmployee( ID employeeID ) throws Exception
    {
        ShiftSwapRequestDAO ssDao = new ShiftSwapRequestDAO( ShiftSwapRequest.getDetailLevelForValidation() );
        // The DAO is released in the finally block, so cleanUp runs even when the query throws.
        try
        {
            return ssDao.getRequestsByEmployee( employeeID, ShiftSwapRequest.getDetailLevelForValidation() );
        }
        finally
        {
            ssDao.cleanUp();
        }
    }

    /**
     * Returns the first soft validation result for an open shift swap whose received item overlaps the choice.
     */
    public ValidationResult checkForIntersectionWithShiftSwaps( TORequest tor, TOChoice choice, Collection ssReqsForEmp )
        throws Exception
    {
        ValidationResult result = null;

        Iterator ssReqsIter = ssReqsForEmp.iterator();
        while( ssReqsIter.hasNext() )
        {
            ShiftSwapRequest ssReq = (ShiftSwapRequest) ssReqsIter.next();
            // Only tentative, negotiation, pending or escalated requests count; other statuses are
            // ignored. The first overlapping request wins and later ones are not checked. With no
            // match, or an empty collection, null is returned.
            if( ssReq.isTentative() || ssReq.isNegotiation() || ssReq.isPending() || ssReq.isEscalated() )
            {
                // This is the item this employee would receive, and it may be null; the overlap
                // test treats null as no overlap.
                ShiftSwapItem ssItem = ssReq.getShiftSwapItemRcvdByEmpID( tor.getEmployeeID());
                result =  setValidationResultForTimeOffNotBeingSwapped( tor, choice, ssItem );
                if (result != null)
                    return result;
            }
        }
        return result;
    }

    public ValidationResult setValidationResultForTimeOffNotBeingSwapped(
        TORequest tor,
        TOChoice choice,
        ShiftSwapItem ssItem )
        throws Exception
    {
        ValidationResult result = null;
        // The overlap test is strict, so ranges that only touch do not count. Example: a choice of
        // 09:00-17:00 and a received item of 17:00-21:00 give end-after-start true but
        // start-before-end false, so no result; an item of 16:00-21:00 would be flagged.
        if( (ssItem != null) &&
            (ssItem.getEndDate().after( choice.getStartDate() )) &&
            (ssItem.getStartDate().before( choice.getEndDate() )))
        {
            // The message arguments are the employee name, then the choice start and end, then the
            // swapped item's start and end, in that order.
            result = ValidationUtil.setSoftValidationResult( choice, "TO_TIME_OFF_BEING_SWAPPED",
                                               new Serializable[] { getEmployeeNameByID( tor), choice.getStartDate(), choice.getEndDate(), ssItem.getStartDate(), ssItem.getEndDate() }, m_className );
        }
        return( result );
    }

    protected String getEmployeeNameByID( TORequest tor ) throws Exception
    {
        // The name is read from the request's validation cache.
        return( tor.getCache().getEmployeeNameByID() );
    }

}
