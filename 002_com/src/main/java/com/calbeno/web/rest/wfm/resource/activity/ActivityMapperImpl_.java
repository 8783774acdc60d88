/*
 * Converts activity records between the backend Activity model and the REST ActivityEntity in both
 * directions, and converts a whole collection in the outbound direction. ID-type fields
 * (organization, category, the activity's own ID, earning type, source measure) pass through the
 * shared MapperUtil instance: asInt going outward and fromInt coming back. All other fields are
 * copied one by one. Inbound, most nullable wrapper fields are copied only when set, so an entity
 * sent with gaps leaves those Activity fields at whatever a newly constructed Activity holds.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.calbeno.web.rest.wfm.util.MapperUtil;

import java.util.ArrayList;
import java.util.Collection;

public class ActivityMapperImpl_ implements ActivityMapper {
	
	/**
	 * One MapperUtil per mapper instance, used by both directions for every ID conversion.
	 */
	private final MapperUtil mapperUtil = new MapperUtil();

    /**
     * Builds a new entity from the model, and null input gives null. Boolean model fields are read
     * through their isX getters and passed to the entity setters unchanged. The upper-case TO
     * accrual getters feed the entity's toAccrual setters.
     */
    @Override
    public ActivityEntity activityToEntity(Activity source) {
        if ( source == null ) {
            return null;
        }

        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.setOrganizationID( mapperUtil.asInt( source.getOrganizationId() ) );
        activityEntity.setActivityCategoryID( mapperUtil.asInt( source.getActivityCategoryId() ) );
        activityEntity.setToAccrualSchedule( source.getTOAccrualSchedule() );
        activityEntity.setToAccrualPolicy( source.getTOAccrualPolicy() );
        activityEntity.setID( mapperUtil.asInt( source.getID() ) );
        activityEntity.setName( source.getName() );
        activityEntity.setDescription( source.getDescription() );
        activityEntity.setPaid( source.isPaid() );
        activityEntity.setAdherenceTolerance( source.getAdherenceTolerance() );
        activityEntity.setColor( source.getColor() );
        activityEntity.setColorCode( source.getColorCode() );
        activityEntity.setEarningTypeId(mapperUtil.asInt( source.getEarningTypeId()) );
        activityEntity.setUsedInShift( source.isUsedInShift() );
        activityEntity.setUsedInShiftEvent( source.isUsedInShiftEvent() );
        activityEntity.setUsedInCalendarEvent( source.isUsedInCalendarEvent() );
        activityEntity.setDeleted( source.isDeleted() );
        activityEntity.setRequestable( source.isRequestable() );
        activityEntity.setUnavailability( source.isUnavailability() );
        activityEntity.setTimeoffWithAllotment( source.isTimeoffWithAllotment() );
        activityEntity.setMaxDurationThreshold( source.getMaxDurationThreshold() );
        activityEntity.setOut( source.isOut() );
        activityEntity.setLastModifiedDate( source.getLastModifiedDate() );
        activityEntity.setLastModifierName( source.getLastModifierName() );
        activityEntity.setSourceMeasureId( mapperUtil.asInt( source.getSourceMeasureId() ) );
        activityEntity.setQueueHopping( source.isQueueHopping() );
        activityEntity.setAllowRemote( source.isAllowRemote() );
        activityEntity.setResourceConstraint( source.getResourceConstraint() );
        activityEntity.setCellGroupSize( source.getCellGroupSize() );
        activityEntity.setCellTime( source.getCellTime() );

        return activityEntity;
    }

    /**
     * Reverse of activityToEntity, and null gives null. Name, description, color, color code,
     * last-modified data and the ID fields are always assigned, even when null. Every other field
     * is set only when the entity holds a non-null value.
     */
    @Override
    public Activity entityToActivity(ActivityEntity source) {
        if ( source == null ) {
            return null;
        }

        Activity activity = new Activity();
        activity.setOrganizationId( mapperUtil.fromInt( source.getOrganizationID() ) );
        activity.setActivityCategoryId( mapperUtil.fromInt( source.getActivityCategoryID() ) );
        // This null check and the ones below mean a partial entity, say one carrying only a name
        // and paid=true, yields an Activity whose other flags and numbers keep the model's
        // constructor values rather than being overwritten.
        if ( source.getToAccrualSchedule()!= null ) {
            activity.setTOAccrualSchedule( source.getToAccrualSchedule() );
        }
        if ( source.getToAccrualPolicy()!= null ) {
            activity.setTOAccrualPolicy( source.getToAccrualPolicy() );
        }
        activity.setID( mapperUtil.fromInt( source.getID() ) );
        activity.setName( source.getName() );
        activity.setDescription( source.getDescription() );
        if ( source.getPaid()!= null ) {
            activity.setPaid( source.getPaid() );
        }
        if ( source.getAdherenceTolerance()!= null ) {
            activity.setAdherenceTolerance( source.getAdherenceTolerance() );
        }
        activity.setColor( source.getColor() );
        activity.setColorCode( source.getColorCode() );
        activity.setEarningTypeId( mapperUtil.fromInt( source.getEarningTypeId() ) );
        if ( source.getUsedInShiftEvent()!= null ) {
            activity.setUsedInShiftEvent( source.getUsedInShiftEvent() );
        }
        if ( source.getUsedInCalendarEvent()!= null ) {
            activity.setUsedInCalendarEvent( source.getUsedInCalendarEvent() );
        }
        if ( source.getDeleted()!= null ) {
            activity.setDeleted( source.getDeleted() );
        }
        if ( source.getRequestable()!= null ) {
            activity.setRequestable( source.getRequestable() );
        }
        if ( source.getUnavailability()!= null ) {
            activity.setUnavailability( source.getUnavailability() );
        }
        if ( source.getUsedInShift()!= null ) {
            activity.setUsedInShift( source.getUsedInShift() );
        }
        if ( source.getTimeoffWithAllotment()!= null ) {
            activity.setTimeoffWithAllotment( source.getTimeoffWithAllotment() );
        }
        if ( source.getMaxDurationThreshold()!= null ) {
            activity.setMaxDurationThreshold( source.getMaxDurationThreshold() );
        }
        if ( source.getOut()!= null ) {
            activity.setOut( source.getOut() );
        }
        activity.setLastModifiedDate( source.getLastModifiedDate() );
        activity.setLastModifierName( source.getLastModifierName() );
        activity.setSourceMeasureId( mapperUtil.fromInt( source.getSourceMeasureId() ) );
        if ( source.getQueueHopping()!= null ) {
            activity.setQueueHopping( source.getQueueHopping() );
        }
        if ( source.getAllowRemote()!= null ) {
            activity.setAllowRemote( source.getAllowRemote() );
        }
        if ( source.getResourceConstraint()!= null ) {
            activity.setResourceConstraint( source.getResourceConstraint() );
        }
        if ( source.getCellGroupSize()!= null ) {
            activity.setCellGroupSize( source.getCellGroupSize() );
        }
        if ( source.getCellTime()!= null ) {
            activity.setCellTime( source.getCellTime() );
        }

        return activity;
    }

    /**
     * Maps each element through activityToEntity into a new ArrayList, in the source's iteration
     * order. A null source gives null, an empty source gives an empty list, and a null element
     * becomes a null entry.
     */
    @Override
    public Collection<ActivityEntity> activitiesToEntities(Collection<Activity> source) {
        if ( source == null ) {
            return null;
        }

        Collection<ActivityEntity> collection = new ArrayList<ActivityEntity>();
        for ( Activity activity : source ) {
            collection.add( activityToEntity( activity ) );
        }

        return collection;
    }
    
}
