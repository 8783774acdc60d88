/*
 * Converts REST entities into the schedule model's CalendarEventAssignment objects and filters
 * model assignments before they are returned. consolidateAndFilterAssignments merges several
 * result collections into one set. filterRecurringFloatingInstances then loads all their templates
 * in one ScheduleAccessManager call and drops assignments on recurring floating templates.
 * createCEA builds a new CalendarEvent, TimeOffEvent or UnavailabilityEvent from the entity's
 * eventType, while updateCeaAccordingToEntity copies an entity onto an existing assignment; both
 * skip a null duration, overlay precedence, shift assignment or template ID.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class CalendarEventAssignmentEntityUtil {

    private CalendarEventAssignmentEntityUtil() {
        // Should not be used
    }

    private static Set<CalendarEventAssignment> filterRecurringFloatingInstances(ScheduleAccessManager sam, Collection<CalendarEventAssignment> assignmentsToFilter)
            throws BbmFinderException, RemoteException {
        // Assignments without a template are left out of the lookup, and they pass the filter
        // below without one.
        Collection<ID> templateIDs = assignmentsToFilter.stream().map(CalendarEventAssignment::getEventTemplateID).filter(Objects::nonNull).collect(Collectors.toList());
        Collection<ValueObjectAggEventTemplate> templates = sam.getCalendarEventTemplatesByIDs(templateIDs);
        // Indexes the loaded templates by ID so each assignment finds its template with one map
        // lookup. Collectors.toMap throws IllegalStateException if two templates share an ID.
        Map<ID, ValueObjectAggEventTemplate> result = templates.stream().collect(Collectors.toMap(ValueObjectBase::getID, Function.identity()));

        // Template type 4 marks a recurring floating template
        Predicate<CalendarEventAssignment> isNotLinkedToRecurringFloatingTemplate = it -> Objects.isNull(it.getEventTemplateID())
                || result.get(it.getEventTemplateID()).getTemplateType() != 4;

        // Collectors.toSet gives no order guarantee, so callers should not rely on the insertion
        // order gathered by consolidateAndFilterAssignments.
        return assignmentsToFilter.stream()
                .filter(isNotLinkedToRecurringFloatingTemplate)
                .collect(Collectors.toSet());
    }

    /**
     * Merges the collections in list order and skips null ones. The LinkedHashSet keeps one copy
     * of equal assignments, so [a,b], null, [b,c] gives a, b, c before filtering.
     */
    static Set<CalendarEventAssignment> consolidateAndFilterAssignments(ScheduleAccessManager sam, List<Collection<CalendarEventAssignment>> assignments)
            throws BbmFinderException, RemoteException {
        Set<CalendarEventAssignment> consolidatedAssignments = new LinkedHashSet<>();
        for(Collection<CalendarEventAssignment> subCollection : assignments) {
            if (subCollection == null) {
                continue;
            }
            consolidatedAssignments.addAll(subCollection);
        }
        return filterRecurringFloatingInstances(sam, consolidatedAssignments);
    }

    /**
     * Replaces rather than merges work resources: every current ID is removed before the entity's
     * attendees are added, so attendees [7, 9] take the place of the old set. Description, lock
     * flag, start time and activity are always overwritten.
     */
    static <T extends CalendarEventAssignmentEntity> void updateCeaAccordingToEntity(final T entity, final CalendarEventAssignment ce) {
        Collection<ID> workResourceIDs = ce.getWorkResourceIDs();
        for(ID workResourceID : workResourceIDs) {
            ce.removeWorkResourceID(workResourceID);
        }

        Collection<Integer> newWorkResourceIDs = entity.getCalendarEventAttendees();
        for(Integer newWorkResourceID : newWorkResourceIDs) {
            ce.addWorkResourceID(ID.fromInt(newWorkResourceID));
        }

        if (entity.getShiftAssignmentID() != null) {
            ce.setLinkedShiftAssignmentID(ID.fromInt(entity.getShiftAssignmentID()));
        }

        ce.setDescription(entity.getDescription());
        ce.setLocked(entity.getIsLocked());
        ce.setStartTime(entity.getStartTime());

        if (entity.getDuration() != null) {
            ce.setDuration(entity.getDuration());
        }

        ce.setActivityID(ID.fromInt(entity.getActivityID()));

        if (entity.getOverlayPrecedence() != null) {
            ce.setOverlayPrecedence(entity.getOverlayPrecedence());
        }

        // Field number 1 holds the event template ID
        if (entity.getCalendarEventTemplateID() != null) {
            ce.setFieldValue(1, ID.fromInt(entity.getCalendarEventTemplateID()));
        }

        // The casts rely on eventType matching the model object's real class. A calendar event
        // changes its overlap type only when one is given, and unavailability events have no extra
        // fields here.
        if (entity.getEventType().equals(CalendarEventType.calendar.name())) {
            if (entity.getOverlapType() != null) {
                ((CalendarEvent) ce).setOverlapType(entity.getOverlapType().shortValue());
            }
        }
        else if (entity.getEventType().equals(CalendarEventType.timeoff.name())) {
            ((TimeOffEvent) ce).setCountsMinutesTowardsRules(entity.getCountsMinsTowardsRules());
            ((TimeOffEvent) ce).setTimeOffRule(entity.getTimeOffRule().shortValue());
        }
    }

    /**
     * Returns null for a CalendarEventType constant other than calendar, timeoff or
     * unavailability. valueOf throws IllegalArgumentException for a string that names no constant,
     * such as unspecified.
     */
    static <T extends CalendarEventAssignmentEntity> CalendarEventAssignment createCEA(final T entity) {
        String entityTypeStr = entity.getEventType();
        CalendarEventAssignment cea = null;
        CalendarEventType entityType = CalendarEventType.valueOf(entityTypeStr);

        if (entityType.equals(CalendarEventType.calendar)) {
            cea = new CalendarEvent();
        }
        else if (entityType.equals(CalendarEventType.timeoff)) {
            cea = new TimeOffEvent();
        }
        else if (entityType.equals(CalendarEventType.unavailability)) {
            cea = new UnavailabilityEvent();
        }
        // Shared fields are set only once a concrete subclass has been chosen.
        if (cea != null) {
            if (entity.getShiftAssignmentID() != null) {
                cea.setLinkedShiftAssignmentID(ID.fromInt(entity.getShiftAssignmentID()));
            }

            cea.setDescription(entity.getDescription());
            cea.setStartTime(entity.getStartTime());

            if (entity.getDuration() != null) {
                cea.setDuration(entity.getDuration());
            }

            cea.setLocked(entity.getIsLocked());
            cea.setActivityID(ID.fromInt(entity.getActivityID()));

            if (entity.getOverlayPrecedence() != null) {
                cea.setOverlayPrecedence(entity.getOverlayPrecedence());
            }

            if (!entity.getCalendarEventAttendees().isEmpty()) {
                for(Integer attendee : entity.getCalendarEventAttendees()) {
                    cea.addWorkResourceID(ID.fromInt(attendee));
                }
            }

            // Field number 1 holds the event template ID
            if (entity.getCalendarEventTemplateID() != null) {
                cea.setFieldValue(1, ID.fromInt(entity.getCalendarEventTemplateID()));
            }

            // Unlike the update path, the overlap type is read without a null check here, so
            // calendar entities must supply it on create, just as timeoff entities must supply
            // timeOffRule.
            if (cea instanceof CalendarEvent) {
                ((CalendarEvent) cea).setOverlapType(entity.getOverlapType().shortValue());
            } else if (cea instanceof TimeOffEvent) {
                ((TimeOffEvent) cea).setCountsMinutesTowardsRules(entity.getCountsMinsTowardsRules());
                ((TimeOffEvent) cea).setTimeOffRule(entity.getTimeOffRule().shortValue());
            }

        }
        return cea;
    }
}
