/*
 * Holds one scheduled shift for a single work resource as a field-indexed value object, together
 * with the child event assignments that lie inside it. Scalar data lives in slots addressed by the
 * ShiftAssignmentFields indices. Children are kept under child type CHILD_SHIFT_EVENT, and the
 * create, update and fill hooks all point each child back at this shift so the child's own checks
 * can read the shift's times. End time is derived from start time plus a duration in minutes.
 * Validation, cloning for publishing, the main-range calculation and the event count all build on
 * that derived end.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ShiftAssignment extends ValueObjectRoot implements PlannedEvent,
Externalizable{

	/**
	 * Minute length in milliseconds; the hour and day constants are built from it, giving
	 * 3,600,000 and 86,400,000.
	 */
	public static final long MILLIS_IN_ONE_MIN = 60000;
	public static final long MILLIS_IN_ONE_HOUR = 60 * MILLIS_IN_ONE_MIN;
	public static final long MILLIS_IN_ONE_DAY = 24 * MILLIS_IN_ONE_HOUR;

	/**
	 * Static, so every instance shares one field table; it defines the slot layout used by all
	 * getters, setters and cloneForPublishing.
	 */
	private static FieldInfo m_fieldInfo = new ShiftAssignmentFields();
	protected FieldInfo getFieldInfo(){ return m_fieldInfo; }

	/**
	 * If this shift has an ID and it matches the other's, the two are equal. Otherwise equality
	 * falls back to content: activity, start time, duration and work resource must match. Both
	 * shifts must also have the same number of children, with every child of the other found among
	 * this shift's children.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ShiftAssignment){
			ShiftAssignment other = (ShiftAssignment) obj;
			ID thisID = getID();
			if (thisID != null && thisID.equals(other.getID()))
				return true;

			//Not the same id, compare by content
			ID thisActivityID = getActivityID();
			if (thisActivityID == null || (!thisActivityID.equals(other.getActivityID())) )
				return false;

			Date thisStart = getStartTime();
			if ((thisStart == null) || (!thisStart.equals(other.getStartTime())))
				return false;
			int thisDuration = getDuration();
			if (thisDuration != other.getDuration())
				return false;
			if (!this.getWorkResourceIDs().equals(other.getWorkResourceIDs()))
				return false;
			// containsAll uses ShiftEventAssignment.equals, so children match either by ID or by
			// their own content.
			Collection<ShiftEventAssignment> listThisEvents = getChildren();
			Collection<ShiftEventAssignment> listOtherEvents = other.getChildren();
			if (listThisEvents.size() != listOtherEvents.size())
				return false;
			return listThisEvents.containsAll(listOtherEvents);
		}else
			return false;
	}

	/**
	 * Hashes the ID when it is set; otherwise only start time, end time and work resources, all of
	 * which the content comparison in equals also checks.
	 */
	public int hashCode()
	{
		ID thisID = getID();
		if (thisID != null) return thisID.hashCode();
		Date dtStartTime = getStartTime();
		Date dtEndTime = getEndTime(); 
		if ((null == dtStartTime) || (null == dtEndTime)) return super.hashCode();
		int hash = dtStartTime.hashCode();
		hash ^= dtEndTime.hashCode();
		// XOR makes the result independent of resource order; since there is at most one resource
		// ID, this adds a single term.
		Iterator<ID> it = getWorkResourceIDs().iterator();
		while (it.hasNext()) {
			hash ^= (it.next()).hashCode();
		}
		return hash;
	}

	/**
	 * Type code for shifts; child event assignments report 256.
	 */
	public int getEventType(){ return 128; }
	public Collection<ShiftEventAssignment> getChildren() { return getChildObjects(ShiftAssignmentFields.CHILD_SHIFT_EVENT); }
	/**
	 * A shift assignment is always paid.
	 */
	public boolean getPaid(){ return true;}
	public String getDescription(){ return getFormattedFieldValue(ShiftAssignmentFields.DESCRIPTION); }

	public void setDescription(String strDescription){ setFieldValue(ShiftAssignmentFields.DESCRIPTION, strDescription); }
	
	public boolean isLocked(){ return getFieldValueBoolean(ShiftAssignmentFields.ISLOCKED); }
	public void setLocked(boolean bLocked){ setFieldValue(ShiftAssignmentFields.ISLOCKED, bLocked); }
	
	public Date getStartTime(){ return getFieldValueDate(ShiftAssignmentFields.STARTTIME); }
	public void setStartTime(Date startTime){ setFieldValue(ShiftAssignmentFields.STARTTIME, startTime); }

	/**
	 * Start time and end time can be in different days, 
	 * only for show a day when activity happen, we 
	 * will set start time, end time is a virtual time,
	 * 
	 * only for database operation(create or update),
	 * you should call setStartTime(Date) and setDuration(int)
	 */
	public Date getEndTime(){
		// Null unless both start time and duration are set. Example: a start of 22:00 with a
		// duration of 540 gives an end of 07:00 the next day.
		if (isFieldValueSet(ShiftAssignmentFields.STARTTIME) && isFieldValueSet(ShiftAssignmentFields.DURATION))
			return new Date(getStartTime().getTime() + getDuration()*MILLIS_IN_ONE_MIN);
		return null;
	}
	public int getDuration(){ return getFieldValueInt(ShiftAssignmentFields.DURATION); }
	/**
	 * Duration in minute
	 * @param nMinutes
	 */
	public void setDuration(int nMinutes){ setFieldValue(ShiftAssignmentFields.DURATION, nMinutes); }
	public ID getActivityID(){ return (ID) getFieldValue(ShiftAssignmentFields.ACTIVITYID); }
	public void setActivityID(ID activityID){ setFieldValue(ShiftAssignmentFields.ACTIVITYID, activityID); }
	/**
	 * Holds at most one resource: the result is an empty list when the field is unset, otherwise
	 * an unmodifiable single-element list.
	 */
	public Collection<ID> getWorkResourceIDs()
	{ 
		ID id = (ID) getFieldValue(ShiftAssignmentFields.WORKRESOURCEID);
		return (id == null ? Collections.<ID>emptyList() : Collections.singletonList(id));
	}

	public ID getWorkResourceID()
	{
		return getFieldValueID(ShiftAssignmentFields.WORKRESOURCEID);
	}

	/**
	 * Replaces rather than adds, since the field holds a single ID.
	 */
	public void addWorkResourceID(ID workResourceID){ setFieldValue(ShiftAssignmentFields.WORKRESOURCEID, workResourceID); }
	/**
	 * Clears the field whatever ID is passed.
	 */
	public void removeWorkResourceID(ID workResourceID){ setFieldNull(ShiftAssignmentFields.WORKRESOURCEID); }
	public int getOverlayPrecedence(){ return (int) getFieldValueShort(ShiftAssignmentFields.PRECEDENCE);}
	/**
	 * Stored as a short, so values outside its range wrap; for example, 70000 is stored as 4464.
	 */
	public void setOverlayPrecedence(int precedence){ setFieldValue(ShiftAssignmentFields.PRECEDENCE, (short)precedence); }
	public ID getShiftID(){ return (ID) getFieldValue(ShiftAssignmentFields.SHIFTID); }
	public void setShiftID(ID shiftID){ setFieldValue(ShiftAssignmentFields.SHIFTID, shiftID); }
	public ID getCampaignID(){ return (ID) getFieldValue(ShiftAssignmentFields.CAMPAIGNID); }
	public void setCampaignID(ID campaignID){	setFieldValue(ShiftAssignmentFields.CAMPAIGNID, campaignID); }

	public ID getWorkPatternID(){ return (ID) getFieldValue(ShiftAssignmentFields.WORKPATTERNID); }
	public void setWorkPatternID(ID workPatternID){ setFieldValue(ShiftAssignmentFields.WORKPATTERNID, workPatternID); }

	public int getExtensionBefore(){ return getFieldValueInt(ShiftAssignmentFields.EXTENSIONBEFORE);}
	public void setExtensionBefore(int val){ setFieldValue(ShiftAssignmentFields.EXTENSIONBEFORE, val); }

	public int getExtensionAfter(){ return getFieldValueInt(ShiftAssignmentFields.EXTENSIONAFTER); }
	public void setExtensionAfter(int val){ setFieldValue(ShiftAssignmentFields.EXTENSIONAFTER, val); }

	public ID getOTExtensionBeforeID(){ return getFieldValueID(ShiftAssignmentFields.OTEXTENSIONBEFOREID); }
	public void setOTExtensionBeforeID(ID beforeID){ setFieldValue(ShiftAssignmentFields.OTEXTENSIONBEFOREID, beforeID); }		

	public ID getOTExtensionAfterID(){ return getFieldValueID(ShiftAssignmentFields.OTEXTENSIONAFTERID); }
	public void setOTExtensionAfterID(ID afterID){ setFieldValue(ShiftAssignmentFields.OTEXTENSIONAFTERID, afterID); }		

	public ID getOTExtensionBeforeActivityID(){ return getFieldValueID(ShiftAssignmentFields.OTEXTENSIONBEFOREACTIVITYID); }
	public void setOTExtensionBeforeActivityID(ID beforeActicityID){ setFieldValue(ShiftAssignmentFields.OTEXTENSIONBEFOREACTIVITYID, beforeActicityID); }		

	public ID getOTExtensionAfterActivityID(){ return getFieldValueID(ShiftAssignmentFields.OTEXTENSIONAFTERACTIVITYID); }
	public void setOTExtensionAfterActivityID(ID afterActicityID){ setFieldValue(ShiftAssignmentFields.OTEXTENSIONAFTERACTIVITYID, afterActicityID); }		

	public void addShiftEventAssignment(ShiftEventAssignment shiftEvent){
		createChildObject(ShiftAssignmentFields.CHILD_SHIFT_EVENT, shiftEvent);
	}
	public void updateShiftEventAssignment(ShiftEventAssignment shiftEvent){
		updateChildObject(ShiftAssignmentFields.CHILD_SHIFT_EVENT, shiftEvent);
	}
	public void removeShiftEventAssignment(ID shiftEventID){
		deleteChildObject(ShiftAssignmentFields.CHILD_SHIFT_EVENT, shiftEventID);
	}

	/**
	 * We should clone entire structure of the shift assignment. 
	 * Children will be copied into the clone.
	 */
	public Event cloneForPublishing(){
		// The loop starts at index 1, so the ID in slot 0 is left unset on the clone, while
		// children are copied from slot 0 onwards.
		ShiftAssignment myClone = new ShiftAssignment();
		int fieldCount = m_fieldInfo.getFieldCount();
		for (int i = 1; i < fieldCount; ++i)
			if ( this.isFieldValueSet(i) )
				myClone.setFieldValue(i, this.getFieldValue(i));
		myClone.setUpdateUser(this.getUpdateUser());
		// Each child is copied field by field, its ID included, and the copy is parented to the
		// clone, so the source's children stay its own.
		for (ShiftEventAssignment shiftEvent : this.getChildren()) {
			ShiftEventAssignment eventClone = new ShiftEventAssignment();
			for (int i = 0; i < shiftEvent.getFieldInfo().getFieldCount(); ++i)
				if ( shiftEvent.isFieldValueSet(i) )
					eventClone.setFieldValue(i, shiftEvent.getFieldValue(i));
			// Going through addShiftEventAssignment registers the copy as a created child of the
			// clone and sets its parent to the clone.
			myClone.addShiftEventAssignment(eventClone);
		}
		return myClone;
	}

	/**
	 * Requires a start time and a duration of 1 to 2160 minutes (36 hours), with room for both
	 * extensions. For example, a duration of 480 with extensions of 30 and 60 passes, while a
	 * duration of 60 with extensions of 40 and 30 fails because 70 exceeds 60. Each child is then
	 * validated against this shift.
	 */
	public void checkIsValid() throws InvalidObjectException
	{
		if (!(this.isFieldValueSet(ShiftAssignmentFields.DURATION) && this.isFieldValueSet(ShiftAssignmentFields.STARTTIME)))
			throw new InvalidObjectException("The duration and start time must be set on events."); 
		int duration = getDuration();
		if (duration <= 0 || duration > 36*ShiftAssignment.MILLIS_IN_ONE_HOUR/ShiftAssignment.MILLIS_IN_ONE_MIN)
			throw new InvalidObjectException("The duration must be between 0 and 36 hours on events."); 		
		if (duration < getExtensionBefore() + getExtensionAfter())
			throw new InvalidObjectException("The duration must be greater than the extention before and after on events."); 		

		// Each child's check reads its parent's times, so every child must have been attached
		// through one of the hooks below that set the parent.
		Iterator<ShiftEventAssignment> it = getChildren().iterator();
		while (it.hasNext()){
			ShiftEventAssignment shiftEvent = it.next();
			shiftEvent.checkIsValid();
		}
	}	

	/**
	 * Besides setting the parent, filling gives a child that has no SPID this shift's campaign ID,
	 * which the field table stores in the column named SPID.
	 */
	public void fillChildObject(int iType, ValueObjectBase obj)
	{
		super.fillChildObject(iType, obj);
		if (iType == ShiftAssignmentFields.CHILD_SHIFT_EVENT) {
			((ShiftEventAssignment)obj).setParent(this);
			
			if( ((ShiftEventAssignment)obj).getSPID() == null )
				((ShiftEventAssignment)obj).setSPID( getCampaignID() );
		}
	}

	public void createChildObject(int iType, ValueObjectBase obj)
	{
		super.createChildObject(iType, obj);
		if (iType == ShiftAssignmentFields.CHILD_SHIFT_EVENT)
			((ShiftEventAssignment)obj).setParent(this);
	}

	public void updateChildObject(int iType, ValueObjectBase obj)
	{
		super.updateChildObject(iType, obj);
		if (iType == ShiftAssignmentFields.CHILD_SHIFT_EVENT)
			((ShiftEventAssignment)obj).setParent(this);
	}
	

	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this, in);
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	}

    /**
     * Orders by start time only, taking the sign of the long difference instead of casting it to
     * int, which could overflow. Both start times must be set, and the argument must be an Event.
     */
    public int compareTo(Object o) {
        Event other = (Event)o;

        long lDateDiff = this.getStartTime().getTime() - other.getStartTime().getTime();
        if (lDateDiff <0) return -1;
        else if (lDateDiff>0) return 1;
        else return 0;
    }

    /**
     * Each overtime extension ID whose getter yields null is passed to setFieldNull, so all four
     * fields are marked explicitly null before an update.
     */
    public void processBeforeUpdate(){
    	if (getOTExtensionBeforeID() == null)
    		setFieldNull(ShiftAssignmentFields.OTEXTENSIONBEFOREID);
		if (getOTExtensionBeforeActivityID() == null)
    		setFieldNull(ShiftAssignmentFields.OTEXTENSIONBEFOREACTIVITYID);
		if (getOTExtensionAfterID() == null)
    		setFieldNull(ShiftAssignmentFields.OTEXTENSIONAFTERID);
		if (getOTExtensionAfterActivityID() == null)
    		setFieldNull(ShiftAssignmentFields.OTEXTENSIONAFTERACTIVITYID);
    }
    
	/**
	 * Validate if both the shift and its breaks are locked except breaks, which are the new
	 * creating. Since they are not able to be locked when creating them.
	 */
	public boolean IsShiftAndBreaksLocked(){
		// An unlocked shift fails at once. Children without an ID are skipped, so only saved
		// children need to be locked.
		if(!isLocked())
			return false;

		for( Iterator i = getChildren().iterator(); i.hasNext(); ){
			ShiftEventAssignment event = (ShiftEventAssignment)i.next();
			if( event.getID() != null && !event.isLocked() )
				return false;
		}
		return true;
	}

	public void removeOTBeforeSave(){
		// Entries in the persisted child map that have no ID are removed through the iterator; a
		// null or empty map is left alone.
		HashMap listMayHasOT = getPersistedChildObjects( ShiftAssignmentFields.CHILD_SHIFT_EVENT );
		if( listMayHasOT != null && !listMayHasOT.isEmpty() )
		{
			for( Iterator i = listMayHasOT.values().iterator(); i.hasNext(); )
			{
				ShiftEventAssignment event = (ShiftEventAssignment)i.next();
				if( event.getID() == null )
					i.remove();
			}
		}
	}
	
	/**
	 * Counts children with the given shift event ID that lie wholly inside the main shift range,
	 * with both bounds inclusive; children with no shift event ID are skipped. Example: with a
	 * main range of 08:30 to 16:00, a child from 12:00 to 12:30 counts, but one from 16:00 to
	 * 16:15 does not.
	 */
	public int getNumOfShiftEventAssignments(ID shiftEventID){
		int number = 0;
		ShiftEventAssignment event = null;
		TimeRange mainTimeRange = null;
		Iterator i = getChildren().iterator();
		
		while (i.hasNext()){
			event = (ShiftEventAssignment)i.next();
			if( event == null || event.getShiftEventID() == null ){
				continue;//Filter out the null or uncompleted event
			}
			
			mainTimeRange = getMainShiftTimeRange();
			if (!((event.getStartTime()).before(mainTimeRange.getStartDate())) &&
					!((event.getEndTime()).after(mainTimeRange.getEndDate())) &&
					event.getShiftEventID().equals(shiftEventID))
				number++;
		}
		
		return number;
	}
	
	/**
	 * Returns the shift's span trimmed by both extensions: a start of 08:00, a duration of 540
	 * minutes, an extension of 30 before and 60 after give 08:30 to 16:00. Start time and duration
	 * must be set, because getEndTime returns null otherwise.
	 */
	public TimeRange getMainShiftTimeRange(){
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(getStartTime());
		cal.add(Calendar.MINUTE, getExtensionBefore());
		Date mainShiftStartTime = cal.getTime();

		cal.setTime(getEndTime());
		cal.add(Calendar.MINUTE, -(getExtensionAfter()));
		Date mainShiftEndTime = cal.getTime();

		return new TimeRange(mainShiftStartTime,mainShiftEndTime);
	}
}
