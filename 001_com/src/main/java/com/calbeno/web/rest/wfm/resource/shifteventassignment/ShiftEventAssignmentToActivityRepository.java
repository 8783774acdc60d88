/*
 * Declares the relationship from a shift event assignment to an activity; all behaviour comes from
 * Katharsis RelationshipRepositoryBase, given both entity classes.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.calbeno.web.rest.wfm.resource.activity.ActivityEntity;

import io.katharsis.repository.RelationshipRepositoryBase;

public class ShiftEventAssignmentToActivityRepository
		extends RelationshipRepositoryBase<ShiftEventAssignmentEntity, Integer, ActivityEntity, Integer> {

	protected ShiftEventAssignmentToActivityRepository() {
		super(ShiftEventAssignmentEntity.class, ActivityEntity.class);
	}

}
