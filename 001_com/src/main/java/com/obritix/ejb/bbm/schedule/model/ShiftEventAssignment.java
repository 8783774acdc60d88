/*
 * Represents one timed event inside a shift assignment, stored as a field-indexed value object
 * with a back reference to its owning shift. The owning ShiftAssignment sets that reference
 * whenever it creates, updates or fills the child, and validation reads the parent's times through
 * it. Like the shift, the event derives its end from start time plus a duration in minutes and
 * holds at most one work resource.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ShiftEventAssignment extends ValueObjectBase implements Event, Externalizable{
	/**
	 * Static, so all instances share one field table.
	 */
	private static FieldInfo m_fieldInfo = new ShiftEventAssignmentFields();
	protected FieldInfo getFieldInfo(){ return m_fieldInfo; }
	
	/**
	 * Set only through the package-private setParent, which ShiftAssignment calls; null until
	 * then.
	 */
	private ShiftAssignment m_parent = null;
	
	/**
	 * Messages thrown by checkIsValid, one for each failed rule.
	 */
	public static String DURATION_MUST_SET_ON_EVENTS = "The duration must be set on events.";
	public static String DURATION_MUST_BE_IN_RANGE_ON_EVENT = "The duration must be between 0 and 36 hours on events.";
	public static String START_TIME_MUST_SET_ON_EVENTS = "The start time must be set on events.";
	public static String SHIFTEVENT_MUST_FALL_WITHIN_PARENT_SHIFT_ASSIGNMENT = "The shift event assignment must fall within the parent shift assignment.";

	/**
	 * Same rules as the shift's equals, minus the child comparison, since an event has no
	 * children. ShiftAssignment relies on this method when it compares its children with
	 * containsAll.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ShiftEventAssignment){
			ShiftEventAssignment other = (ShiftEventAssignment) obj;
			ID thisID = getID();
			if (thisID != null && thisID.equals(other.getID()))
				return true;
			//Not the same id, compare by content
			ID thisActivityID = getActivityID();
			if (thisActivityID == null || 
				(!thisActivityID.equals(other.getActivityID())))
				return false;
			
			Date thisStart = getStartTime();
			if ((thisStart == null) || (!thisStart.equals(other.getStartTime())))
				return false;
			if (getDuration() != other.getDuration())
				return false;
			return this.getWorkResourceIDs().equals(other.getWorkResourceIDs());
		}else
			return false;
	}
	
	/**
	 * Distinguishes events from shifts, which report 128.
	 */
	public int getEventType(){ return 256; }
	public String getDescription(){ return ""; }
	//Don't support updating event assignment's name.
	public void setDescription(String strDescription){ }

	public boolean isLocked(){ return getFieldValueBoolean(ShiftEventAssignmentFields.ISLOCKED); }
	public void setLocked(boolean bLocked){ setFieldValue(ShiftEventAssignmentFields.ISLOCKED, bLocked); }
	
	public Date getStartTime(){ return getFieldValueDate(ShiftEventAssignmentFields.STARTTIME); }
	public void setStartTime(Date startTime){ setFieldValue(ShiftEventAssignmentFields.STARTTIME, startTime); }

	/**
	 * Start time and end time can be in different days, 
	 * only for show a day when activity happen, we 
	 * will set start time, end time is a virtual time,
	 * 
	 * only for database operation(create or update),
	 * you should call setStartTime(Date) and setDuration(int)
	 */
	public Date getEndTime(){ return new Date(getStartTime().getTime() + getDuration()*ShiftAssignment.MILLIS_IN_ONE_MIN); }
	public int getDuration(){ return getFieldValueInt(ShiftEventAssignmentFields.DURATION); }
	/**
	 * Duration in minutes
	 * @param nMinutes
	 */
	public void setDuration(int nMinutes){ setFieldValue(ShiftEventAssignmentFields.DURATION, nMinutes); }
	public ID getActivityID(){ return (ID) getFieldValue(ShiftEventAssignmentFields.ACTIVITYID); }
	public void setActivityID(ID activityID){ setFieldValue(ShiftEventAssignmentFields.ACTIVITYID, activityID); }
	/**
	 * The stored key of the owning shift, kept separately from the in-memory reference that
	 * getParent returns.
	 */
	public ID getParentID() { return (ID)getFieldValue(ShiftEventAssignmentFields.SHIFTASSIGNMENTID); }
	public ShiftAssignment getParent() { return m_parent;}
	void setParent(ShiftAssignment shiftAssignment) { m_parent = shiftAssignment; }
	/**
	 * Always empty, because events have no children.
	 */
	public Collection  getChildren() { return Collections.emptyList(); }
	/**
	 * At most one resource: the result is an empty list when the field is unset, otherwise a
	 * single-element list.
	 */
	public Collection<ID> getWorkResourceIDs()
	{ 
		ID id = (ID) getFieldValue(ShiftEventAssignmentFields.WORKRESOURCEID);
		return (id == null ? Collections.<ID>emptyList() : Collections.singletonList(id));
	}
	/**
	 * Replaces the single ID; the remove method below clears it regardless of its argument.
	 */
	public void addWorkResourceID(ID workResourceID){ setFieldValue(ShiftEventAssignmentFields.WORKRESOURCEID, workResourceID); }
	public void removeWorkResourceID(ID workResourceID){ setFieldNull(ShiftEventAssignmentFields.WORKRESOURCEID); }
	public int getOverlayPrecedence(){ return (int) getFieldValueShort(ShiftEventAssignmentFields.PRECEDENCE);	}
	/**
	 * Narrowed to a short on storage, as in the shift, so out-of-range values wrap.
	 */
	public void setOverlayPrecedence(int precedence){ setFieldValue(ShiftEventAssignmentFields.PRECEDENCE, (short)precedence); }
	public boolean getPaid(){ return getFieldValueBoolean(ShiftEventAssignmentFields.ISPAID); }
	public void setPaid(boolean bPaid){ setFieldValue(ShiftEventAssignmentFields.ISPAID, bPaid);}
	public ID getShiftEventID(){ return (ID) getFieldValue(ShiftEventAssignmentFields.SHIFTEVENTID);}
	public void setShiftEventID(ID shiftEventID){ setFieldValue(ShiftEventAssignmentFields.SHIFTEVENTID, shiftEventID); }
	public short getOverTimeGapType(){ return getFieldValueShort(ShiftEventAssignmentFields.OVERTIMEGAPTYPE); }
	public void setOverTimeGapType(short type){ setFieldValue(ShiftEventAssignmentFields.OVERTIMEGAPTYPE, type); }
	
	//Schedule Period ID
	public ID getSPID(){ return (ID)getFieldValue(ShiftEventAssignmentFields.SPID); }
	public void setSPID(ID spID){ setFieldValue(ShiftEventAssignmentFields.SPID, spID); }

	/**
	 * Checks run in order: duration set, duration between 1 and 2160 minutes, start time set, then
	 * containment in the parent; the first failure decides the message. A parent must already be
	 * attached. Containment is inclusive, so an event that ends exactly at the shift's end passes.
	 */
	public void checkIsValid() throws InvalidObjectException
	{
		if (!this.isFieldValueSet(ShiftEventAssignmentFields.DURATION)) throw new InvalidObjectException(DURATION_MUST_SET_ON_EVENTS); 
		int duration = getDuration();
		if (duration <= 0 || duration > 36*ShiftAssignment.MILLIS_IN_ONE_HOUR/ShiftAssignment.MILLIS_IN_ONE_MIN) throw new InvalidObjectException(DURATION_MUST_BE_IN_RANGE_ON_EVENT); 		
		if (!this.isFieldValueSet(ShiftEventAssignmentFields.STARTTIME)) throw new InvalidObjectException(START_TIME_MUST_SET_ON_EVENTS); 
		// Extensions are not subtracted here, so the bound is the full shift span rather than the
		// main range.
		ShiftAssignment parent = getParent();
		if (getStartTime().before(parent.getStartTime()) ||
		    getEndTime().after(parent.getEndTime())
		    ) throw new InvalidObjectException(SHIFTEVENT_MUST_FALL_WITHIN_PARENT_SHIFT_ASSIGNMENT); 
	}

	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		ValueObjectUtil.defaultReadExternal(this, in);
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
	}
}
