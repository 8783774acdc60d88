package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.DateUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Utility to load and cache the shift assigned to
 * an employee for a given day. Handles
 * Partial VTO and non-partial vto separately because they differ
 * in the way employee shifts are determined
 */
public class ShiftAssignmentLoader {

    //Cache key: partial VTO loads events by the partial start-end,
    //other VTO by the vto start-end. A shift already loaded for one key
    //is reused for the other when it fits, to avoid querying SAM again
    enum ForShiftType {
        SHIFT_FOR_PARTIAL_SHIFT,
        SHIFT_FOR_OTHER_VTO;

        /**
         * Every type other than partial shares the same cache key, so they reuse one loaded shift.
         */
        static ForShiftType fromProcessingType(ProcessingType processingType) {
            return (processingType == ProcessingType.PARTIAL_SHIFT) ?
                    SHIFT_FOR_PARTIAL_SHIFT : SHIFT_FOR_OTHER_VTO;
        }
    }

    Map<ForShiftType, Collection<PlannedEvent>> plannedEvents = new EnumMap<>(ForShiftType.class);
    Map<ForShiftType, ShiftAssignment> shiftAssignments = new EnumMap<>(ForShiftType.class);
    Map<ForShiftType, List<VtoInterval>> shiftBlocks = new EnumMap<>(ForShiftType.class);

    private final ID employeeId;
    private final Date vtoStart;
    private final Date vtoEnd;
    private final Date partialStart;
    private final Date partialEnd;
    private final long now;

    private static final int EVENT_SHIFT_AND_TIME_OFF = 640;

    /**
     * Construct an instance of the loader and pass employee id and required VTO info to be able to load the shift
     *
     * @param employeeId   The id of the employee. Events are loaded for this id
     * @param vtoStart     The start date of the vto request. So that we load events only for this day
     * @param vtoEnd       The end date of the vto request. So that we load events only for this day
     * @param partialStart The partial time start date of the vto request. So that we load events only for this day
     * @param partialEnd   The partial time end date of the vto request. So that we load events only for this day
     */
    public ShiftAssignmentLoader(ID employeeId,
                                 Date vtoStart,
                                 Date vtoEnd,
                                 Date partialStart,
                                 Date partialEnd) {
        this.employeeId = employeeId;
        this.vtoStart = vtoStart;
        this.vtoEnd = vtoEnd;
        this.partialStart = partialStart;
        this.partialEnd = partialEnd;
        // Captured once, so every block built by this loader uses the same cut-off for past time.
        now = System.currentTimeMillis();
    }

    /**
     * Makes a list of shift blocks for the day, caching the result.
     * Also filters out past datetimes
     *
     * @param type The processing type for which we load. Determines which shift is used
     * @return List representing shift blocks for the day
     */
    List<VtoInterval> getShiftBlockForDay(ProcessingType type) {
        ForShiftType key = ForShiftType.fromProcessingType(type);
        // A cached empty list is returned as is, so a day with no shift is not reloaded.
        if (shiftBlocks.containsKey(key)) {
            return shiftBlocks.get(key);
        }
        shiftBlocks.put(key, createShiftBlockForDay(type, key));
        return shiftBlocks.get(key);
    }

    private List<VtoInterval> createShiftBlockForDay(ProcessingType type,
                                                     ForShiftType key) {
        ShiftAssignment assignment = getShiftAssignment(type);
        if (assignment == null) {
            return Collections.emptyList();
        }

        // Uses the events stored under the same key by getShiftAssignment, which must run first so
        // this lookup is filled.
        Collection<SimpleEvent> flattendEvents = EventUtils.convertEventsToTimelineForSingleEmployee(plannedEvents.get(key),
                assignment.getStartTime(), assignment.getEndTime(), null);

        if (flattendEvents.isEmpty()) {
            return Collections.emptyList();
        }
        List<VtoInterval> result = new ArrayList<>(flattendEvents.size());
        for (SimpleEvent evt : flattendEvents) {
            long evtStartTime = evt.getStartTime().getTime();
            long evtEndTime = evt.getEndTime().getTime();

            //Skip time-off events
            if (evt.getEventType() == Event.EVENT_TYPE_TIME_OFF) {
                continue;
            }
            //Skip events that have already occurred
            if (evtEndTime <= now) {
                // An event ending exactly now is treated as already over.
                continue;
            }
            // An event already in progress is clipped to start now, so only the remaining time is
            // offered. Example: an event from 09:00 to 12:00 with now at 10:30 becomes 10:30 to
            // 12:00.
            long intervalStartTime = evtStartTime < now ? now : evtStartTime;
            // Unpaid events are tagged separately so later steps can drop them with
            // filterOutUnpaidIntervals.
            VtoIntervalType tag = evt.getPaid() ? VtoIntervalType.ALLOWED : VtoIntervalType.ALLOWED_UNPAID;

            VtoInterval interval = new VtoInterval(intervalStartTime,
                    evtEndTime, EnumSet.of(tag));
            result.add(interval);
        }
        return result;
    }

