/*
 * Copies shift event assignment fields one by one between the schedule model and the REST entity,
 * converting each model ID to and from an integer with its own MapperUtil instance. A null source
 * yields null in every method. The list method builds a new ArrayList by running each element
 * through seaToEntity. The shift assignment link, the work resource and the activity object are
 * not touched here, so they stay null on the entity and unset on the model.
 */
package com.calbeno.web.rest.wfm.resource.shifteventassignment;

import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ShiftEventAssignmentMapperImpl_ implements ShiftEventAssignmentMapper {

    private final MapperUtil mapperUtil = new MapperUtil();

    @Override
    public ShiftEventAssignmentEntity seaToEntity(ShiftEventAssignment sea) {
        if ( sea == null ) {
            return null;
        }

        ShiftEventAssignmentEntity shiftEventAssignmentEntity = new ShiftEventAssignmentEntity();

        // The model's SPID becomes schedulingPeriodID, matching the explicit mapping in the
        // interface.
        shiftEventAssignmentEntity.setSchedulingPeriodID( mapperUtil.asInt( sea.getSPID() ) );
        shiftEventAssignmentEntity.setID( mapperUtil.asInt( sea.getID() ) );
        shiftEventAssignmentEntity.setDuration( sea.getDuration() );
        shiftEventAssignmentEntity.setActivityID( mapperUtil.asInt( sea.getActivityID() ) );
        shiftEventAssignmentEntity.setStartTime( sea.getStartTime() );
        shiftEventAssignmentEntity.setOverlayPrecedence( sea.getOverlayPrecedence() );
        shiftEventAssignmentEntity.setPaid( sea.getPaid() );
        shiftEventAssignmentEntity.setShiftEventID( mapperUtil.asInt( sea.getShiftEventID() ) );
        shiftEventAssignmentEntity.setOverTimeGapType( sea.getOverTimeGapType() );

        return shiftEventAssignmentEntity;
    }

    @Override
    public Collection<ShiftEventAssignmentEntity> seasToEntities(Collection<ShiftEventAssignment> source) {
        if ( source == null ) {
            return null;
        }

        // A null element in the source becomes a null element in the result, since seaToEntity
        // returns null for it.
        Collection<ShiftEventAssignmentEntity> collection = new ArrayList<>();
        for ( ShiftEventAssignment shiftEventAssignment : source ) {
            collection.add( seaToEntity( shiftEventAssignment ) );
        }

        return collection;
    }

    @Override
    public ShiftEventAssignment entityToSea(ShiftEventAssignmentEntity entity) {
        if ( entity == null ) {
            return null;
        }

        ShiftEventAssignment shiftEventAssignment = new ShiftEventAssignment();

        shiftEventAssignment.setSPID( mapperUtil.fromInt( entity.getSchedulingPeriodID() ) );
        shiftEventAssignment.setID( mapperUtil.fromInt( entity.getID() ) );
        shiftEventAssignment.setStartTime( entity.getStartTime() );
        // Each nullable number or flag is passed on only when present, so a null duration,
        // precedence, paid flag or gap type leaves the new model's initial value in place.
        if ( entity.getDuration() != null ) {
            shiftEventAssignment.setDuration( entity.getDuration() );
        }
        shiftEventAssignment.setActivityID( mapperUtil.fromInt( entity.getActivityID() ) );
        if ( entity.getOverlayPrecedence() != null ) {
            shiftEventAssignment.setOverlayPrecedence( entity.getOverlayPrecedence() );
        }
        if ( entity.getPaid() != null ) {
            shiftEventAssignment.setPaid( entity.getPaid() );
        }
        shiftEventAssignment.setShiftEventID( mapperUtil.fromInt( entity.getShiftEventID() ) );
        if ( entity.getOverTimeGapType() != null ) {
            shiftEventAssignment.setOverTimeGapType( entity.getOverTimeGapType() );
        }

        return shiftEventAssignment;
    }
}
