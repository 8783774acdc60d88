/*
 * Backs the JSON API relationship from a shift assignment to its activity, as declared by the
 * annotation. It adds no lookup logic of its own. The two getters hand the
 * WfoRelationshipRepository base the shift assignment repository as parent and the activity
 * repository as child, and logger() supplies this class's logger.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.calbeno.web.rest.wfm.repository.WfoRelationshipRepository;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.activity.ActivityRepository;

import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Katharsis ToOneRelationship class to relate a Child {@link ShiftAssignmentEntity} to an
 * existing {@link ActivityEntity}.
 */
@JsonApiRelationshipRepository(source = ShiftAssignmentEntity.class, target = ActivityEntity.class)
public class ShiftToActivityRepository
    extends WfoRelationshipRepository<Integer, Integer, ShiftAssignmentEntity, ActivityEntity> {

    /**
     * Returned by logger() so that messages carry this class's name.
     */
    private static final Logger log = LoggerFactory.getLogger(ShiftToActivityRepository.class.getName());

    // REPOSITORY BEANS ---------------------------------------------------------------------------------------------------

    @Inject
    private ActivityRepository activityRepository;

    /**
     * Both repositories are injected, so the getters return whatever the container supplied and
     * null before injection has run.
     */
    @Inject
    private ShiftAssignmentRepository saRepository;

    // REPOSITORY IMPLEMENTATION ------------------------------------------------------------------------------------------

    /**
     * @see WfoRelationshipRepository#getParentRepository
     */
    @Override
    public WfoResourceRepository<Integer, ShiftAssignmentEntity> getParentRepository() {
        // Source side of the relationship, the shift assignment.
        return saRepository;
    }

    /**
     * @see WfoRelationshipRepository#getChildRepository
     */
    @Override
    public WfoResourceRepository<Integer, ActivityEntity> getChildRepository() {
        // Target side, the activity the shift assignment points to.
        return activityRepository;
    }

    /**
     * @see WfoResourceRepository#logger
     */
    @Override
    protected Logger logger() {
        return log;
    }

}
