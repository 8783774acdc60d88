package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A paid calendar event whose attendees can be locked.
 */
public class CalendarEvent extends CalendarEventAssignment {

  /**
   * {@inheritDoc}
   */
  @Override
  public int getEventType() {
    // Every instance of this class reports event type 64, and is always paid.
    return 64;
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public boolean getPaid() {
    return true;
  }

  /**
   * Returns how this calendar event overlaps with other scheduled events.
   * @return the overlap type
   */
  public short getOverlapType() {
    // Field index 3 of the stored field values holds the overlap type; the setter below must use
    // the same index.
    return this.getFieldValueShort(3);
  }
  
  /**
   * Changes how this event overlaps with other events.
   * @param nOverlapType
   */
  public void setOverlapType(short nOverlapType) {
    this.setFieldValue(3, nOverlapType);
  }
  
	/**
	 * Locks the specified work resource ID on this event by updating
	 * its attendee entry with the locked marker set.
	 * @param nWorkResourceID the work resource ID that we wish to lock for this event.
	 */ 
	public void lockWorkResourceID(ID nWorkResourceID) {
		CalendarEventAttendee attendee = new CalendarEventAttendee();
		attendee.setLocked(true);
		attendee.setWorkResourceID(nWorkResourceID);
		attendee.setParentID(this.getID());
		// child list 0 holds the attendees
		updateChildObject(0, attendee);
	}
	
	/**
	 * Removes the lock of a previously locked work resource.
	 * @param nWorkResourceID the WorkResourceID we wish to unlock.
	 */
	public void unlockWorkResourceID(ID nWorkResourceID) {
		// lock/unlock is one boolean marker in attendees
		CalendarEventAttendee attendee = new CalendarEventAttendee();
		attendee.setLocked(false);
		attendee.setWorkResourceID(nWorkResourceID);
		attendee.setParentID(this.getID());
		updateChildObject(0, attendee);
	}
	
	/**
	 * Returns the IDs of the employees that are locked.
	 * @return a collection of IDs. Never null
	 */
	public Collection getLockedWorkResourceIDs() {
		// Attendees that are not locked are skipped, so an event with no locked attendees returns
		// an empty list.
		Collection attendees = this.getChildObjects(0);
		ArrayList ids = new ArrayList();
		for (Iterator it = attendees.iterator(); it.hasNext();) {
			final CalendarEventAttendee att = (CalendarEventAttendee) it.next();
			if (att.isLocked()) ids.add(att.getWorkResourceID());
		}
		return ids;
	}	
	
  /**
   * Creates a clone of this calendar event for publishing.
   * @return a deep copy of this event
   */
  @Override
  public Event cloneForPublishing() {
    // A fresh CalendarEvent is the target so the copy keeps this subclass's type and overrides.
    return deepCopy(new CalendarEvent());
  }

  /**
   * Overrides default implementation of Event
   * to also check the duration fails when it's
   * more than 36 hrs (2160 minutes).
   */
  @Override
  public void checkIsValid() throws InvalidObjectException {
    // 2160 minutes is 36 x 60; exactly 2160 still passes, and the duration check runs before the
    // base validation.
    if (getDuration() > 2160) throw new InvalidObjectException("duration must be less than 36 hours on event" + this.toString());
    super.checkIsValid();
  }
}
