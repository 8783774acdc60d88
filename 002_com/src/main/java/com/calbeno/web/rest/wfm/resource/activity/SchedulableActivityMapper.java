/*
 * MapStruct mapper from ActivityEntity to SchedulableActivityEntity. INSTANCE comes from
 * Mappers.getMapper, which loads SchedulableActivityMapperImpl by MapStruct's Impl naming
 * convention.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import java.util.Collection;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface SchedulableActivityMapper {
    SchedulableActivityMapper INSTANCE = Mappers.getMapper( SchedulableActivityMapper.class );

    SchedulableActivityEntity activityToSchedulableActivity( ActivityEntity activityEntity );

    Collection<SchedulableActivityEntity> activitiesToSchedulableActivities( Collection<ActivityEntity> activityEntities );
}
