/*
 * Wraps a plain field-by-field mapper and adds what it leaves out: the event type name, the lock
 * flag, and the type-specific fields, read through a cast to CalendarEvent or TimeOffEvent.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;

import java.util.ArrayList;
import java.util.Collection;

 abstract class  CalendarEventAssignmentMapperDecorator implements CalendarEventAssignmentMapper {
    private final CalendarEventAssignmentMapper delegate;

     CalendarEventAssignmentMapperDecorator(final CalendarEventAssignmentMapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public CalendarEventAssignmentEntity ceaToCeaEntity(final CalendarEventAssignment source) {
        CalendarEventAssignmentEntity entity = delegate.ceaToCeaEntity(source);

        // The delegate stores the numeric model type as text. This switch replaces it with a
        // CalendarEventType name, or with unspecified for any other code, which createCEA's
        // valueOf would reject.
        switch (source.getEventType()){
            case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
                entity.setEventType(CalendarEventType.calendar.name());
                final int overlapType = ((CalendarEvent) source).getOverlapType();
                entity.setOverlapType(overlapType);
                break;
            case Event.EVENT_TYPE_TIME_OFF:
                entity.setEventType(CalendarEventType.timeoff.name());
                entity.setCountsMinsTowardsRules(((TimeOffEvent)source).getCountsMinutesTowardsRules());
                final int timeOffRule = ((TimeOffEvent)source).getTimeOffRule();
                entity.setTimeOffRule(timeOffRule);
                break;
            case Event.EVENT_TYPE_UNAVAILABILITY:
                entity.setEventType(CalendarEventType.unavailability.name());
                break;
            default:
                entity.setEventType("unspecified");
        }

        // The delegate copies no lock flag, so it is set here for every event type.
        entity.setIsLocked(source.isLocked());

        return entity;
    }

    @Override
    public Collection<CalendarEventAssignmentEntity> ceasToCeaEntities(Collection<CalendarEventAssignment> source) {
        Collection<CalendarEventAssignmentEntity> entities = new ArrayList<>();
        // Loops here instead of calling the delegate's collection method, so each element gets the
        // decoration above.
        for(CalendarEventAssignment cea : source) {
            entities.add(ceaToCeaEntity(cea));
        }
        return entities;
    }

}
