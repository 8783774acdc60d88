/*
 * Declares the conversions between ShiftEventAssignment value objects and
 * ShiftEventAssignmentEntity resources, with MapperUtil available for converting id types.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * MapStruct mapper for mapping between {@link ShiftEventAssignment} value object and {@link ShiftEventAssignmentEntity} resource object.
 *
 */
@SuppressWarnings( "MapStructUnmappedTargetProperty" )
@Mapper(uses = {
        MapperUtil.class,
})
public interface ShiftEventAssignmentMapper {

    // SPID and ID on the value object have no same-named entity property, so they are mapped
    // explicitly to schedulingPeriodID and id.
    @Mappings({
            @Mapping( source = "SPID", target = "schedulingPeriodID" ),
            @Mapping( source = "ID", target = "id" ),
    })
    ShiftEventAssignmentEntity shiftEventAssignmentToEntity( ShiftEventAssignment object );

    Collection<ShiftEventAssignmentEntity> shiftEventAssignmentsToEntities( Collection<ShiftEventAssignment> shiftEventAssignments );

    // The inverse configuration reverses the mappings above, and the id-to-ID mapping is also
    // stated here explicitly.
    @InheritInverseConfiguration
    @Mapping( source = "id", target = "ID" )
    ShiftEventAssignment entityToShiftEventAssignment( ShiftEventAssignmentEntity entity );
}