    /**
     * Gets a shift assignment that is cached or
     * calls SAM to load it if it is not already loaded
     *
     * @param type The type of vto for which we process
     * @return The shift that the employee is assigned to or null if there is none assigned
     * <p/>
     * For partial shift vto it is loaded by partial start-end,
     * for other vto it is loaded by vto start-end
     */
    ShiftAssignment getShiftAssignment(ProcessingType type) {
        if (type != ProcessingType.PARTIAL_SHIFT) {
            return getShiftAssignmentForVtoDay();
        }
        return getShiftAssigmentsForPartialShiftDay();
    }

    private ShiftAssignment getShiftAssignmentForVtoDay() {
        ForShiftType key = ShiftAssignmentLoader.ForShiftType.SHIFT_FOR_OTHER_VTO;
        // A null assignment stored under this key still counts as cached, so the schedule is
        // queried at most once per key.
        if (shiftAssignments.containsKey(key)) {
            return shiftAssignments.get(key);
        }
        ShiftAssignment shiftAssignment = shiftAssignments.get(ForShiftType.SHIFT_FOR_PARTIAL_SHIFT);
        // The partial day's shift is reused only when it starts inside the VTO day, which avoids a
        // second schedule query.
        if (
                shiftAssignment != null &&
                        DateUtil.isInRange(vtoStart, vtoEnd, shiftAssignment.getStartTime())
                ) {

            // Copies the events as well as the assignment, so block building under the new key
            // sees the same events.
            copyMapValues(ForShiftType.SHIFT_FOR_PARTIAL_SHIFT, key);
            return shiftAssignment;
        }
        Collection<PlannedEvent> events = getPlannedEventsForVtoDayFromSam();
        shiftAssignment = getShiftAssignmentForVtoDayFromEvents(events);

        shiftAssignments.put(key, shiftAssignment);
        plannedEvents.put(key, events);
        return shiftAssignment;
    }

    private ShiftAssignment getShiftAssigmentsForPartialShiftDay() {
        ForShiftType key = ShiftAssignmentLoader.ForShiftType.SHIFT_FOR_PARTIAL_SHIFT;
        if (shiftAssignments.containsKey(key)) {
            return shiftAssignments.get(key);
        }
        ShiftAssignment shiftAssignment = shiftAssignments.get(ForShiftType.SHIFT_FOR_OTHER_VTO);
        // For partial VTO it is enough that the known shift overlaps the partial window at all.
        if (shiftAssignment != null &&
                DateUtil.intervalsIntersect(shiftAssignment.getStartTime(), shiftAssignment.getEndTime(),
                        partialStart, partialEnd)) {

            copyMapValues(ForShiftType.SHIFT_FOR_OTHER_VTO, key);
            return shiftAssignment;
        }
        Collection<PlannedEvent> events = getPlannedEventsForPartialDayFromSam();
        shiftAssignment = getShiftAssignmentForPartialDayFromEvents(events);

        shiftAssignments.put(key, shiftAssignment);
        plannedEvents.put(key, events);
        return shiftAssignment;
    }

    private void copyMapValues(ForShiftType sourceKey, ForShiftType destinationKey) {
        shiftAssignments.put(destinationKey, shiftAssignments.get(sourceKey));
        plannedEvents.put(destinationKey, plannedEvents.get(sourceKey));
    }

    /**
     * Gets the published events for the partial start-end that will be used to find the shift assignment
     * within a partial day
     *
     * @return The shift and time off events in the partial start-end
     */
    private Collection<PlannedEvent> getPlannedEventsForPartialDayFromSam() {
        try {
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

            // Only published events are loaded, limited to the partial window.
            return sam.getPublishedEventsForWorkResourceByType(EVENT_SHIFT_AND_TIME_OFF,
                    employeeId,
                    partialStart,
                    partialEnd);
        } catch (Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        }
    }

    private ShiftAssignment getShiftAssignmentForPartialDayFromEvents(Collection<PlannedEvent> plannedEvents) {
        if (plannedEvents == null || plannedEvents.isEmpty()) {
            return null;
        }
        for (PlannedEvent event : plannedEvents) {
            //Only shift events are shift assignments
            int eventType = event.getEventType();
            if (eventType != Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                continue;
            }

            // Returns the first shift event in iteration order, even when several overlap the
            // partial window.
            return (ShiftAssignment) event;
        }
        return null;
    }

    private ShiftAssignment getShiftAssignmentForVtoDayFromEvents(Collection<PlannedEvent> plannedEvents) {
        if (plannedEvents == null || plannedEvents.isEmpty()) {
            return null;
        }
        for (PlannedEvent event : plannedEvents) {
            if (event.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                continue;
            }
            ShiftAssignment assignment = (ShiftAssignment) event;

            // Skips shifts that started before the VTO day, such as one carried over from the
            // previous night.
            if (assignment.getStartTime().getTime() >= vtoStart.getTime()) {
                return assignment;
            }
        }
        return null;
    }

    private Collection<PlannedEvent> getPlannedEventsForVtoDayFromSam() {
        try {
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

            return sam.getPublishedEventsForWorkResourceByType(EVENT_SHIFT_AND_TIME_OFF,
                    employeeId,
                    vtoStart,
                    vtoEnd);
        } catch (Exception e) {
            throw RmRuntimeException.toRuntimeException(e);
        }
    }
}
