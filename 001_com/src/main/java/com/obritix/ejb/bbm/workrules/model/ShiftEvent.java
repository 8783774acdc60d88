package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Date;

/**
 * Value object for shift event
 */
public class ShiftEvent extends ValueObjectRich {

	private static final long serialVersionUID = 1L;
	/**
	 * One shared field-info instance serves every ShiftEvent; its index constants are the slots
	 * all getters and setters below read and write.
	 */
	private static FieldInfo m_fieldInfo = new ShiftEventFieldInfo();

	/**
	 * Get field info definition
	 */
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Activity relationship key
	 */
	public static String ACTIVITY_RELATIONSHIP_KEY = "ACTIVITY|ID";

    /**
     * Shift event Activity relationship key
     */
    public static String SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY = "SHIFTEVENTACTIVITY|SHIFTEVENTID";

	/**
	 * Get Shift Event DEID
	 * @return ID Shift Event DEID
	 */
	public ID getDEID()
	{
		// The DEID sits in the ID slot, which is not the slot ShiftEventFieldInfo reports as the
		// ID field; that is the SID slot.
		return getFieldValueID( ShiftEventFieldInfo.SHIFTEVENT_ID );
	}

	/**
	 * Set Shift Event DEID
	 * @param deid Shift Event ID
	 */
	public void setDEID( ID deid )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ID, deid );
	}
	
	/**
	 * Get campaign ID
	 * @return ID Campaign ID
	 */
	public ID getCampaignID()
	{
		return getFieldValueID( ShiftEventFieldInfo.SHIFTEVENT_CAMPAIGNID );
	}

	/**
	 * Set Campaign ID
	 * @param campaignID campaign ID
	 */
	public void setCampaignID( ID campaignID )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_CAMPAIGNID, campaignID );
	}
	
	/**
	 * Get activity ID
	 * @return ID Activity ID
	 */
	public ID getActivityID()
	{
		return getFieldValueID( ShiftEventFieldInfo.SHIFTEVENT_ACTIVITYID );
	}

	/**
	 * Set activity ID
	 * @param activityID ID Activity ID
	 */
	public void setActivityID( ID activityID )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ACTIVITYID, activityID );
	}

	/**
	 * Get shift event SID
	 * @return ID Shift Event SID
	 */
	public ID getSID()
	{
		// The SID slot is the one ShiftEventFieldInfo.getIDFieldIndex returns, so this value is
		// the record's key for the base class.
		return getFieldValueID( ShiftEventFieldInfo.SHIFTEVENT_SID );
	}

	/**
	 * Set shift event SID
	 * @param sID Shift Event SID
	 */
	public void setSID( ID sID )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_SID, sID );
	}

	/**
	 * Get Shift Event Name
	 * @return String Shift Event Name
	 */
	public String getName()
	{
		return getFormattedFieldValue( ShiftEventFieldInfo.SHIFTEVENT_NAME );
	}

	/**
	 * Set shift event name.
	 * @param name Shift Event Name
	 */
	public void setName( String name )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_NAME, name );
	}

	/**
	 * Get shift event window start time in minutes
	 * @return int minutes from 00:00
	 */
	public int getStart()
	{
		// Stored as minutes from midnight, so 8:30 is 510. Window type decides how start and end
		// are read.
		return getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_WINDOWSTARTTIME );
	}

	/**
	 * Set shift event window start time in minutes.
	 * @param startMinutes minute count
	 */
	public void setStart( int startMinutes )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_WINDOWSTARTTIME, startMinutes );
	}

	/**
	 * Get shift event window end time in minutes.
	 * @return minutes minutes since midnight
	 */
	public int getEnd()
	{
		return getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_WINDOWENDTIME );
	}

	/**
	 * Set shift event window end time.
	 * @param endMinutes minutes since midnight
	 */
	public void setEnd( int endMinutes )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_WINDOWENDTIME, endMinutes );
	}

	/**
	 * Get shift event description
	 * @return Shift Event description
	 */
	public String getDescription()
	{
		return getFormattedFieldValue( ShiftEventFieldInfo.SHIFTEVENT_DESCRIPTION );
	}

	/**
	 * Set shift event description
	 * @param description Shift Event description
	 */
	public void setDescription( String description )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_DESCRIPTION, description );
	}

	/**
	 * Get shift event paid status
	 * @return boolean true if paid, false if not paid
	 */
	public boolean isPaid()
	{
		return getFieldValueBoolean( ShiftEventFieldInfo.SHIFTEVENT_PAID );
	}

	/**
	 * Set is paid
	 * @param bIsPaid boolean
	 */
	public void setIsPaid( boolean bIsPaid )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_PAID, bIsPaid );
	}

	/**
	 * Get Shift Event Length.
	 * @return Duration length
	 */
	public Duration getDuration()
	{
		// The column holds whole minutes, so a 90-minute event is stored as 90 and comes back as
		// Duration.fromMinutes(90).
		return Duration.fromMinutes( getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_LENGTH ) );
	}

	/**
	 * Set shift event length
	 * @param duration length.
	 */
	public void setDuration( Duration duration )
	{
		// Only whole minutes are stored, and a null duration throws here before anything is
		// written.
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_LENGTH, duration.getDurationInMinutes() );
	}

	/**
	 * Returns whether shift event must be consistent throughout the schedule.
	 * @return boolean true if consistent
	 */
	public boolean isConsistent()
	{
		// The column behind this flag is spelled ISCONSISTANT; keep that spelling when mapping it.
		return getFieldValueBoolean( ShiftEventFieldInfo.SHIFTEVENT_ISCONSISTENT );
	}

	/**
	 * Sets whether the shift event must be consistent throughout the schedule.
	 * @param bIsConsistent true if consistent
	 */
	public void setIsConsistent( boolean bIsConsistent )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ISCONSISTENT, bIsConsistent );
	}

	/**
	 * Get any time indicator.  Indicates shift event can be placed anywhere in shift.
	 * @return boolean true if any time.
	 */
	public boolean isAnyTime()
	{
		return getFieldValueBoolean( ShiftEventFieldInfo.SHIFTEVENT_ISANYTIME );
	}

	/**
	 * Set is any time
	 * @param bIsAnyTime boolean true if any time
	 */
	public void setIsAnyTime( boolean bIsAnyTime )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ISANYTIME, bIsAnyTime );
	}

	/**
	 * Is the shift event cafeteria type?
	 * @return boolean true if cafeteria
	 */
	public boolean isCafeteria()
	{
		return getFieldValueBoolean( ShiftEventFieldInfo.SHIFTEVENT_ISCAFETERIA );
	}

	/**
	 * Sets is cafeteria
	 * @param bIsCafeteria boolean true if cafeteria
	 */
	public void setIsCafeteria( boolean bIsCafeteria )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ISCAFETERIA, bIsCafeteria );
	}

	/**
	 * get organization id
	 * @return ID organization ID association
	 */
	public ID getOrganizationID()
	{
		return getFieldValueID( ShiftEventFieldInfo.SHIFTEVENT_ORGANIZATIONID );
	}

	/**
	 * Sets organization ID.
	 * @param orgID organization ID
	 */
	public void setOrganizationID( ID orgID )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ORGANIZATIONID, orgID );
	}

	/**
	 * Gets is flexible indicator
	 * @return boolean
	 */
	public boolean isFlexible()
	{
		return getFieldValueBoolean( ShiftEventFieldInfo.SHIFTEVENT_ISFLEXIBLE );
	}

	/**
	 * Sets is flexible indicator
	 * @param bIsFlexible boolean true if flexible
	 */
	public void setIsFlexible( boolean bIsFlexible )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_ISFLEXIBLE, bIsFlexible );
	}

	/**
	 * Gets window type.  Defines how start and end time should be treated
	 * @return int window type
	 */
	public int getWindowType()
	{
		return getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_WINDOWTYPE );
	}

	/**
	 * Set shift event window type.  Defines how start and end time should be treated
	 * @param windowType
	 */
	public void setWindowType( int windowType )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_WINDOWTYPE, windowType );
	}

	/**
	 * get the minimum count
	 * @return int min count
	 */
	public int getMinCount()
	{
		return getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_MINCOUNT );
	}

	/**
	 * Set the minimum count
	 * @param minCount int minimum count
	 */
	public void setMinCount( int minCount )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_MINCOUNT, minCount );
	}

	/**
	 * Get the max count
	 * @return max count
	 */
	public int getMaxCount()
	{
		return getFieldValueInt( ShiftEventFieldInfo.SHIFTEVENT_MAXCOUNT );
	}

	/**
	 * Set shift event max count
	 * @param maxCount
	 */
	public void setMaxCount( int maxCount )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_MAXCOUNT, maxCount );
	}

	/**
	 * Get whether shift event's delete-on date has passed.
	 * @return boolean true if deleted
	 */
	public boolean isDeleted()
	{
		// A shift event counts as deleted only once its delete-on date is strictly before now;
		// with no date, or a date still to come, it is live.
		Date deleteOnDate = getFieldValueDate( ShiftEventFieldInfo.SHIFTEVENT_DELETEONDATE );
		// The comparison uses the current clock on each call, so the same object can change from
		// live to deleted between two calls.
		if( deleteOnDate != null && deleteOnDate.getTime() < System.currentTimeMillis() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Get created date
	 * @return Date created date
	 */
	public Date getCreatedDate()
	{
		return getFieldValueDate( ShiftEventFieldInfo.SHIFTEVENT_CREATED );
	}

	/**
	 * Set created date.
	 * @param createdDate date
	 */
	public void setCreatedDate( Date createdDate )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_CREATED, createdDate );
	}

	/**
	 * Get created by User's SID
	 * @return String User's SID
	 */
	public String getCreatedBy()
	{
		return getFormattedFieldValue( ShiftEventFieldInfo.SHIFTEVENT_CREATEDBY );
	}

	/**
	 * Set created by User's SID
	 * @param createdBy String User's SID
	 */
	public void setCreatedBy( String createdBy )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_CREATEDBY, createdBy );
	}

	/**
	 * Get date modified
	 * @return Date Modified
	 */
	public Date getModifiedDate()
	{
		return getFieldValueDate( ShiftEventFieldInfo.SHIFTEVENT_MODIFIED );
	}

	/**
	 * Set date modified
	 * @param modifiedDate Date modified
	 */
	public void setModifiedDate( Date modifiedDate )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_MODIFIED, modifiedDate );
	}

	/**
	 * Gets modified by User's SID
	 * @return Modified by SID
	 */
	public String getModifiedBy()
	{
		return getFormattedFieldValue( ShiftEventFieldInfo.SHIFTEVENT_MODIFIEDBY );
	}

	/**
	 * Set Modified by User's SID
	 * @param modifiedBy
	 */
	public void setModifiedBy( String modifiedBy )
	{
		setFieldValue( ShiftEventFieldInfo.SHIFTEVENT_MODIFIEDBY, modifiedBy );
	}

	/**
	 * Gets the activity associated with the shift event.
	 * @return Activity assigned
	 */
	public Activity getActivity()
	{
		// Only the first related object is returned; if the relationship holds more than one,
		// which one comes first depends on the collection's order.
		Collection<Activity> activity = (Collection<Activity>)getRelatedObjects( ACTIVITY_RELATIONSHIP_KEY );
		if( activity != null &&
			activity.size() > 0 )
		{
			return activity.iterator().next();
		}
		return null;
	}
    
    /**
     * Gets the additional associated activities
     * @return additional activities
     */
    public Collection<Activity> getAdditionalActivities() {
        return (Collection<Activity>)getRelatedObjects( SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY );
    }
    
    /**
     * Add additional activities
     * @param activitiesToAdd additional activities to add
     */
    public void addAdditionalActivities( Collection<Activity> activitiesToAdd ) {
        addRelatedObjects( SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY, activitiesToAdd );
    }
    
    /**
     * Remove additional activities
     * @param activitiesToRemove additional activities
     */
    public void removeAdditionalActivities( Collection<Activity> activitiesToRemove ) {
        removeRelatedObjects( SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY, activitiesToRemove );
    }
    
	/**
	 * Gets is work type
	 * @return boolean true if work type
	 */
	public boolean isWorkType()
	{
		// Throws when no activity is related, since getActivity returns null in that case.
		return getActivity().isUsedInShift();
	}
    
    /**
     * checks if activity is additional activity
     * @param activityID additional activity
     * @return true if activity is an additional activity 
     */
    public boolean isAdditionalActivity( ID activityID ) {
        // Iterates the related collection directly, so a null from getRelatedObjects throws here.
        // An activity with a null ID throws too.
        for( Activity act : getAdditionalActivities() ) {
            // Compared by ID equality, not by object identity, so a freshly loaded copy of the
            // same activity still matches.
            if( act.getID().equals( activityID ) ) {
                return true;
            }
        }
        return false;
    }
}
