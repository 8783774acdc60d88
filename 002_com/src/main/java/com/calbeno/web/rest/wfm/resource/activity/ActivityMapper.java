/*
 * Declares MapStruct conversions between the backend Activity and ActivityEntity, using MapperUtil
 * for the conversions it provides; Mappers.getMapper loads ActivityMapperImpl, so INSTANCE runs
 * through ActivityMapperDecorator.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.Collection;

import org.mapstruct.InheritInverseConfiguration;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper(uses = MapperUtil.class)
public interface ActivityMapper {
    ActivityMapper INSTANCE = Mappers.getMapper(ActivityMapper.class);

    /**
     * Only these four property names differ between the two types; the rest pair by name.
     */
    @Mappings({
        @Mapping(source = "organizationId", target = "organizationID"),
        @Mapping(source = "activityCategoryId", target = "activityCategoryID"),
        @Mapping(source = "TOAccrualSchedule", target = "toAccrualSchedule"),
        @Mapping(source = "TOAccrualPolicy", target = "toAccrualPolicy") })
    ActivityEntity activityToEntity(Activity activity);

    /**
     * Reverses the four renames above for the entity-to-Activity direction.
     */
    @InheritInverseConfiguration
    Activity entityToActivity(ActivityEntity activityEntity);

    Collection<ActivityEntity> activitiesToEntities(Collection<Activity> activities);
}
