/*
 * Checks that a swap does not move an employee off a shift in a way that breaks a must-overlap
 * public calendar event. The swap items form a ring in which each item's employee gives away their
 * own item and receives the previous item's shift, with the first item taking the last one. For
 * each employee, the cached events during the outgoing shift are scanned. Each must-overlap event
 * is cut to the part that lies inside the outgoing shift. If the incoming item is not a shift, or
 * that part does not fit within the incoming shift's times, a soft result is returned. The first
 * such result stops all checking.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodImpl;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CalendarEventsMustOverlapValidationRule implements Validator {
    private static final Category m_cat = Log.initCategory(CalendarEventsMustOverlapValidationRule.class.getName());
    private static final String m_className = CalendarEventsMustOverlapValidationRule.class.getName();

    /**
     * Returns null when no item breaks the rule, including when the request has no items, since
     * the loop body never runs and no modulo by zero occurs.
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, ssr));
        }

        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        List ssItems = ssr.getShiftSwapItems();

        int itemsSize = ssItems.size();
        ValidationResult result = null;
        for (int i = 0; i < itemsSize; i++) {
            ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);
            ID empOutID = ((ShiftSwapItem) ssItems.get(i)).getEmployeeID();
            // Example with 3 items: i=0 takes item 2, i=1 takes item 0, and i=2 takes item 1.
            int inIndex = (i - 1 + itemsSize) % itemsSize; // go from last item
            // to first and
            // wrap around
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(inIndex);
            result = checkMustOverlapPubCalEventsForExportedShift(ssr, empOutID, itemIn, itemOut, sam);
            // Stops at the first employee whose swap breaks an event, so at most one result is
            // reported.
            if (result != null)
                break;
        }
        return result;
    }

    /**
     * check all PUBLIC calendar events during that shift.
     */
    private ValidationResult checkMustOverlapPubCalEventsForExportedShift(ShiftSwapRequest ssr, ID empID,
            ShiftSwapItem itemIn, ShiftSwapItem itemOut, ScheduleAccessManager sam) throws Exception {
        Date itemInStart = itemIn.getStartDate();
        Date itemInEnd = itemIn.getEndDate();
        ShiftSwapValidationCache valCache = ssr.getCache();
        // these are the events that tells me if I can handle the request.
        Collection calEventsDuringItemOut = valCache.getEventsDuringPeriod(empID, itemOut.getStartDate(),
                itemOut.getEndDate(), 64, true);
        ValidationResult result = null;
        for (Iterator it = calEventsDuringItemOut.iterator(); it.hasNext(); ) {

            CalendarEvent calEventDuringItemOut = (CalendarEvent) it.next();
            // Null entries in the cached collection are skipped.
            if (calEventDuringItemOut == null) {
                continue;
            }
            ShiftSwapValidationCache vc = ssr.getCache();
            // only events of the must-overlap type are checked
            if ((calEventDuringItemOut.getOverlapType() == 1)) {
                // The test below reads p1 as the window where the outgoing shift and the event
                // overlap. Example: a shift from 08:00 to 16:00 and an event from 12:00 to 18:00
                // leave 12:00 to 16:00.
                TimePeriod p1 = new TimePeriodImpl(itemOut.getStartDate(), itemOut.getEndDate());
                TimePeriod p2 = new TimePeriodImpl(calEventDuringItemOut.getStartTime(),
                        calEventDuringItemOut.getEndTime());
                // retain overlap of shift and cal event.
                TimePeriodUtil.retainOverlappedPeriod(p1, p2);
                // Following that example, an incoming shift from 06:00 to 14:00 fails because
                // 16:00 is after 14:00, while one from 10:00 to 17:00 passes. A non-shift incoming
                // item, such as time-off, fails for any must-overlap event found.
                if ((itemIn.isSwapTypeShift()
                        && (p1.getStartTime().before(itemInStart) || p1.getEndTime().after(itemInEnd)))
                        || !itemIn.isSwapTypeShift()) {
                    String empName = vc.getEmployeeNameByID(empID);
                    // Returns on the first offending event, so later events for this employee are
                    // not examined.
                    return ValidationUtil.setSoftValidationResult(ssr, "SS_CALENDAR_EVENTS_MUST_OVERLAP", empName,
                            calEventDuringItemOut.getDescription(), calEventDuringItemOut.getStartTime(),
                            calEventDuringItemOut.getEndTime(), m_className);
                }
            }
        }
        // Null means no must-overlap event was broken for this employee.
        return null;
    }
}
