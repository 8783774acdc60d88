/*
 * Rejects a time-off request when any of its makeup time ranges overlaps a published calendar
 * event for the employee. validate takes the makeup ranges from the request's FTValidationCache
 * and fetches events once, across the span from the first range's start to the last range's end.
 * It then checks each range against every event and stops at the first overlap. The result carries
 * the employee name and the overlapping makeup's start and end.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MakeupHoursCannotOverlapCalendarEventsRule implements Validator {

    private static final String CLASS_NAME = MakeupHoursCannotOverlapCalendarEventsRule.class.getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {

        ValidationResult result = null;
        TORequest toRequest = (TORequest) validatable;
        List<TimeRange> makeupDurations = getFTValidationCache(toRequest).getMakeupDurations();

        // Expects a non-empty list whose first element starts earliest and whose last element ends
        // latest. An empty list throws IndexOutOfBoundsException here.
        Date firstDate = makeupDurations.get(0).getStartDate();
        Date lastDate = makeupDurations.get(makeupDurations.size() - 1).getEndDate();

        Collection<PlannedEvent> calEvents = getCalEventsDuringPeriod(toRequest.getEmployeeID(), firstDate, lastDate);

        outerloop:
        for (TimeRange makeupDuration : makeupDurations) {

            for (PlannedEvent calEvent : calEvents) {

                // Each makeup range is checked against every fetched event, with the makeup ranges
                // in the outer loop.
                if (intersect(makeupDuration.getStartDate(), makeupDuration.getEndDate(), calEvent.getStartTime(), calEvent.getEndTime())) {
                    result = ValidationUtil.setHardValidationResult(toRequest,
                            "FLEX_REQ_MAKEUP_TIME_OVERLAP_CALENDAR_EVENT",
                            getFTValidationCache(toRequest).getEmployeeNameByID(),
                            makeupDuration.getStartDate(),
                            makeupDuration.getEndDate(), CLASS_NAME);
                    // The labeled break ends both loops, so only the earliest overlapping makeup
                    // in list order is reported.
                    break outerloop;
                }
            }

        }
        return result;
    }

    /**
     * Bounds are exclusive, so ranges that only touch do not overlap. With a makeup from 9:00 to
     * 10:00 and an event from 10:00 to 11:00, the event start is not before 10:00, so the result
     * is false.
     */
    private static boolean intersect(Date start1, Date end1, Date start2, Date end2) {
        return end2.after(start1) && start2.before(end1);
    }

    /**
     * Fetching through the schedule access manager returns only published events.
     */
    protected Collection<PlannedEvent> getCalEventsDuringPeriod(ID empID, Date start, Date end) throws Exception {
        return getScheduleAccessManager().getPublishedEventsForWorkResourceByType(1600, empID, start, end);
    }

    private ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        return WfmManagerFactory.getScheduleAccessManager();
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
