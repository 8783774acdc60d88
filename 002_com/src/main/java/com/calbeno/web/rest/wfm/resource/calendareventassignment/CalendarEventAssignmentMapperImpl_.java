/*
 * Does the plain property-by-property mapping that the decorator builds on, turning model ID
 * objects into integers through MapperUtil.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

public class CalendarEventAssignmentMapperImpl_ implements CalendarEventAssignmentMapper {

    private final MapperUtil mapperUtil = new MapperUtil();

    public CalendarEventAssignmentMapperImpl_() {
    }

    @Override
    public CalendarEventAssignmentEntity ceaToCeaEntity(CalendarEventAssignment cea) {
        if (cea == null) {
            return null;
        } else {
            // The lock flag, overlap type and time-off fields are not mapped here, and the
            // decorator sets them.
            CalendarEventAssignmentEntity calendarEventAssignmentEntity = new CalendarEventAssignmentEntity();
            calendarEventAssignmentEntity.setCalendarEventTemplateID(this.mapperUtil.asInt(cea.getEventTemplateID()));
            calendarEventAssignmentEntity.setCalendarEventAttendees(iDCollectionToIntegerCollection(cea.getWorkResourceIDs()));
            calendarEventAssignmentEntity.setShiftAssignmentID(this.mapperUtil.asInt(cea.getLinkedShiftAssignmentID()));
            calendarEventAssignmentEntity.setID(this.mapperUtil.asInt(cea.getID()));
            calendarEventAssignmentEntity.setActivityID(this.mapperUtil.asInt(cea.getActivityID()));
            calendarEventAssignmentEntity.setOverlayPrecedence(cea.getOverlayPrecedence());
            calendarEventAssignmentEntity.setStartTime(cea.getStartTime());
            calendarEventAssignmentEntity.setDuration(cea.getDuration());
            calendarEventAssignmentEntity.setDescription(cea.getDescription());
            // Keeps the raw numeric type as text, which the decorator then replaces with a
            // CalendarEventType name or unspecified.
            calendarEventAssignmentEntity.setEventType(String.valueOf(cea.getEventType()));

            return calendarEventAssignmentEntity;
        }
    }

    @Override
    public Collection<CalendarEventAssignmentEntity> ceasToCeaEntities(Collection<CalendarEventAssignment> cea) {
        // A null collection maps to null, each element keeps its position, and a null element maps
        // to a null entity.
        if (cea == null) {
            return null;
        } else {
            Collection<CalendarEventAssignmentEntity> collection = new ArrayList<>();
            for(CalendarEventAssignment calendarEventAssignment : cea) {
                collection.add(this.ceaToCeaEntity(calendarEventAssignment));
            }
            return collection;
        }
    }

    /**
     * Converts each ID in iteration order and keeps duplicates. A null collection returns null,
     * and the attendee field then holds null.
     */
    protected Collection<Integer> iDCollectionToIntegerCollection(Collection<ID> collection) {
        if (collection == null) {
            return null;
        } else {
            Collection<Integer> collection_ = new ArrayList<>();
            for(ID iD : collection) {
                collection_.add(mapperUtil.asInt(iD));
            }
            return collection_;
        }
    }
}
