package com.obritix.web.rm.setup.allocations.interval;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * This class is used for handling user's requests from the edit interval popup of the available
 * time off interval calendar: it shows the interval the calendar passed (the organization, the
 * month, the mode and the interval's times, hours and count). Setting or deleting the interval is
 * done by the popup's script in the calendar.
 */
public class AvailableTimeOffIntervalCalendarEditIntervalPopupRequestHandler extends RequestHandler {

    public void processRequest(RequestContext context) throws Exception {
        AvailableTimeOffIntervalCalendarEditIntervalPopupPM model =
            (AvailableTimeOffIntervalCalendarEditIntervalPopupPM) AvailableTimeOffIntervalCalendarEditIntervalPopupPM.getInstance(context);
        // Runs before the setters below, so the interval values set after it are the ones the
        // popup shows.
        model.extractParameters(context.getRequest());

        // The interval values are passed on as the strings the calendar posted. They are not
        // parsed or checked here, and the popup shows them as given.
        model.setIntervalAllocationMonth(context.getParameter("intervalAllocationMonth"));
        model.setIntervalAllocationMode(context.getParameter("intervalAllocationMode"));
        model.setIntervalAllocationStartTime(context.getParameter("intervalAllocationStartTime"));
        model.setIntervalAllocationEndTime(context.getParameter("intervalAllocationEndTime"));
        model.setIntervalAllocationIntervalCount(context.getParameter("intervalAllocationIntervalCount"));
        String hours = context.getParameter("intervalAllocationHours");
        // Without posted hours the model keeps its localized zero.
        if (hours != null) {
            model.setIntervalAllocationHours(hours);
        }
        context.setPageModel(model);
    }
}
