package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;

import java.util.ArrayList;
import java.util.Collection;

 /**
  * Fills the event type and its type-specific fields, which the plain mapping cannot derive from
  * the numeric code.
  */
 abstract class  CalendarEventAssignmentMapperDecorator implements CalendarEventAssignmentMapper {
    private final CalendarEventAssignmentMapper delegate;

     CalendarEventAssignmentMapperDecorator(final CalendarEventAssignmentMapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public CalendarEventAssignmentEntity ceaToCeaEntity(final CalendarEventAssignment source) {
        CalendarEventAssignmentEntity entity = delegate.ceaToCeaEntity(source);

        // Event type codes: 64 calendar, 512 time off, 1024 unavailability
        switch (source.getEventType()){
            case 64:
                entity.setEventType(CalendarEventType.calendar.name());
                final int overlapType = ((CalendarEvent) source).getOverlapType();
                entity.setOverlapType(overlapType);
                break;
            case 512:
                entity.setEventType(CalendarEventType.timeoff.name());
                entity.setCountsMinsTowardsRules(((TimeOffEvent)source).getCountsMinutesTowardsRules());
                final int timeOffRule = ((TimeOffEvent)source).getTimeOffRule();
                entity.setTimeOffRule(timeOffRule);
                break;
            case 1024:
                entity.setEventType(CalendarEventType.unavailability.name());
                break;
            default:
                entity.setEventType("unspecified");
        }

        // Set here because the plain mapping does not copy the lock flag.
        entity.setIsLocked(source.isLocked());

        return entity;
    }

    @Override
    public Collection<CalendarEventAssignmentEntity> ceasToCeaEntities(Collection<CalendarEventAssignment> source) {
        Collection<CalendarEventAssignmentEntity> entities = new ArrayList<>();
        // Goes through this class's ceaToCeaEntity so every item gets the event type; a null
        // source throws, unlike the plain mapping.
        for(CalendarEventAssignment cea : source) {
            entities.add(ceaToCeaEntity(cea));
        }
        return entities;
    }

}
