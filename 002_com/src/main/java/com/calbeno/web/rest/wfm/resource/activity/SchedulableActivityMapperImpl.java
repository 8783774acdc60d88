/*
 * Copies an ActivityEntity into a new SchedulableActivityEntity field by field, and converts a
 * collection by looping over the single-item method. The schedulable flag is never touched here,
 * so every result starts with it false. SchedulableActivityRepository sets the flag afterwards.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import java.util.ArrayList;
import java.util.Collection;

public class SchedulableActivityMapperImpl implements SchedulableActivityMapper {

    /**
     * Null gives null. Values are copied as they stand, nulls included, with no conversion, since
     * both sides use the ActivityEntity accessors. The result is a new object, so setting its flag
     * later does not affect the source.
     */
    @Override
    public SchedulableActivityEntity activityToSchedulableActivity( ActivityEntity source ) {
        
        if ( source == null ) {
            return null;
        }
        
        SchedulableActivityEntity schedulableActivityEntity = new SchedulableActivityEntity();
        schedulableActivityEntity.setID( source.getID() );
        schedulableActivityEntity.setName( source.getName() );
        schedulableActivityEntity.setOrganizationID( source.getOrganizationID() );
        schedulableActivityEntity.setActivityCategoryID( source.getActivityCategoryID() );
        schedulableActivityEntity.setToAccrualSchedule( source.getToAccrualSchedule() );
        schedulableActivityEntity.setToAccrualPolicy( source.getToAccrualPolicy() );
        schedulableActivityEntity.setDescription( source.getDescription() );
        schedulableActivityEntity.setPaid( source.getPaid() );
        schedulableActivityEntity.setAdherenceTolerance( source.getAdherenceTolerance() );
        schedulableActivityEntity.setTimeOff( source.getTimeOff() );
        schedulableActivityEntity.setColor( source.getColor() );
        schedulableActivityEntity.setColorCode( source.getColorCode() );
        schedulableActivityEntity.setEarningTypeId( source.getEarningTypeId() );
        schedulableActivityEntity.setUsedInShift( source.getUsedInShift() );
        schedulableActivityEntity.setUsedInShiftEvent( source.getUsedInShiftEvent() );
        schedulableActivityEntity.setUsedInCalendarEvent( source.getUsedInCalendarEvent() );
        schedulableActivityEntity.setDeleted( source.getDeleted() );
        schedulableActivityEntity.setRequestable( source.getRequestable() );
        schedulableActivityEntity.setUnavailability( source.getUnavailability() );
        schedulableActivityEntity.setTimeoffWithAllotment( source.getTimeoffWithAllotment() );
        schedulableActivityEntity.setMaxDurationThreshold( source.getMaxDurationThreshold() );
        schedulableActivityEntity.setOut( source.getOut() );
        schedulableActivityEntity.setLastModifiedDate( source.getLastModifiedDate() );
        schedulableActivityEntity.setLastModifierName( source.getLastModifierName() );
        schedulableActivityEntity.setSourceMeasureId( source.getSourceMeasureId() );
        schedulableActivityEntity.setQueueHopping( source.getQueueHopping() );
        schedulableActivityEntity.setAllowRemote( source.getAllowRemote() );
        schedulableActivityEntity.setResourceConstraint( source.getResourceConstraint() );
        schedulableActivityEntity.setCellGroupSize( source.getCellGroupSize() );
        schedulableActivityEntity.setCellTime( source.getCellTime() );

        return schedulableActivityEntity;
    }

    /**
     * Null gives null. Otherwise the result is a new ArrayList in the source's iteration order,
     * with one entry per element and a null element mapping to null. For input [A with ID 4, B
     * with ID 9], the output is two new entities with IDs 4 and 9, both unschedulable until the
     * repository marks them.
     */
    @Override
    public Collection<SchedulableActivityEntity> activitiesToSchedulableActivities( Collection<ActivityEntity> source ) {
        if ( source == null ) {
            return null;
        }

        Collection<SchedulableActivityEntity> collection = new ArrayList<SchedulableActivityEntity>();
        for ( ActivityEntity activityEntity : source ) {
            collection.add( activityToSchedulableActivity( activityEntity ) );
        }

        return collection;
    }

}
