package com.obritix.ejb.rm.requests.timeoff.intervalallocation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.EmployeeDate;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.PublishingPeriodStatus;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.ReferenceScheduleLoader;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegmentCalendarEvent;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Responsible for creating {@link TimeOffIntervalPaidSegmentCalendarEvent} from calendar events.
 * 
 * For a calendar Event, paid shifts within start time to end time of the event are retrieved using
 * following methods. a) If schedule of employee is published, published schedules are used to
 * create time off interval allocation paid segments. b) Else reference schedules are used.
 * 
 */
public class TimeOffIntervalPaidSegmentCalendarEventCalculator {

    private static final Category LOG = Log.initCategory(TimeOffIntervalPaidSegmentCalendarEventCalculator.class
        .getName());

    /**
     * Update the TimeOffIntervalPaidSegmentCalendarEvents for given list of events. The list of
     * segments can be persisted.
     * 
     * @param listEvents the list of events for which TimeoffIntervalPaidSegmentCalendarEvents
     *        are created.
     * @return a list of TimeOffIntervalPaidSegmentCalendarEvent for all the events in the list.
     * @throws Exception exception from called methods.
     */
    public List<TimeOffIntervalPaidSegmentCalendarEvent> updateTimeOffIntervalPaidSegmentsCalendarEvents(
        List<Event> listEvents) throws Exception {

        // no need to run for lower types of licenses
        if (!LicenseUtil.isAdvancedRMLicense() || (listEvents == null)
            || listEvents.isEmpty()) {
            // License is checked first, so with a lower license even a non-empty list yields
            // nothing.
            return Collections.emptyList();
        }

        final String methodName = "updateTimeOffIntervalPaidSegmentsCalendarEvents";
        enterMethod(methodName);
        List<TimeOffIntervalPaidSegmentCalendarEvent> listOfSegments = new ArrayList<>();
        for (Event e : listEvents) {

            // 1. create publishing period status for every calendar entry

            // a) get employee id
            final ID empId = e.getWorkResourceIDs().iterator().next();

            // b) get start time and end time
            final Date start = e.getStartTime();
            final Date end = e.getEndTime();

            // c) get published period status to be passed to generate segments
            final PublishingPeriodStatus publishingPeriodStatus = TimeOffIntervalAllocationUtil
                .initPublishedPeriodStatus(empId, start, end);

            // 2. generate segments for time off interval allocation
            final List<TimeOffIntervalPaidSegmentCalendarEvent> segments = generateTimeOffIntervalPaidSegmentsForCalendarEvent(
                e, publishingPeriodStatus);
            listOfSegments.addAll(segments);
        }
        exitMethod(methodName);
        return listOfSegments;
    }

    /**
     * Creates TimeOffIntervalPaidSegmentsCalendarEvent for the given calendar event for published
     * and reference schedules. For published schedules, paid shifts are fetched from published
     * schedules. For reference schedules, paid shifts are fetched from reference schedules. For
     * partially published schedules no segments are created; if the activity uses the interval TO
     * pool, this is logged.
     * 
     * One TimeOffIntervalPaidSegmentCalendarEvents is created per each paid ShiftEvent returned by
     * the above two methods.
     * 
     * @param event the current calendar event being passed
     * @param publishedPeriodStatus info regarding published period
     * 
     * @return one from list of TimeOffIntervalPaidSegmentsCalendarEvent is created per every paid
     *         segment of calendar event
     */
    List<TimeOffIntervalPaidSegmentCalendarEvent> generateTimeOffIntervalPaidSegmentsForCalendarEvent(
        Event event, PublishingPeriodStatus publishedPeriodStatus) throws Exception {

        final String methodName = "generateTimeOffIntervalPaidSegmentsForCalendarEvent";
        enterMethod(methodName);

        // Stays empty for gaps and any other status, so such events add nothing to the result.
        List<TimeOffIntervalPaidSegmentCalendarEvent> list = Collections.emptyList();

        // 1. get employee id
        final ID empID = event.getWorkResourceIDs().iterator().next();

        // 2. get start time and end time
        final Date start = event.getStartTime();
        final Date end = event.getEndTime();

        // 3. check if it is fully published, partially published, fully unpublished
        //    and call appropriate method to generate corresponding segments
        final PublishingPeriodStatus.Status publishedStatus = TimeOffIntervalAllocationUtil
            .getPublishedPeriodStatus(publishedPeriodStatus, empID, start, end);

        if (publishedStatus == PublishingPeriodStatus.Status.FULLY_PUBLISHED) {
            list = generateCalendarEventSegmentsFromPublished(event);

        } else if (publishedStatus == PublishingPeriodStatus.Status.FULLY_UNPUBLISHED) {
            list = generateCalendarEventSegmentsFromReference(event);

        } else if ((publishedStatus == PublishingPeriodStatus.Status.HAS_GAPS_IN_PUBLISHING)
            && TORequestUtil.isActivityUseIntervalTOPool(event.getActivityID())) {
            // Unlike the TO request path, gaps here are only logged and do not throw, so one event
            // cannot stop the batch.
            LOG.info("TimeOffIntervalPaidSegmentsForCalendarEvent cannot be created due to a partly published schedule. Event: "
                + event.toString());
        }

        exitMethod(methodName);
        return list;
    }

