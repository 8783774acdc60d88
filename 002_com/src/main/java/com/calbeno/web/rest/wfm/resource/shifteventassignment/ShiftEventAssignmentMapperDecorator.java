/*
 * Wraps another mapper and fills in two links that plain field copying leaves out: the work
 * resource and the parent shift assignment. Each conversion first runs the delegate and then
 * patches its result, so the delegate's field copying still applies.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ShiftEventAssignmentMapperDecorator implements ShiftEventAssignmentMapper{
    private final ShiftEventAssignmentMapper delegate;

    public ShiftEventAssignmentMapperDecorator(ShiftEventAssignmentMapper delegate) {
        this.delegate = delegate;
    }

    @Override
    public ShiftEventAssignment entityToSea(ShiftEventAssignmentEntity entity) {
        ShiftEventAssignment sea = delegate.entityToSea(entity);
        // A null work resource ID adds no work resource.
        if(entity.getWorkResourceID() != null) {
            sea.addWorkResourceID(ID.fromInt(entity.getWorkResourceID()));
        }
        sea.setParentID(ID.fromInt(entity.getShiftAssignmentID()));
        return sea;
    }

    @Override
    public ShiftEventAssignmentEntity seaToEntity(ShiftEventAssignment sea) {
        ShiftEventAssignmentEntity entity = delegate.seaToEntity(sea);
        // Only the first element the iterator yields is kept; an empty or null collection leaves
        // the field as the delegate set it.
        if(sea.getWorkResourceIDs()!= null && !sea.getWorkResourceIDs().isEmpty()) {
            entity.setWorkResourceID(sea.getWorkResourceIDs().iterator().next().toInt());
        }
        if(sea.getParentID() != null) {
            entity.setShiftAssignmentID(sea.getParentID().toInt());
        }
        return entity;
    }

    @Override
    public Collection<ShiftEventAssignmentEntity> seasToEntities(Collection<ShiftEventAssignment> valueObjects) {
        // This loops here instead of delegating, because the delegate's list method would bypass
        // this class's seaToEntity and its extra links.
        Collection<ShiftEventAssignmentEntity> retVal = new ArrayList<>();
        for(ShiftEventAssignment vo : valueObjects) {
            retVal.add(seaToEntity(vo));
        }
        return retVal;
    }
}
