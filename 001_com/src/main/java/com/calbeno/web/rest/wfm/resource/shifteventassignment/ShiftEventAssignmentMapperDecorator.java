/*
 * Wraps the plain property mapper to handle two links it leaves out. One is the work resource,
 * which the value object keeps as a collection of IDs but the entity keeps as one integer. The
 * other is the parent shift assignment id. Each single conversion first runs the delegate and then
 * patches these fields on its result. The collection conversion maps through this class, so every
 * element gets the same patching.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Mapper for mapping between {@link ShiftEventAssignment} value object and {@link ShiftEventAssignmentEntity} resource object.
 *
 */
public abstract class ShiftEventAssignmentMapperDecorator implements ShiftEventAssignmentMapper {

    private final ShiftEventAssignmentMapper delegate;

    public ShiftEventAssignmentMapperDecorator( ShiftEventAssignmentMapper delegate ) {
        this.delegate = delegate;
    }

    @Override
    public ShiftEventAssignment entityToShiftEventAssignment( ShiftEventAssignmentEntity entity ) {
        ShiftEventAssignment shiftEventAssignment = delegate.entityToShiftEventAssignment( entity );

        // Throws when entity is null, because the delegate returns null for it. A null
        // workResourceID adds no work resource.
        if (entity.getWorkResourceID() != null) {
            shiftEventAssignment.addWorkResourceID(ID.fromInt(entity.getWorkResourceID()));
        }
        shiftEventAssignment.setParentID( ID.fromInt( entity.getShiftAssignmentID() ));

        return shiftEventAssignment;
    }

    @Override
    public ShiftEventAssignmentEntity shiftEventAssignmentToEntity( ShiftEventAssignment shiftEventAssignment ) {
        ShiftEventAssignmentEntity entity = delegate.shiftEventAssignmentToEntity( shiftEventAssignment );

        // Only the first work resource ID is kept, in the collection's iteration order: IDs 7 and
        // 9 give workResourceID 7. The cast is there because the collection's elements are not
        // typed as ID. The null checks let a null input return the delegate's null.
        if (shiftEventAssignment != null && shiftEventAssignment.getWorkResourceIDs() != null && !shiftEventAssignment.getWorkResourceIDs().isEmpty()) {
            entity.setWorkResourceID(((ID) shiftEventAssignment.getWorkResourceIDs().iterator().next()).toInt());
        }
        if (shiftEventAssignment != null && shiftEventAssignment.getParentID() != null) {
            entity.setShiftAssignmentID(shiftEventAssignment.getParentID().toInt());
        }

        return entity;
    }

    @Override
    public Collection<ShiftEventAssignmentEntity> shiftEventAssignmentsToEntities( Collection<ShiftEventAssignment> valueObjects ) {
        // A null collection is not answered with null here, since stream() on it throws
        // NullPointerException, so callers must pass a collection.
        return valueObjects.stream().map( this::shiftEventAssignmentToEntity).collect(Collectors.toList() );
    }
}
