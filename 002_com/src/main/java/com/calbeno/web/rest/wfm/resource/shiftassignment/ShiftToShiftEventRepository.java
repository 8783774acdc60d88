/*
 * Backs the JSON API relationship from a shift assignment to its shift event assignments, as
 * declared by the annotation. Like the activity relationship, it only tells the
 * WfoRelationshipRepository base which resource repositories to use. The shift assignment
 * repository is the parent, the shift event assignment repository is the child, and logger()
 * supplies its own logger.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.calbeno.web.rest.wfm.repository.WfoRelationshipRepository;
import com.calbeno.web.rest.wfm.repository.WfoResourceRepository;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentEntity;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentRepository;

import io.katharsis.legacy.repository.annotations.JsonApiRelationshipRepository;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Katharsis ToManyRelationship class to relate a Child {@link ShiftEventAssignmentEntity} to an existing
 * {@link ShiftAssignmentEntity} object.
 */
@JsonApiRelationshipRepository(source = ShiftAssignmentEntity.class, target = ShiftEventAssignmentEntity.class)
public class ShiftToShiftEventRepository extends
    WfoRelationshipRepository<Integer, Integer, ShiftAssignmentEntity, ShiftEventAssignmentEntity> {

    /**
     * Logger named after this class and returned by logger() below, so that messages show which
     * relationship produced them.
     */
    private static final Logger log = LoggerFactory.getLogger(ShiftToShiftEventRepository.class.getName());

    // REPOSITORY BEANS ---------------------------------------------------------------------------------------------------

    @Inject
    private ShiftAssignmentRepository saRepository;

    /**
     * Injected like the parent repository, so both getters return whatever the container supplied
     * and null before injection.
     */
    @Inject
    private ShiftEventAssignmentRepository seaRepository;

    // REPOSITORY IMPLEMENTATION ------------------------------------------------------------------------------------------

    /**
     * @see WfoRelationshipRepository#getParentRepository
     */
    @Override
    public WfoResourceRepository<Integer, ShiftAssignmentEntity> getParentRepository() {
        // Parent side: the shift assignment that owns the events.
        return saRepository;
    }

    /**
     * @see WfoRelationshipRepository#getChildRepository
     */
    @Override
    public WfoResourceRepository<Integer, ShiftEventAssignmentEntity> getChildRepository() {
        // Child side: the event assignments listed under that shift assignment.
        return seaRepository;
    }

    /**
     * @see WfoResourceRepository#logger
     */
    @Override
    protected Logger logger() {
        // Overrides the base hook so that the base logs under this class's logger.
        return log;
    }
}
