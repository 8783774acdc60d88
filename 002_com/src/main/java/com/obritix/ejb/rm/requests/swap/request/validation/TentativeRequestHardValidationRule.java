/*
 * Validates tentative swaps in which neither item is partial. It first requires a swapped shift on
 * the same org day for each item, then requires that no calendar events of a given kind exist over
 * each outgoing item. The first failure found is returned as a hard result, and later checks are
 * not run. Non-tentative requests and swaps with a partial item return null with no schedule
 * access.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class TentativeRequestHardValidationRule implements Validator
{

    private static final String m_className = TentativeRequestHardValidationRule.class.getName();

    private static final Category m_cat = Log.initCategory(m_className);

    public TentativeRequestHardValidationRule()
    {
    }

    public ValidationResult validate(Validatable validatable)
        throws Exception
    {
        String methodName = "validate";

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName,validatable));
        }

        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        // Assumes the request holds at least two swap items.
        ShiftSwapItem ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1);

        //For full swapped request
        if(ssr.isTentative() && !ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

            //Verify Swapped Shift Exists
            ValidationResult result = null;
            result = checkIfSwappedShiftsExist(ssr,sam);
            if(result != null)
            {
                return result;
            }

            result = checkIfEventsExistDuringOrigShifts(ssr,sam);
            if(result != null)
            {
                return result;
            }
        }

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return null;
    }

    /**
     * Walks exactly two items and expects the array to hold at least two entries in the same order
     * as the items. It stops at the first missing shift.
     */
    protected ValidationResult checkIfSwappedShiftsExist(ShiftSwapRequest ssr,ScheduleAccessManager sam)
        throws Exception
    {
        ValidationResult result = null;
        ShiftAssignment[] swappedShiftAssigns = ssr.getCache().getSwappedShiftAssignsForReqSameOrgDay(false,sam);

        List ssItems = ssr.getShiftSwapItems();

        for(int i=0;i<2;i++)
        {
            result = verifySwappedShiftExists(ssr,(ShiftSwapItem)ssItems.get(i),swappedShiftAssigns[i]);
            if(result != null)
            {
                return result;
            }
        }
        return result;
    }

    /**
     * Checks every item in list order and returns the first violation. For each outgoing index,
     * the incoming index is the previous one, wrapping around the list: with two items, index 0
     * pairs with 1 and index 1 pairs with 0.
     */
    protected ValidationResult checkIfEventsExistDuringOrigShifts(ShiftSwapRequest ssr,ScheduleAccessManager sam)
        throws Exception
    {
        ValidationResult result = null;
        ssr.getCache().getShiftAssignsForReqSameOrgDay(false,sam);
        List ssItemsList = ssr.getShiftSwapItems();
        int ssItemsSize = ssItemsList.size();

        for (int outIdx = 0; outIdx < ssItemsSize; outIdx++)
        {
            ShiftSwapItem ssItemOut = (ShiftSwapItem)ssItemsList.get(outIdx);
            int itemInIndex = (outIdx - 1 + ssItemsSize) % ssItemsSize;
            ShiftSwapItem ssItemIn = (ShiftSwapItem)ssItemsList.get(itemInIndex);

            // Looks up the calendar event assignments for the outgoing item through the request
            // cache, with the shown argument values.
            Collection unavails = ssr.getCache().getCalEventAssignsForSSItem(ssItemOut,1024, false, sam);

            result = verifyNoUnavailsExist(ssr,ssItemOut,unavails);
            if(result != null)
            {
                return result;
            }
        }
        return result;
    }

    /**
     * Only items whose swap type is shift require a swapped shift. The message arguments are the
     * item's start, end, employee ID and item ID, and the same key is passed for both key
     * parameters.
     */
    protected ValidationResult verifySwappedShiftExists(Validatable ssr, ShiftSwapItem ssItem,ShiftAssignment swappedShift)
    {
        ValidationResult result = null;
        if(ssItem.isSwapTypeShift() && swappedShift == null)
        {
            result = ValidationUtil.setAndLogHardValidationResult(ssr,
                    "SS_SHIFTNOTFOUND_FOR_SSITEM", "SS_SHIFTNOTFOUND_FOR_SSITEM",
                    new Serializable[]
                    {
                            ssItem.getStartDate(),ssItem.getEndDate(),
                            ssItem.getEmployeeID(),ssItem.getID()
                    },m_className);

            return result;
        }
        return result;
    }

    /**
     * Fails when a shift-type outgoing item has a shift starting on its org day that does not
     * match the incoming item exactly. A null shift passes.
     */
    protected ValidationResult verifyNoShiftExistsOrShiftAligned(Validatable ssr, ShiftSwapItem ssItemOut, ShiftAssignment shiftStartingDuringSSItemOutOrgDay, ShiftSwapItem ssItemIn)
    {
        ValidationResult result = null;
        if(ssItemOut.isSwapTypeShift() && shiftStartingDuringSSItemOutOrgDay != null && !shiftAlignsWithSSItem(shiftStartingDuringSSItemOutOrgDay, ssItemIn))
        {
            result = ValidationUtil.setAndLogHardValidationResult(ssr,
                    "SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
                    "SS_SHIFTFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
                    new Serializable[]
                    {
                            ssItemOut.getStartDate(),ssItemOut.getEndDate(),
                            ssItemOut.getEmployeeID(),ssItemOut.getID()
                    },m_className);

            return result;
        }
        return result;
    }

    /**
     * Reads the item's shift type string, unlike the sibling checks, which use isSwapTypeShift. A
     * null or empty collection passes.
     */
    protected ValidationResult verifyNoUnavailsExist(Validatable ssr, ShiftSwapItem ssItem, Collection unavails)
    {
        ValidationResult result = null;
        if(ssItem.getShiftType().equals("shift") && unavails != null && !unavails.isEmpty())
        {
            result = ValidationUtil.setAndLogHardValidationResult(ssr,
                    "SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
                    "SS_UNAVAILSFOUND_FOR_SSITEM_AT_LOC_BEFORESWAP",
                    new Serializable[]
                    {
                            ssItem.getStartDate(),ssItem.getEndDate(),
                            ssItem.getEmployeeID(),ssItem.getID()
                    },m_className);

            return result;
        }
        return result;
    }

    /**
     * Both ends must be equal. A shift from 08:00 to 16:00 does not align with an item from 08:00
     * to 16:30.
     */
    protected boolean shiftAlignsWithSSItem(ShiftAssignment shift, ShiftSwapItem ssItem)
    {
        return (shift.getStartTime().equals(ssItem.getStartDate())
                && shift.getEndTime().equals(ssItem.getEndDate()));
    }

}
