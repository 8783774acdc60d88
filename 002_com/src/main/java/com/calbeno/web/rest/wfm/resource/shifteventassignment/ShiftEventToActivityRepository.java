/*
 * Serves the to-one link from a shift event assignment to its activity by naming the two resource
 * repositories involved and leaving the relationship handling to the base class. Both repositories
 * are injected: the assignment repository is the parent side and the activity repository is the
 * child side. The base class gets this class's own logger from logger().
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.calbeno.web.rest.wfm.repository.WfoRelationshipRepository;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.activity.ActivityRepository;

import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonApiRelationshipRepository(source = ShiftEventAssignmentEntity.class, target = ActivityEntity.class)
public class ShiftEventToActivityRepository
        extends WfoRelationshipRepository<Integer, Integer, ShiftEventAssignmentEntity, ActivityEntity> {

    private static final Logger log = LoggerFactory.getLogger(ShiftEventToActivityRepository.class.getName());

    @Inject
    private ActivityRepository activityRepository;
    @Inject
    private ShiftEventAssignmentRepository seaRepository;

    @Override
    public WfoResourceRepository<Integer, ShiftEventAssignmentEntity> getParentRepository() {
        return seaRepository;
    }

    @Override
    public WfoResourceRepository<Integer, ActivityEntity> getChildRepository() {
        return activityRepository;
    }

    @Override
    protected Logger logger() {
        return log;
    }
}
