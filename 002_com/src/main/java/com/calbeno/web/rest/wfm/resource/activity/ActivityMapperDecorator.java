/*
 * Wraps a delegate ActivityMapper and adds the time-off flag, named timeoff on Activity but
 * timeOff on ActivityEntity, after each delegate mapping.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ActivityMapperDecorator implements ActivityMapper {

    private final ActivityMapper delegate;

    public ActivityMapperDecorator(final ActivityMapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public ActivityEntity activityToEntity(final Activity source) {
        final ActivityEntity mappedSource = delegate.activityToEntity(source);
        // Copied unconditionally, overriding anything the delegate set.
        mappedSource.setTimeOff(source.isTimeoff());
        return mappedSource;
    }

    @Override
    public Activity entityToActivity(final ActivityEntity source) {
        final Activity mappedSource = delegate.entityToActivity(source);
        // A null flag leaves the delegate's value in place.
        if (source.getTimeOff() != null) {
            mappedSource.setTimeoff(source.getTimeOff());
        }
        return mappedSource;
    }

    @Override
    public Collection<ActivityEntity> activitiesToEntities(final Collection<Activity> source) {
        if (source == null) {
            return null;
        }

        Collection<ActivityEntity> activities = new ArrayList<ActivityEntity>();
        // Calls this class's activityToEntity so each element gets the time-off fix; a null
        // collection gives null and an empty one an empty list.
        for (Activity activity : source) {
            activities.add(activityToEntity(activity));
        }

        return activities;
    }
}
