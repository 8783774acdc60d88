package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;

/**
 * MapStruct mapper for mapping between {@link Activity} value object and {@link ActivityEntity} resource object.
 *
 */
@Mapper(uses = MapperUtil.class)
public interface ActivityMapper {

    /**
     * Converts the id and organization id through MapperUtil.asInt; name and description are
     * copied as they are.
     */
    ActivityEntity activityToEntity(Activity valueObject);

    /**
     * Inverse of activityToEntity: the same four properties, with MapperUtil.fromInt turning the
     * ints back into ids.
     */
    @InheritInverseConfiguration
    Activity entityToActivity(ActivityEntity entity);

    /**
     * Each element goes through activityToEntity, so a null element becomes a null entry.
     */
    Collection<ActivityEntity> activitiesToEntities(Collection<Activity> valueObjects);
}
