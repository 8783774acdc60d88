/*
 * Declares the MapStruct conversions between the schedule model and the REST entity, using
 * MapperUtil's asInt and fromInt to convert between model IDs and integers. The write direction
 * reuses the read direction's mappings in reverse, so SPID and schedulingPeriodID stay paired both
 * ways.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper(uses = {MapperUtil.class})
public interface ShiftEventAssignmentMapper {
    ShiftEventAssignmentMapper INSTANCE = Mappers.getMapper( ShiftEventAssignmentMapper.class );

    @Mapping(source = "SPID", target = "schedulingPeriodID")
    ShiftEventAssignmentEntity seaToEntity(ShiftEventAssignment sea);

    Collection<ShiftEventAssignmentEntity> seasToEntities(Collection<ShiftEventAssignment> seas);

    @InheritInverseConfiguration
    ShiftEventAssignment entityToSea(ShiftEventAssignmentEntity entity);
}
