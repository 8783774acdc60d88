/*
 * Declares the MapStruct mapping from model assignments to REST entities, renaming three model
 * properties while same-named properties map directly.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(uses = {MapperUtil.class})
public interface CalendarEventAssignmentMapper {
    // Mappers.getMapper loads the class named after this interface plus Impl,
    // CalendarEventAssignmentMapperImpl, so INSTANCE is the decorated mapper.
    CalendarEventAssignmentMapper INSTANCE = Mappers.getMapper(CalendarEventAssignmentMapper.class);

    @Mappings({
            @Mapping(source = "linkedShiftAssignmentID", target = "shiftAssignmentID"),
            @Mapping(source = "eventTemplateID", target = "calendarEventTemplateID"),
            @Mapping(source = "workResourceIDs", target = "calendarEventAttendees"),
    })
    CalendarEventAssignmentEntity ceaToCeaEntity(CalendarEventAssignment cea);

    Collection<CalendarEventAssignmentEntity> ceasToCeaEntities(Collection<CalendarEventAssignment> cea);
}
