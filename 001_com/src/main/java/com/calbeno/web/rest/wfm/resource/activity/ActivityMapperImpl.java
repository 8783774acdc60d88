/*
 * Converts between the Activity value object and the ActivityEntity resource one field at a time.
 * The id and organizationId fields pass through MapperUtil's asInt and fromInt, while name and
 * description are copied directly.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ActivityMapperImpl implements ActivityMapper {

    private final MapperUtil mapperUtil = new MapperUtil();

    @Override
    public ActivityEntity activityToEntity(Activity source ) {
        // A null source gives a null result rather than an empty entity, so callers must check
        // what comes back.
        if ( source == null ) {
            return null;
        }

        ActivityEntity activityEntity = new ActivityEntity();

        activityEntity.setId( mapperUtil.asInt( source.getId() ) );
        activityEntity.setName( source.getName() );
        activityEntity.setOrganizationId( mapperUtil.asInt( source.getOrganizationId() ) );
        activityEntity.setDescription( source.getDescription() );

        return activityEntity;
    }

    @Override
    public Activity entityToActivity( ActivityEntity source ) {
        if ( source == null ) {
            return null;
        }

        Activity activity = new Activity();

        activity.setId( mapperUtil.fromInt( source.getId() ) );
        activity.setName( source.getName() );
        activity.setOrganizationId( mapperUtil.fromInt( source.getOrganizationId() ) );
        activity.setDescription( source.getDescription() );

        return activity;
    }

    @Override
    public Collection<ActivityEntity> activitiesToEntities( Collection<Activity> source ) {
        if ( source == null ) {
            return null;
        }

        // The new list keeps the source's iteration order. A null element becomes a null entry,
        // because activityToEntity returns null for it.
        Collection<ActivityEntity> collection = new ArrayList<ActivityEntity>();
        for ( Activity activity : source ) {
            collection.add( activityToEntity( activity ) );
        }

        return collection;
    }
}
