package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

/**
 * Helper methods shared by the employee assignment page models.
 */
public class EmployeeAssignmentPMUtil {

    /**
     * stores the selected date range into the session
     * 
     * @param timePeriodSelectorPC the time period selector
     * @param context the context of the current request
     */
    public static void storeSelectedDateRangeInSession(TimePeriodSelectorPC timePeriodSelectorPC,
            RequestContext context) {

        // Both ends are cast to LocalDate, so the selector must hold LocalDate values.
        LocalDate startDate = timePeriodSelectorPC.getSelectedDateRange().getFirst();
        LocalDate endDate = timePeriodSelectorPC.getSelectedDateRange().getSecond();
        Date today = new Date();

        // scope 2 is the session; on first store, only keep a range that does not contain today
        if (context.getAttribute(RequestContext.SESSION_SCOPE, "viewStartDate") == null) {
            // Stores the range only when today is before the start or after the end; a range that
            // contains today is not saved on the first store.
            if (today.compareTo(startDate.getTime()) < 0 || today.compareTo(endDate.getTime()) > 0) {
                context.setAttribute(RequestContext.SESSION_SCOPE, "viewStartDate", startDate);
                context.setAttribute(RequestContext.SESSION_SCOPE, "viewEndDate", endDate);
            }

        } else if (context.getAttribute(RequestContext.SESSION_SCOPE, "viewStartDate") != startDate) {
            context.setAttribute(RequestContext.SESSION_SCOPE, "viewStartDate", startDate);
            context.setAttribute(RequestContext.SESSION_SCOPE, "viewEndDate", endDate);
        }
    }
}
