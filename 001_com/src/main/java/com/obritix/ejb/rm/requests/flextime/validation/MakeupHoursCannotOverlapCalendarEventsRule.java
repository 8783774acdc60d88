package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Employee make-up time must not overlap with published calendar event assignments.
 */
public class MakeupHoursCannotOverlapCalendarEventsRule implements Validator {
    private static final String CLASS_NAME = MakeupHoursCannotOverlapCalendarEventsRule.class.getName();

    /**
     * Validates if the flexible time off request include makeup durations that do not overlap with
     * published calendar events of the queried type for given employee.
     *
     * @param validatable TORequest to be validated
     * @return hard validation result for the first overlapping makeup duration in request, null if none
     * @throws Exception errors occur in schedule managements
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;
        TORequest toRequest = (TORequest) validatable;
        List<TimeRange> makeupDurations = getFTValidationCache(toRequest).getMakeupDurations();
        // The makeup durations are taken to be ordered by time: the first start and the last end
        // span the whole period queried. An empty list throws here.
        Date firstDate = makeupDurations.get(0).getStartDate();
        Date lastDate = makeupDurations.get(makeupDurations.size() - 1).getEndDate();

        // Events are fetched once for the whole span instead of once for each makeup.
        Collection<CalendarEvent> calEvents = getCalEventsDuringPeriod(toRequest.getEmployeeID(), firstDate, lastDate);
        for (TimeRange makeupDuration : makeupDurations) {
            for (CalendarEvent calEvent : calEvents) {
                if (intersect(makeupDuration.getStartDate(), makeupDuration.getEndDate(), calEvent.getStartTime(), calEvent.getEndTime())) {
                    // Only the first overlapping makeup and event pair is reported.
                    return ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_MAKEUP_TIME_OVERLAP_CALENDAR_EVENT",
                            getFTValidationCache(toRequest).getEmployeeNameByID(),
                            makeupDuration.getStartDate(), makeupDuration.getEndDate(), CLASS_NAME);
                }
            }
        }

        // This is still null here, so reaching it means no overlap was found.
        return result;
    }

    /**
     * Checks if the two time ranges, defined by their bounding dates, have any times in common.
     * This is an exclusive intersection operator: ranges that only touch at their bounds do not intersect.
     *
     * @param start1 start date of time range
     * @param end1   end date of time range
     * @param start2 start date of time range
     * @param end2   end date of time range
     * @return true if they intersect, otherwise false
     */
    private static boolean intersect(Date start1, Date end1, Date start2, Date end2) {
        // Strict comparisons mean ranges that only touch do not overlap, for example a makeup
        // ending at 09:00 and an event starting at 09:00.
        return end2.after(start1) && start2.before(end1);
    }

    /**
     * Get published calendar events of event type 64 in given period.
     *
     * @param empID employee ID
     * @param start start time
     * @param end   end time
     * @return the published calendar events of that type assigned to given employee in given period
     * @throws Exception Errors occur in schedule access management
     */
    protected Collection<CalendarEvent> getCalEventsDuringPeriod(ID empID, Date start, Date end) throws Exception {
        // Only published events of type 64 are checked.
        return getScheduleAccessManager().getPublishedEventsForWorkResourceByType(64, empID, start, end);
    }

    private ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        return WfmManagerFactory.getScheduleAccessManager();
    }

    /**
     * Gets the cache for a TORequest object.
     *
     * @param toRequest contains the cache
     * @return extracted cache
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
