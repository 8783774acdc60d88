/*
 * Soft check that every employee in a two-way swap gives up the same amount of paid time. validate
 * stores the request's cache in m_vc, skips one-way swaps, then compares each later item's paid
 * milliseconds against the first item's. calculatePaidHours uses that stored cache to find each
 * item's shift, so it can only run after validate has set m_vc.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SamePaidHoursValidationRule
        implements Validator
{
    private static final String CLASSNAME = SamePaidHoursValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASSNAME);
    /**
     * Reassigned on every validate call and read by calculatePaidHours.
     */
    private ShiftSwapValidationCache m_vc;

    public SamePaidHoursValidationRule()
    {
    }

    public ValidationResult validate(Validatable validatable)
        throws Exception
    {
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        String methodName = "validate";
        if(LOG.isDebugEnabled())
            LOG.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        ValidationResult result = null;
        m_vc = (ShiftSwapValidationCache)ssr.getValidationCache();
        // One-way swaps return null before any shift lookup.
        if(ssr.getSwapType().equals("one-way"))
            return result;
        List items = ssr.getShiftSwapItems();
        Iterator itrItems = items.iterator();
        // At least one item is needed here; an empty list makes next() throw
        // NoSuchElementException.
        ShiftSwapItem itemFirst = (ShiftSwapItem)itrItems.next();
        long paidTimeInMsFirst = calculatePaidHours(itemFirst);
        while(itrItems.hasNext())
        {
            ShiftSwapItem itemNext = (ShiftSwapItem)itrItems.next();
            long paidTimeInMsNext = calculatePaidHours(itemNext);
            // Each item is compared only with the first, not with its neighbour. A later mismatch
            // overwrites an earlier result, so the last mismatching item is the one reported.
            if(paidTimeInMsFirst != paidTimeInMsNext)
            {
                // Hours shown are milliseconds divided by 3,600,000; for example, 27,000,000 ms
                // becomes 7.5.
                result = ValidationUtil.setSoftValidationResult(validatable, "SS_SAME_PAIDHOURS", new Serializable[] {
                    m_vc.getEmployeeNameByID(itemFirst.getEmployeeID()), (double)paidTimeInMsFirst / 3600000D + "", m_vc.getEmployeeNameByID(itemNext.getEmployeeID()), (double)paidTimeInMsNext / 3600000D + ""
                }, CLASSNAME);
                LOG.debug("Paid hours mismatch: paidTimeInMsFirst, paidTimeInMsNext: " + RmUtil.dumpCommaSeparated(new Object[] {
                    new Long(paidTimeInMsFirst), new Long(paidTimeInMsNext)
                }));
            }
        }

        if(LOG.isDebugEnabled())
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        return result;
    }

    private long calculatePaidHours(ShiftSwapItem item)
        throws Exception
    {
        // A missing shift is a hard failure, thrown as an exception rather than returned as a
        // result, and it carries the item's dates, employee and ID.
        ShiftAssignment shiftAssignment = m_vc.getShiftAssignForShiftSwapItem(item, true, null);
        if(shiftAssignment == null)
            throw RequestUtil.createAndLogRmHardValidationException("SS_SHIFTNOTFOUND_FOR_SSITEM", "SS_SHIFTNOTFOUND_FOR_SSITEM", new Object[] {
                item.getStartDate(), item.getEndDate(), item.getEmployeeID(), item.getID()
            }, LOG);
        return ShiftSwapRequestUtil.getPaidTimeInShiftAssignment(shiftAssignment);
    }
}
