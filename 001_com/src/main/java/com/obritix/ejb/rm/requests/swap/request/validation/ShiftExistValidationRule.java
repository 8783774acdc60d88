/*
 * Checks that a shift swap request refers to schedule entries that really exist, returning a hard
 * validation result on the first failure and null when every check passes. validate loads the
 * cache from the request and then runs three checks in order, stopping at the first non-null
 * result: the item count, the one-way item pair (only for one-way requests), and each item against
 * the schedule. The last check looks up each item's assignment in the published schedule and,
 * unless the request is tentative, also in the unpublished one. It expects a matching shift for
 * shift items and no assignment for time-off items. snapTo15 rounds a shift's end up to a quarter
 * hour before partial items are tested against it.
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
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShiftExistValidationRule implements Validator {

    private static Category m_cat = Log.initCategory(ShiftExistValidationRule.class.getName());

    /**
     * All checks read employee names and shift assignments through this cache. validate overwrites
     * it from the request, so a cache passed to setShiftSwapValidationCache lasts only until
     * validate runs.
     */
    private ShiftSwapValidationCache m_vc = null;

    void setShiftSwapValidationCache(ShiftSwapValidationCache cache) {
        m_vc = cache;
    }

    public ValidationResult validate(Validatable validatable) throws Exception {

        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;

        String methodName = "validate";

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }

        m_vc = (ShiftSwapValidationCache) ssr.getValidationCache();

        List items = ssr.getShiftSwapItems();

        int itemsSize = items.size();

        // Each check returns at once on failure, so only the first failure is ever reported.
        ValidationResult result = validateNoOfItems(validatable, itemsSize);
        if (result != null) {
            return result;
        }

        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        // One-way requests must have exactly two items of different types. Other requests skip
        // this check.
        if (ssr.isOneWay()) {

            result = validateOneWaySwapItems(validatable, items, itemsSize);
            if (result != null) {
                return result;
            }
        }

        // Validate Swap SS items & Time Off SS Items
        result = validateSwapAndTimeOffSSItems(validatable, items, sam);
        if (result != null) {
            return result;
        }

        // Reached only when every check passed, because every failure returns earlier without
        // logging the exit.
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }

        return null;
    }

    private ValidationResult validateNoOfItems(Validatable validatable, int itemsSize) {

        // Zero or one item fails with the count as the parameter; for example, a single item gives
        // SS_SHIFT_EXIST_TOO_FEW_ITEMS with 1.
        if (itemsSize < 2) {
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_TOO_FEW_ITEMS", new Serializable[]{ new Integer(itemsSize) });
        }

        return null;
    }

    private ValidationResult validateOneWaySwapItems(Validatable validatable, List items, int itemsSize) throws Exception {

        if (itemsSize != 2) {
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_ITEMSIZE_ONEWAY", new Serializable[]{ new Integer(itemsSize) });
        }

        ShiftSwapItem item1 = (ShiftSwapItem) items.get(0);
        ShiftSwapItem item2 = (ShiftSwapItem) items.get(1);

        // Two items of equal type fail, and the message names both employees with their types.
        if (item1.getShiftType().equals(item2.getShiftType())) {
            return setHardValidationResult(validatable, "SS_SHIFT_EXIST_ONEWAY",
                    new Serializable[]{
                            m_vc.getEmployeeNameByID(item1.getEmployeeID()), item1.getShiftType(),
                            m_vc.getEmployeeNameByID(item2.getEmployeeID()), item2.getShiftType()
                    });
        }

        return null;
    }

    protected ValidationResult validateSwapAndTimeOffSSItems(Validatable validatable,
                                                             Collection items, ScheduleAccessManager sam) throws Exception {

        ShiftSwapRequest ssReq = (ShiftSwapRequest) validatable;
        boolean isTentative = ssReq.isTentative();

        for (Iterator itrItems = items.iterator(); itrItems.hasNext();) {
            ShiftSwapItem item = (ShiftSwapItem) itrItems.next();
            String swapItemType = item.getShiftType();

            // The published lookup runs for every item, and its third argument is true only for
            // non-partial items.
            ShiftAssignment pubShift = m_vc.getShiftAssignForSSItem(item, true, !item.getIsPartial(), sam);
            
            ShiftAssignment unpubShift = null;

            // Tentative requests skip the unpublished lookup and leave unpubShift null. Every
            // later use of unpubShift is guarded by a test of isTentative.
            if (!isTentative)
                unpubShift = m_vc.getShiftAssignForSSItem(item, false, !item.getIsPartial(), sam);

            if (swapItemType.equals("shift")) {

                if (item.getIsPartial()) {

                    // A partial item is tested with TimePeriodUtil.inside against the published
                    // shift's span, with the shift end raised by snapTo15. For example, a shift
                    // ending at 10:20 is compared as ending at 10:30.
                    if (pubShift == null ||
                            !TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), pubShift.getStartTime(), snapTo15(pubShift.getEndTime()))) {

                        /*
                            * Partial flag is true but the shift doesn't exist in pub.
                            * Hence throw corresponding validation result
                            */

                        return setHardValidationResult(validatable, "SS_PARTIAL_SHIFT_DOES_NOT_EXIST_IN_PUB",
                            new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });
                    }

                } else if (pubShift == null || !item.equalsShift(pubShift)) {
                    /*
                            * [No Partial] Shift doesn't exist.Hence adding corresponding
                            * validation result
                            */
                    boolean setApprove = false;

                    // For a tentative request, the other items are searched for a published shift
                    // through the request's own cache. If any has one, the failure below carries
                    // approve set true, otherwise false. pubShift is reassigned here but not read
                    // again before the return.
                    if (isTentative) {

                        List itemList = ssReq.getShiftSwapItems();

                        for (Iterator itrItems1 = itemList.iterator(); itrItems1.hasNext();) {
                            ShiftSwapItem item1 = (ShiftSwapItem) itrItems1.next();

                            if (!item1.equals(item)) {

                                pubShift = ShiftSwapRequestUtil.getShiftAssignForSSItem(item1,
                                        true, !item1.getIsPartial(), false, sam, ssReq.getCache(), false);

                                if (pubShift != null) {
                                    setApprove = true;
                                    break;
                                }
                            }
                        }
                    }

                    ValidationResult result = setHardValidationResult(validatable, "SS_SHIFT_DOES_NOT_EXIST_IN_PUB",
                            new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });

                    // Any non-partial shift missing from the published schedule returns here, so
                    // later items are never checked.
                    result.setApprove(setApprove);

                    return result;

                }

                // The unpublished checks repeat the published ones for non-tentative requests.
                // They run only after the published check has passed.
                if (!isTentative) {

                    if (item.getIsPartial()) {

                        if (unpubShift == null ||
                                !TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), unpubShift.getStartTime(), snapTo15(unpubShift.getEndTime()))) {

                            /*
                                    * Partial is true where as ShiftAssign doesn't
                                    * exist in UnPub.Hence adding
                                    * corresponding Validation result
                                    */
                            return setHardValidationResult(validatable, "SS_SHIFT_PARTIAL_DOES_NOT_EXIST_IN_UNPUB",
                                    new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });
                        }
                    } else if (unpubShift == null || !item.equalsShift(unpubShift)) {
                        /*
                                * [No Partial] Shift Assignment not found in UnPub
                                *
                                * throw corresponding validation result
                                */
                        return setHardValidationResult(validatable, "SS_SHIFT_DOES_NOT_EXIST_IN_UNPUB",
                                new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });
                    }
                }

            } else if (swapItemType.equals("time-off")) {

                // A time-off item must have no assignment. A published one always fails, and an
                // unpublished one fails only for non-tentative requests. Items of any other type
                // pass unchecked.
                if (pubShift != null) {
                    return setHardValidationResult(validatable, "SS_SHIFT_EXIST_IN_PUB",
                            new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });
                } else if (!isTentative && unpubShift != null) {
                    return setHardValidationResult(validatable, "SS_SHIFT_EXIST_IN_UNPUB",
                            new Serializable[]{ m_vc.getEmployeeNameByID(item.getEmployeeID()), item.getStartDate(), item.getEndDate() });
                }
            }
        }
        return null;
    }

    private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, Serializable[] parms) {

        // The result is tagged with the runtime class name, so a subclass reports its own name.
        return ValidationUtil.setHardValidationResult(validatable, msgKey, parms,
                getClass().getName());
    }

    // Rounds the time up to the next quarter hour (GMT)
    private Date snapTo15(Date date) {
        // Null passes through unchanged, so TimePeriodUtil.inside then receives a null end.
        if (date == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        int minute = cal.get(Calendar.MINUTE);
        // A time already on a quarter hour comes back as the original date, with its seconds and
        // milliseconds kept; for example, 10:15:40 stays 10:15:40. Every other time is rounded
        // with seconds zeroed, so 10:07:30 becomes 10:15:00.
        if (minute%15 == 0) {
            return date;
        }
        if (minute <= 15) {
            minute = 15;
        } else if (minute <= 30) {
            minute = 30;
        } else if (minute <= 45) {
            minute = 45;
        } else {
            minute = 0;
            // Minutes 46 to 59 roll to the next hour, and Calendar.add carries into the date, so
            // 23:50 becomes 00:00 of the next day.
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }

        cal.set(Calendar.MINUTE, minute);
        return cal.getTime();
    }
}
