/*
 * Copies fields between ShiftEventAssignment and ShiftEventAssignmentEntity without any added
 * logic, for the decorator to build on. ID-typed fields pass through MapperUtil's asInt and
 * fromInt, and the rest are copied directly. It never touches the work resource IDs, the parent ID
 * or the activity relation.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ShiftEventAssignmentMapperImpl_ implements ShiftEventAssignmentMapper {

    private final MapperUtil mapperUtil = new MapperUtil();

    @Override
    public ShiftEventAssignmentEntity shiftEventAssignmentToEntity( ShiftEventAssignment shiftEventAssignment ) {
        // A null input returns null, which the decorator's null checks then pass through.
        if ( shiftEventAssignment == null ) {
            return null;
        }

        ShiftEventAssignmentEntity shiftEventAssignmentEntity = new ShiftEventAssignmentEntity();

        // ID and SPID follow the explicit mappings declared on ShiftEventAssignmentMapper, and the
        // other properties match by name.
        shiftEventAssignmentEntity.setId( mapperUtil.asInt( shiftEventAssignment.getID() ));
        shiftEventAssignmentEntity.setSchedulingPeriodID( mapperUtil.asInt( shiftEventAssignment.getSPID() ));
        shiftEventAssignmentEntity.setDuration( shiftEventAssignment.getDuration() );
        shiftEventAssignmentEntity.setActivityID( mapperUtil.asInt( shiftEventAssignment.getActivityID() ));
        shiftEventAssignmentEntity.setStartTime( shiftEventAssignment.getStartTime() );
        shiftEventAssignmentEntity.setOverlayPrecedence( shiftEventAssignment.getOverlayPrecedence() );
        shiftEventAssignmentEntity.setPaid( shiftEventAssignment.getPaid() );
        shiftEventAssignmentEntity.setShiftEventID( mapperUtil.asInt(shiftEventAssignment.getShiftEventID()) );
        shiftEventAssignmentEntity.setOverTimeGapType( shiftEventAssignment.getOverTimeGapType() );

        return shiftEventAssignmentEntity;
    }

    @Override
    public Collection<ShiftEventAssignmentEntity> shiftEventAssignmentsToEntities( Collection<ShiftEventAssignment> source ) {
        // Each element goes through this class's own method, so this version applies none of the
        // work resource or parent patching. The decorator overrides it with one that does.
        if ( source == null ) {
            return null;
        }

        Collection<ShiftEventAssignmentEntity> collection = new ArrayList<ShiftEventAssignmentEntity>();
        for ( ShiftEventAssignment shiftEventAssignment : source ) {
            collection.add( shiftEventAssignmentToEntity( shiftEventAssignment ) );
        }

        return collection;
    }

    @Override
    public ShiftEventAssignment entityToShiftEventAssignment( ShiftEventAssignmentEntity entity ) {
        if ( entity == null ) {
            return null;
        }

        ShiftEventAssignment shiftEventAssignment = new ShiftEventAssignment();

        // ID-typed fields are set every time, even when the entity value is null, to whatever
        // fromInt returns for it.
        shiftEventAssignment.setID( mapperUtil.fromInt(entity.getId()) );
        shiftEventAssignment.setSPID( mapperUtil.fromInt(entity.getSchedulingPeriodID()) );
        shiftEventAssignment.setStartTime( entity.getStartTime() );
        // Duration, overlay precedence, paid and overtime gap type are set only when non-null. A
        // null in the entity therefore leaves the new value object's default in place instead of
        // calling the setter.
        if ( entity.getDuration() != null ) {
            shiftEventAssignment.setDuration( entity.getDuration() );
        }
        shiftEventAssignment.setActivityID( mapperUtil.fromInt(entity.getActivityID()) );
        if ( entity.getOverlayPrecedence() != null ) {
            shiftEventAssignment.setOverlayPrecedence( entity.getOverlayPrecedence() );
        }
        if ( entity.getPaid() != null ) {
            shiftEventAssignment.setPaid( entity.getPaid() );
        }
        shiftEventAssignment.setShiftEventID( mapperUtil.fromInt(entity.getShiftEventID()) );
        if ( entity.getOverTimeGapType() != null ) {
            shiftEventAssignment.setOverTimeGapType( entity.getOverTimeGapType() );
        }

        return shiftEventAssignment;
    }
}
