/*
 * Hard check that the shifts named in a swap request exist in the schedule. validate first
 * requires at least two items, then, for one-way swaps, exactly two items of differing shift
 * types. Finally it looks up each item of type "shift" in the published schedule and, when the
 * request is not tentative, in the unpublished one. The request's cache is stored in m_vc at the
 * start of validate and used by every later step for lookups and employee names. The first failing
 * check returns its result and stops the run.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShiftExistValidationRule
        implements Validator
{
    private static Category m_cat = Log.initCategory(ShiftExistValidationRule.class.getName());
    /**
     * validate replaces this from the request, overwriting any cache given through
     * setShiftSwapValidationCache. A direct caller of validateSwapAndTimeOffSSItems must set it
     * first.
     */
    private ShiftSwapValidationCache m_vc = null;

    public ShiftExistValidationRule()
    {
    }

    void setShiftSwapValidationCache(ShiftSwapValidationCache cache)
    {
        m_vc = cache;
    }

    protected boolean isAdvancedRMLicense()
    {
        return LicenseUtil.isAdvancedRMLicense();
    }

    public ValidationResult validate(Validatable validatable)
        throws Exception
    {
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        String methodName = "validate";
        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        m_vc = (ShiftSwapValidationCache)ssr.getValidationCache();
        m_vc.getOrg().getID();
        List items = ssr.getShiftSwapItems();
        int itemsSize = items.size();
        // Each check returns null when it passes, so a non-null value ends validation at once with
        // that result.
        ValidationResult result = validateNoOfItems(validatable, itemsSize);
        if(result != null)
            return result;
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        if(ssr.isOneWay())
        {
            result = validateOneWaySwapItems(validatable, items, itemsSize);
            if(result != null)
                return result;
        }
        result = validateSwapAndTimeOffSSItems(validatable, items, sam);
        if(result != null)
            return result;
        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        return null;
    }

    private ValidationResult validateNoOfItems(Validatable validatable, int itemsSize)
    {
        // A count of 0 or 1 fails, and the count is passed as the message parameter.
        if(itemsSize < 2)
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_TOO_FEW_ITEMS", new Serializable[] {
                new Integer(itemsSize)
            });
        else
            return null;
    }

    private ValidationResult validateOneWaySwapItems(Validatable validatable, List items, int itemsSize)
        throws Exception
    {
        // One-way swaps need exactly two items, and the two shift types must differ.
        if(itemsSize != 2)
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_ITEMSIZE_ONEWAY", new Serializable[] {
                new Integer(itemsSize)
            });
        ShiftSwapItem item1 = (ShiftSwapItem)items.get(0);
        ShiftSwapItem item2 = (ShiftSwapItem)items.get(1);
        if(item1.getShiftType().equals(item2.getShiftType()))
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_ONEWAY", new Serializable[] {
                m_vc.getEmployeeNameByID(item1.getEmployeeID()), item1.getShiftType(), m_vc.getEmployeeNameByID(item2.getEmployeeID()), item2.getShiftType()
            });
        else
            return null;
    }

    ValidationResult validateSwapAndTimeOffSSItems(Validatable validatable, Collection items, ScheduleAccessManager sam)
        throws Exception
    {
        ShiftSwapRequest ssReq = (ShiftSwapRequest)validatable;
        boolean isTentative = ssReq.isTentative();
        // Items whose type is not "shift" pass through the loop with no check.
        for(Iterator itrItems = items.iterator(); itrItems.hasNext();)
        {
            ShiftSwapItem item = (ShiftSwapItem)itrItems.next();
            String swapItemType = item.getShiftType();
            // The published shift is always fetched. The unpublished one is fetched only when the
            // request is not tentative, which is also the only case in which it is checked below.
            ShiftAssignment pubShift = m_vc.getShiftAssignForSSItem(item, sam, true, !item.getIsPartial());
            ShiftAssignment unpubShift = null;
            if(!isTentative)
                unpubShift = m_vc.getShiftAssignForSSItem(item, sam, false, !item.getIsPartial());
            if(swapItemType.equals("shift"))
            {
                if(item.getIsPartial())
                {
                    // A partial item is tested for lying inside the published shift, using the
                    // shift's end as rounded up by snapTo15. For example, a shift ending at 17:07
                    // is tested with 17:15 as its end.
                    if(pubShift == null || !TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), pubShift.getStartTime(), snapTo15(pubShift.getEndTime())))
                        return setHardValidationResult(validatable, "SS_PARTIAL_SHIFT_DOES_NOT_EXIST_IN_PUB", new Serializable[] {
                            m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate()
                        });
                } else
                if(pubShift == null || !item.equalsShift(pubShift))
                {
                    // A whole-shift item must match the published shift. For tentative requests,
                    // setApprove becomes true as soon as any other item has a published shift, and
                    // it is recorded on the hard result.
                    boolean setApprove = false;
                    if(isTentative)
                    {
                        List itemList = ssReq.getShiftSwapItems();
                        for(Iterator itrItems1 = itemList.iterator(); itrItems1.hasNext();)
                        {
                            ShiftSwapItem item1 = (ShiftSwapItem)itrItems1.next();
                            if(item1.equals(item))
                                continue;
                            // This reassigns pubShift, but the method returns right after, so the
                            // reassignment does not affect later items.
                            pubShift = ShiftSwapRequestUtil.getShiftAssignForSSItem(item1, true, !item1.getIsPartial(), false, sam, ssReq.getCache(), false);
                            if(pubShift == null)
                                continue;
                            setApprove = true;
                            break;
                        }

                    }
                    ValidationResult result = setHardValidationResult(validatable, "SS_SHIFT_DOES_NOT_EXIST_IN_PUB", new Serializable[] {
                        m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate()
                    });
                    result.setApprove(setApprove);
                    return result;
                }
                // Tentative requests are checked against the published schedule only.
                if(isTentative)
                    continue;
                if(item.getIsPartial())
                {
                    // This applies the same containment test as for the published shift, now
                    // against the unpublished one; a partial item that passes skips the
                    // whole-shift comparison below.
                    if(unpubShift == null || !TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), unpubShift.getStartTime(), snapTo15(unpubShift.getEndTime())))
                        return setHardValidationResult(validatable, "SS_SHIFT_PARTIAL_DOES_NOT_EXIST_IN_UNPUB", new Serializable[] {
                            m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate()
                        });
                    continue;
                }
                if(unpubShift == null || !item.equalsShift(unpubShift))
                    return setHardValidationResult(validatable, "SS_SHIFT_DOES_NOT_EXIST_IN_UNPUB", new Serializable[] {
                        m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate()
                    });
            }
        }

        return null;
    }

    private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, Serializable parms[])
    {
        // The class name recorded is the runtime class, so a subclass reports its own name.
        return ValidationUtil.setHardValidationResult(validatable, msgKey, parms, getClass().getName());
    }

    // Rounds the time up to the next quarter hour (GMT).
    private Date snapTo15(Date date)
    {
        if(date == null)
            return null;
        // Calendar fields 13, 14, 12 and 11 are SECOND, MILLISECOND, MINUTE and HOUR_OF_DAY, all
        // worked in GMT.
        Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        cal.setTime(date);
        cal.set(13, 0);
        cal.set(14, 0);
        int minute = cal.get(12);
        // On a quarter hour the original date is returned with its seconds intact, so 10:30:20
        // comes back unchanged.
        if(minute % 15 == 0)
            return date;
        // Minutes 1–14 go to 15, 16–29 to 30 and 31–44 to 45; for example, 9:07 becomes 9:15.
        if(minute <= 15)
            minute = 15;
        else
        if(minute <= 30)
            minute = 30;
        else
        if(minute <= 45)
        {
            minute = 45;
        } else
        {
            // Minutes 46–59 roll into the next hour, so 9:50 becomes 10:00. cal.add also carries
            // into the next day after 23:45.
            minute = 0;
            cal.add(11, 1);
        }
        cal.set(12, minute);
        return cal.getTime();
    }
}
