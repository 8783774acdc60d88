/*
 * A MapStruct interface that converts between the backend ShiftAssignment and
 * ShiftAssignmentEntity in both directions, with a collection form for reads. MapperUtil and
 * ShiftEventAssignmentMapper handle nested and shared conversions. INSTANCE comes from
 * Mappers.getMapper, which loads the implementation by MapStruct's naming convention, here
 * ShiftAssignmentMapperImpl.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentMapper;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(uses={MapperUtil.class, ShiftEventAssignmentMapper.class})
public interface ShiftAssignmentMapper {
    ShiftAssignmentMapper INSTANCE = Mappers.getMapper(ShiftAssignmentMapper.class);

    @Mappings({
            // children maps to shiftEvents only on this read path. The write path gets its shift
            // events from the decorator.
            @Mapping(source = "children", target = "shiftEvents"),
            @Mapping(source = "campaignID", target = "schedulingPeriodID"),
            @Mapping(source = "OTExtensionAfterActivityID", target = "otExtensionAfterActivityID"),
            @Mapping(source = "OTExtensionBeforeActivityID", target = "otExtensionBeforeActivityID"),
            @Mapping(source = "OTExtensionBeforeID", target = "otExtensionBeforeID"),
            @Mapping(source = "OTExtensionAfterID", target = "otExtensionAfterID")
    })
    ShiftAssignmentEntity saToSaEntity(ShiftAssignment value);

    // workResourceID is set manually at ShiftAssignmentMapperDecorator
    @Mappings({
            // Each rename here mirrors one on the read path, so a field keeps its value across a
            // round trip.
            @Mapping(source = "schedulingPeriodID", target = "campaignID"),
            @Mapping(source = "otExtensionAfterActivityID", target = "OTExtensionAfterActivityID"),
            @Mapping(source = "otExtensionBeforeActivityID", target = "OTExtensionBeforeActivityID"),
            @Mapping(source = "otExtensionBeforeID", target = "OTExtensionBeforeID"),
            @Mapping(source = "otExtensionAfterID", target = "OTExtensionAfterID")
    })
    ShiftAssignment saEntityToSa(ShiftAssignmentEntity value);

    // This applies saToSaEntity to each element.
    Collection<ShiftAssignmentEntity> sasToSaEntities(Collection<ShiftAssignment> value);
}
