package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;
import com.calbeno.web.rest.wfm.resource.shifteventassignment.ShiftEventAssignmentEntity;

import io.katharsis.repository.RelationshipRepositoryBase;

/**
 * Katharsis ToOneRelationship class to relate a Child {@link ShiftEventAssignmentEntity} to an
 * existing {@link ActivityEntity}.
 */
public class ShiftEventAssignmentToActivityRepository
    extends RelationshipRepositoryBase<ShiftEventAssignmentEntity, Integer, ActivityEntity, Integer> {

    /**
     * Construct a new {@link ShiftEventAssignmentToActivityRepository}.
     */
    protected ShiftEventAssignmentToActivityRepository() {
        super(ShiftEventAssignmentEntity.class, ActivityEntity.class);
    }

}