    /**
     * Generates Segments for Calendar Entry from fully published schedules. Published schedules in
     * the period are retrieved along with paid periods in them. For each published paid
     * ShiftAssignment, one TimeOffIntervalPaidSegment is created.
     * 
     * If there is any exception while retrieving shift assignment, no segments are created.
     * 
     * @param event a single calendar event where segemnts of paid shifts are created.
     */
    List<TimeOffIntervalPaidSegmentCalendarEvent> generateCalendarEventSegmentsFromPublished(
        Event event) {

        final String methodName = "generateCalendarEventSegmentsFromPublished";

        enterMethod(methodName);

        try {
            final ID empID = event.getWorkResourceIDs().iterator().next();
            final Date start = event.getStartTime();
            final Date end = event.getEndTime();

            // 1. get publishedShiftAssigns
            final Collection<ShiftAssignment> publishedShiftEvents = RequestUtil
                .getShiftAssignsDuringPeriod(empID, start, end, true,
                    RequestUtil.getScheduleAccessManager());

            if ((publishedShiftEvents == null) || publishedShiftEvents.isEmpty()) {
                return Collections.emptyList();
            }

            // Published and reference paths share this conversion, so both produce segments the
            // same way.
            return generateCalendarEventSegmentsFromShifts(event, publishedShiftEvents);

        } catch (Exception e) {
            // Errors are logged and yield an empty list, so one failing event does not stop the
            // others.
            LOG.error(e.getMessage(), e);
            return Collections.emptyList();

        } finally {
            exitMethod(methodName);
        }
    }

    /**
     * Generates Segments for Calendar Entry from the shift assigns passed in. One segment is created
     * per paid period.
     * 
     * @param event a single calendar event where segements of paid shifts are created.
     * @param shiftEvents the shift assigns to create segments from.
     */
    List<TimeOffIntervalPaidSegmentCalendarEvent> generateCalendarEventSegmentsFromShifts(
        Event event, Collection<ShiftAssignment> shiftEvents) {

        final String methodName = "generateCalendarEventSegmentsFromShifts";

        enterMethod(methodName);

        final ID empID = event.getWorkResourceIDs().iterator().next();
        final Date start = event.getStartTime();
        final Date end = event.getEndTime();

        ArrayList<TimeOffIntervalPaidSegmentCalendarEvent> listOfSegments = new ArrayList<>();

        // 2. Convert multi day shifts into single day shifts.
        final Collection<SimpleEvent> listSimpleEvent = EventUtils
            .convertEventsToTimelineForSingleEmployee(shiftEvents, start, end, null);

        // 3. Create segments from SimpleEvents.
        for (SimpleEvent simpleEvent : listSimpleEvent) {
            if (simpleEvent.getPaid()) {
                // Segment times come from the clipped event, not the raw shift, so they stay
                // inside the calendar event.
                final TimeOffIntervalPaidSegmentCalendarEvent segment = new TimeOffIntervalPaidSegmentCalendarEvent(
                    event.getID(), empID, simpleEvent.getStartTime(), simpleEvent.getEndTime());
                listOfSegments.add(segment);
            }
        }

        exitMethod(methodName);
        return listOfSegments;
    }

    /**
     * Generates Segments for Calendar Entry from reference schedules, used when the schedules are
     * fully unpublished. Reference shift assignment is retrieved and for each paid shift
     * assignment retrieved, one segment is created.
     * 
     * If there is any exception while retrieving shift assignment, no segments are created.
     * 
     * @param event a single calendar event where segements of paid shifts are created.
     */
    List<TimeOffIntervalPaidSegmentCalendarEvent> generateCalendarEventSegmentsFromReference(
        Event event) {

        final String methodName = "generateCalendarEventSegmentsFromReference";

        enterMethod(methodName);

        final ID empID = event.getWorkResourceIDs().iterator().next();
        final Date start = event.getStartTime();
        final Date end = event.getEndTime();

        try {
            // 1. get unpublishedShifts
            final Collection<ShiftAssignment> referencedShiftEvents = getReferenceShiftEvents(
                empID, start, end);
            if ((referencedShiftEvents == null) || referencedShiftEvents.isEmpty()) {
                return Collections.emptyList();
            }

            return generateCalendarEventSegmentsFromShifts(event, referencedShiftEvents);

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return Collections.emptyList();

        } finally {
            exitMethod(methodName);
        }
    }

    /**
     * Gets collection of shiftAssignments for a given date range for a given employee.
     * 
     * @param empID the employee whose reference schedules are fetched
     * @param start start date from which the shiftAssignments are fetched
     * @param end end date until which shiftAssignments are fetched
     * @return Collection of shiftAssignements which are referenced for the given period, or an
     *         empty collection on error.
     */
    Collection<ShiftAssignment> getReferenceShiftEvents(ID empID, Date start, Date end) {

        final String methodName = "getReferenceShiftEvents";

        enterMethod(methodName);

        try {
            final Map<Object, Object> empOrgAssignments = TimeOffIntervalAllocationUtil
                .getEmpOrgAssignments(Collections.singletonList(empID), start, end);
            // The organization at the event start sets the time zone for the whole event.
            final Organization employeeOrg = TimeOffIntervalAllocationUtil.getEmpOrgForDate(
                empOrgAssignments, empID, start);
            final TimeZone tz = employeeOrg.getTimeZone();

            final List<EmployeeDate> employeeDates = Collections
                .singletonList(new EmployeeDate(empID, start));

            // A new loader per call means schedules are loaded once per event, with no sharing
            // across events.
            final ReferenceScheduleLoader loader = new ReferenceScheduleLoader();
            loader.initialize(employeeDates);

            return loader.getReferenceSchedules(empID, start, end, tz);

        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // Returning empty on error makes the caller's empty check treat failure like having no
            // shifts.
            return Collections.emptyList();

        } finally {
            exitMethod(methodName);
        }
    }

    private void enterMethod(String method) {
        LOG.debug(RmUtil.dumpEnterMethod(method));
    }

    private void exitMethod(String method) {
        LOG.debug(RmUtil.dumpExitMethod(method));
    }
}
