/*
 * Converts calendar event assignments, including their attendees, between the local model and a
 * serializable facade. Converting out copies the scalar properties and numbered field slots,
 * derives isPaid from the event type, and turns the attendee children under key 0 into an array.
 * Converting back lets the event type pick the concrete local class, then writes back the
 * properties, the field slots and four attendee arrays. CFValueObjectRoot.convert is applied last
 * in both directions.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Calendar event assignment corba facade.
 *
 *
 */
public class CFCalendarEventAssignment extends CFValueObjectRoot implements Serializable{

	private static final long serialVersionUID = 1L;

	public ID id;
	public ID templateID;
	public ID activityID;
	public int overlapType;
	public Date startTime;
	public int duration;
	public boolean isLocked;
	public boolean isPaid;
	public String description;
	public int precedence;
	public int eventType;
	public int countsMinsTowardsRules;
	public short timeOffRule;
	public ID linkedShiftAssignmentID;

	/**
	 * These attendee arrays are package-private. Converting out fills only attendees, while the
	 * added, updated and deleted arrays are only read when converting back.
	 */
	CFCalendarEventAttendee[] attendees;
	CFCalendarEventAttendee[] addedAttendees;
	CFCalendarEventAttendee[] updatedAttendees;
	CFCalendarEventAttendee[] deletedAttendees;

	public static CFCalendarEventAssignment convert(CalendarEventAssignment from){
		if(null == from){
			return null;
		}

		CFCalendarEventAssignment to = new CFCalendarEventAssignment();
		to.id = from.getID();

		to.templateID = from.getEventTemplateID();
		to.activityID = from.getActivityID();
		// overlapType and precedence both take getOverlayPrecedence, so they hold the same value
		// after this conversion.
		to.overlapType = from.getOverlayPrecedence();
		to.startTime = from.getStartTime();
		to.duration = from.getDuration();
		to.isLocked = from.isLocked();

		to.description = from.getDescription();
		to.precedence = from.getOverlayPrecedence();
		to.eventType = from.getEventType();
		// isPaid is set here but is not written back by the reverse convert. Example: type 1024
		// gives false, and 512 gives true.
		to.isPaid = true;
		// unavailability events are unpaid
		if (to.eventType ==  1024){
			to.isPaid = false;
		}
		// field 10: counts minutes towards rules, field 11: time off rule
		to.countsMinsTowardsRules = from.getFieldValueInt(10);
		to.timeOffRule = from.getFieldValueShort(11);
		to.linkedShiftAssignmentID = from.getLinkedShiftAssignmentID();

		// child key 0: attendees
		Collection attendees = CFUtil.getChildrenList(from, 0);
		if(null != attendees && !attendees.isEmpty()){
			to.attendees = new CFCalendarEventAttendee[attendees.size()];
			int ix = 0;
			for(Iterator i = attendees.iterator(); i.hasNext(); ix++){
				to.attendees[ix] = CFCalendarEventAttendee.convertFrom((CalendarEventAttendee)i.next());
			}
		}

		CFValueObjectRoot.convert(from, to);

		return to;
	}

	public static CalendarEventAssignment convert(CFCalendarEventAssignment from){
		if(null == from){
			return null;
		}

		// 512: time off, 1024: unavailability
		CalendarEventAssignment to = null;
		// Example: type 512 builds a TimeOffEvent, 1024 builds an UnavailabilityEvent, and any
		// other value builds a plain CalendarEvent.
		if(from.eventType == 512){
			to = new TimeOffEvent();
		}else if(from.eventType == 1024){
			to = new UnavailabilityEvent();
		}else{
			to = new CalendarEvent();
		}

		to.setID(from.id);

		to.setParentID(from.templateID);
		to.setActivityID(from.activityID);
		to.setOverlayPrecedence(from.overlapType);
		to.setStartTime(from.startTime);
		to.setDuration(from.duration);
		to.setLocked(from.isLocked);
		to.setDescription(from.description);

		// Applied after overlapType, so precedence wins when the two differ.
		to.setOverlayPrecedence(from.precedence);
		to.setFieldValue(9, from.eventType);
		to.setFieldValue(10, from.countsMinsTowardsRules);
		to.setFieldValue(11, from.timeOffRule);
		to.setLinkedShiftAssignmentID(from.linkedShiftAssignmentID);

		// Existing attendees go through fillChildObject, then the added, updated and deleted ones
		// go through the create, update and delete calls, all under child key 0 and in that order.
		CFCalendarEventAttendee[] children = from.attendees;
		if(null != children && children.length > 0){
			for(int ix=0; ix < children.length; ix++){
				to.fillChildObject(0, CFCalendarEventAttendee.convertTo(children[ix]));
			}
		}

		children = from.addedAttendees;
		if(null != children && children.length > 0){
			for(int ix=0; ix < children.length; ix++){
				to.createChildObject(0,
										CFCalendarEventAttendee.convertTo(children[ix]));
			}
		}

		children = from.updatedAttendees;
		if(null != children && children.length > 0){
			for(int ix=0; ix < children.length; ix++){
				to.updateChildObject(0,
										CFCalendarEventAttendee.convertTo(children[ix]));
			}
		}

		children = from.deletedAttendees;
		if(null != children && children.length > 0){
			for(int ix=0; ix < children.length; ix++){
				to.deleteChildObject(0,
										CFCalendarEventAttendee.convertTo(children[ix]));
			}
		}

		// Called last, after all the fields and children have been set.
		CFValueObjectRoot.convert(from, to);

		return to;
	}
}
