/*
 * Defines the JSON API relationship from calendar event assignments to activities. It injects the
 * assignment repository and the activity repository and returns them as the parent and child sides
 * through getParentRepository and getChildRepository. Apart from those two, this class supplies
 * only its own logger to the WfoRelationshipRepository base.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

import com.calbeno.web.rest.wfm.repository.WfoRelationshipRepository;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.activity.ActivityRepository;

import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type arguments give the source and target ID types, both Integer, followed by the source and
 * target entity types.
 */
@JsonApiRelationshipRepository(source = CalendarEventAssignmentEntity.class,
    target = ActivityEntity.class)
public class CalendarEventAssignmentToActivityRepository
        extends
        WfoRelationshipRepository<Integer, Integer, CalendarEventAssignmentEntity, ActivityEntity> {
    
    private static final Logger log = LoggerFactory.getLogger(CalendarEventAssignmentToActivityRepository.class.getName());
    
    @Inject
    private CalendarEventAssignmentRepository ceaRepository;
    
    @Inject
    private ActivityRepository activityRepository;
    
    @Override
    public WfoResourceRepository<Integer, CalendarEventAssignmentEntity> getParentRepository() {
        return this.ceaRepository;
    }
    
    @Override
    public WfoResourceRepository<Integer, ActivityEntity> getChildRepository() {
        return this.activityRepository;
    }

    @Override
    protected Logger logger() {
        return log;
    }         
}
