/*
 * Hard-validates that a request's first time-off choice doesn't overlap published time-off or
 * unavailability events, nor any calendar-event assignment whose activity is unpaid. validate
 * fetches the published calendar events for the choice's range from the request's cache and keeps
 * those that truly overlap it without being instants. It fails at once if any kept event is
 * time-off or unavailability. Otherwise it gathers the distinct activity IDs of the kept
 * calendar-event assignments, loads those activities, and fails if any is unpaid. Null means the
 * request passed.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Flex Time must not overlap time-off or unavailability events, nor events of unpaid activities.
 */
public class FlexTimeMustNotOverlapUnpaidCalendarEventRule implements Validator {

    private static final String CLASS_NAME = FlexTimeMustNotOverlapUnpaidCalendarEventRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        TORequest tor = (TORequest) validatable;
        TimeRange timeOffRange = new TimeRange(tor.getFirstTOChoice().getStartDate(), tor.getFirstTOChoice().getEndDate());
        // Despite the method's name, this returns the published calendar events from the cache for
        // the choice's range.
        Collection<CalendarEventAssignment> eventsInTimeOffRange = getPublishedShiftAssignments(tor, timeOffRange);
        // The result holds overlapping events of every type, not only time-off and unavailability.
        Collection<CalendarEventAssignment> overlappedEvents = getOverlappedTimeOffAndUnavailabilitiesEvents(timeOffRange, eventsInTimeOffRange);

        // Time-off and unavailability are checked first, so an overlap with them fails without any
        // activity lookup.
        if (isTimeOffOrUnavailabilityEventsOverlapped(overlappedEvents)) {
            return createViolationResult(tor);
        }

        // Only calendar events give activities to check, so the unpaid test applies to no other
        // event type.
        Collection<ID> activityIDsOfOverlapedEvent = getActivityIDFromCalendarEvents(overlappedEvents);
        // An empty ID list yields activities for the cache to resolve; getUnpaidActivityIDs treats
        // a null or empty result as "no unpaid".
        Collection<Activity> activitiesOfOverlappedEvent = getActivitiesFromIDs(tor, activityIDsOfOverlapedEvent);
        Collection<ID> unpaidActivityIDsOfOverlapEvent = getUnpaidActivityIDs(activitiesOfOverlappedEvent);
        // Any unpaid activity fails the request; the null check guards against a null collection.
        if (unpaidActivityIDsOfOverlapEvent != null && !unpaidActivityIDsOfOverlapEvent.isEmpty()) {
            return createViolationResult(tor);
        }

        return null;
    }

    /**
     * Both failure paths share one message key, so callers can't tell which kind of overlap
     * occurred.
     */
    private ValidationResult createViolationResult(TORequest tor) {
        return ValidationUtil.setHardValidationResult(tor, "FLEX_REQ_TIME_OFF_CANNOT_OVERLAP_UNAVAILABILITY_TIMEOFF_UNPAID_EVENT", CLASS_NAME);
    }

    private boolean isTimeOffOrUnavailabilityEventsOverlapped(Collection<CalendarEventAssignment> overlappedEvents) {
        for (CalendarEventAssignment event : overlappedEvents) {
            if (event.getEventType() == Event.EVENT_TYPE_TIME_OFF || event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only events typed as calendar-event assignments supply activity IDs, and each ID is added
     * once, checked by a linear contains.
     */
    private Collection<ID> getActivityIDFromCalendarEvents(Collection<CalendarEventAssignment> calendarEvents) {
        Collection<ID> activityIDs = new ArrayList<>();
        for (CalendarEventAssignment event : calendarEvents) {
            int eventType = event.getEventType();
            if (eventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) {
                if (!activityIDs.contains(event.getActivityID()))
                    activityIDs.add(event.getActivityID());
            }
        }
        return activityIDs;
    }

    /**
     * Get the events overlapping the time off range, ignoring instant events.
     */
    private Collection<CalendarEventAssignment> getOverlappedTimeOffAndUnavailabilitiesEvents(TimeRange timeOffRange, Collection<CalendarEventAssignment> eventsInTimeOffRange) {
        List<CalendarEventAssignment> overlappedEvents = new ArrayList<>();

        // One range object is reused and reset for each event, which works because it is only
        // compared and never stored.
        final TimeRange eventTimeRange = new TimeRange(new Date(), new Date());
        for (CalendarEventAssignment event : eventsInTimeOffRange) {
            eventTimeRange.setStartDate(event.getStartTime());
            eventTimeRange.setEndDate(event.getEndTime());
            // An event counts if it overlaps the time-off range and has a length; an instant
            // event, whose start equals its end, is skipped even when it falls inside the range.
            if (timeOffRange.getOverlapInterval(eventTimeRange) != null && !eventTimeRange.isInstant()) {
                overlappedEvents.add(event);
            }
        }

        return overlappedEvents;
    }

    /**
     * This function will return Unpaid activity IDs from given activities.
     * 
     * @return Collection<ID>
     */
    private Collection<ID> getUnpaidActivityIDs(Collection<Activity> activities) {
        // Always returns a non-null list, empty when there are no activities or none is unpaid.
        Collection<ID> activityIDs = new ArrayList<>();

        if (activities == null || activities.isEmpty())
            return activityIDs;

        for (Activity act : activities) {
            if (!act.isPaid()) {
                activityIDs.add(act.getID());
            }
        }

        return activityIDs;
    }

    protected Collection<CalendarEventAssignment> getPublishedShiftAssignments(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getPublishedCalendarEvents(eventsDuration);
    }

    protected Collection<Activity> getActivitiesFromIDs(TORequest tor, Collection<ID> activityIDs) throws Exception {
        return getFTValidationCache(tor).getActivitiesFromIDs(activityIDs);
    }

    private FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
