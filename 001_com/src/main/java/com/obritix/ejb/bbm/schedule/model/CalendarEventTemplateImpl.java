/*
 * Holds one calendar event template as a value object whose fields are read and written by index
 * through the shared CalendarEventTemplateFields description, with attendees kept as child objects
 * that hold one work resource ID each. Attendees are added, removed and listed through the
 * child-object calls, which keep created and deleted children apart. checkIsValid checks the
 * required fields, and getEventInstance and getRecurringEventInstance turn the template into a
 * CalendarEvent, TimeOffEvent or UnavailabilityEvent for a given start time and attendee list.
 * Serialization goes through ValueObjectUtil's default reader and writer.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class CalendarEventTemplateImpl extends ValueObjectRoot implements CalendarEventTemplate, Externalizable 
{
/**
 * One static field description shared by every instance and returned by getFieldInfo.
 */
private static FieldInfo m_fieldInfo = new CalendarEventTemplateFields();

public CalendarEventTemplateImpl()
{
	super();
}
protected FieldInfo getFieldInfo()
{
	return m_fieldInfo;
}

public short getTemplateType()
{
	return getFieldValueShort(CalendarEventTemplateFields.TEMPLATETYPE);
}
public void setTemplateType(short templateType)
{
	setFieldValue(CalendarEventTemplateFields.TEMPLATETYPE,templateType);
	
}

public int getEventType()
{
	return getFieldValueInt(CalendarEventTemplateFields.EVENTTYPE);
	
}
public void setEventType(int eventType)
{
	setFieldValue(CalendarEventTemplateFields.EVENTTYPE,eventType);
	
}




/**
	* the description of the template.
	*/
   public String getDescription()
   {
	return getFormattedFieldValue(CalendarEventTemplateFields.DESCRIPTION);
   }

/**
 * set the description of the template.
 */
public void setDescription(String strDescription)
{
setFieldValue(CalendarEventTemplateFields.DESCRIPTION,strDescription);
}

/**
 * get the duration of the event (in minutes)
 */
public int getDuration()
{
	return getFieldValueInt(CalendarEventTemplateFields.DURATION);
}

/**
 * set the duration of the event (in minutes)
 */
public void setDuration(int nMinutes)
{
	setFieldValue(CalendarEventTemplateFields.DURATION,nMinutes);
	
}

	public ID getActivityID()
	{
		return (ID)getFieldValue(CalendarEventTemplateFields.ACTIVITYID);
	}
	public void setActivityID(ID activityID)
	{
		setFieldValue(CalendarEventTemplateFields.ACTIVITYID,activityID);
	}





/**
 * return the overlap_type of this template
 */
public short getOverlapType()
{
	return getFieldValueShort(CalendarEventTemplateFields.OVERLAPTYPE);
}
/**
 * set the overlap_type of this template
 */
public void setOverlapType(short nOverlapType)
{
	setFieldValue(CalendarEventTemplateFields.OVERLAPTYPE,nOverlapType);
	
}


	/**
	 * get the overlay_precedence of this template
	 */
	public int getOverlayPrecedence()
	{
		// PRECEDENCE is stored as a short (type code 1) and widened to int here.
		return getFieldValueShort(CalendarEventTemplateFields.PRECEDENCE);
	}
	/**
	 * set the overlay precedence of this template
	 */
	public void setOverlayPrecedence(int precedence)
	{
		// The cast keeps only the low 16 bits, so 40000 would be stored and read back as -25536.
		setFieldValue(CalendarEventTemplateFields.PRECEDENCE,(short)precedence);
	}





	/**
	 * Before listing, deleted attendees that have no ID are given the ID of a current attendee
	 * with the same work resource. The result then holds every current attendee's work resource ID
	 * in child order, duplicates included.
	 */
	public Collection<ID> getWorkResourceIDs()
	{
		Collection<CalendarEventTemplateAttendee> attendees = getChildObjects(CalendarEventTemplateFields.CHILD_ATTENDEE);
		
		 Collection<CalendarEventTemplateAttendee> deleteds = getDeletedChildObjects (CalendarEventTemplateFields.CHILD_ATTENDEE);
		 if ((deleteds == null) || (deleteds.isEmpty()))
		 	;
		 else
		 {
			CalendarEventTemplateAttendee deleted = null;
			CalendarEventTemplateAttendee anyone = null;
			Iterator<CalendarEventTemplateAttendee> i = deleteds.iterator();
			while (i.hasNext())
			{
				deleted = i.next();
				// Only deleted attendees lacking an ID are patched; if several current attendees
				// share the work resource, the last one's ID wins.
				if (deleted.getID() == null)
				{
					Iterator<CalendarEventTemplateAttendee> j = attendees.iterator();
					while (j.hasNext())
					{
						anyone = j.next();
						// Current attendees without an ID are skipped, since they have none to
						// give.
						if (anyone.getID() == null)
							;
						else if (anyone.getWorkResourceID().equals(deleted.getWorkResourceID()))
						{
							deleted.setID(anyone.getID());
						}
					}
				}
			}
		}


		 
		attendees = getChildObjects(CalendarEventTemplateFields.CHILD_ATTENDEE);
		Collection<ID> ids = new ArrayList<ID>(attendees.size());
		
		Iterator<CalendarEventTemplateAttendee> it = attendees.iterator();
		while(it.hasNext())
		{
			CalendarEventTemplateAttendee attendee = it.next();
			ids.add(attendee.getWorkResourceID());
		}

		return ids;
	}

	/**
	 * Each call adds a new attendee with no ID even if the work resource is already present, so
	 * the same ID can appear twice.
	 */
	public void addWorkResourceID(ID workResourceID)
	{
		CalendarEventTemplateAttendee attendee = new CalendarEventTemplateAttendee(); 
		attendee.setWorkResourceID(workResourceID);
		createChildObject(CalendarEventTemplateFields.CHILD_ATTENDEE,attendee);
	}


	/**
	 * Only the first attendee with the given work resource is deleted; one without an ID yet is
	 * taken out of the created children, and an unknown ID does nothing.
	 */
	public void removeWorkResourceID(ID workResourceID)
	{
		Collection attendees = getChildObjects(CalendarEventTemplateFields.CHILD_ATTENDEE);
		
		CalendarEventTemplateAttendee attendee = null;
		CalendarEventTemplateAttendee found = null;
		
		Iterator i = attendees.iterator();
		while(i.hasNext())
		{
			attendee = (CalendarEventTemplateAttendee)i.next();
			
			// Calls equals on each attendee's own work resource ID, so every attendee is expected
			// to hold one.
			if(attendee.getWorkResourceID().equals(workResourceID))
			{
				found = attendee;
				break;
			}
		}
		
		if (found != null)
		{
			Collection created = getCreatedChildObjects(CalendarEventTemplateFields.CHILD_ATTENDEE);
			// If the attendee has no ID but removing it from the created list fails, it still
			// falls through to deleteChildObject.
			if ((found.getID() == null) && (created != null) && created.remove(found))
				return;
			deleteChildObject(CalendarEventTemplateFields.CHILD_ATTENDEE,found);
		}
	}
	
	
	/**
	 * Lists the work resource ID of each deleted attendee in the order getDeletedChildObjects
	 * gives; a null or empty deleted list yields the immutable empty list, so callers must not add
	 * to the result.
	 */
	public Collection getRemovedWorkResourceIDs()
	{    
		Collection listDeleted = getDeletedChildObjects(CalendarEventTemplateFields.CHILD_ATTENDEE);
		
		if (listDeleted == null || listDeleted.isEmpty())
		{
			return Collections.emptyList();
		}
		
		    ArrayList listReturn = new ArrayList(listDeleted.size());

		    Iterator it = listDeleted.iterator();
		    while (it.hasNext()) {
		    	CalendarEventTemplateAttendee attendee = (CalendarEventTemplateAttendee)it.next();
		    	listReturn.add(attendee.getWorkResourceID());
		    }

		    return listReturn;

	}
	
	public int getCountsMinutesTowardsRules() 
	{
		return getFieldValueInt(CalendarEventTemplateFields.COUNTSMINSTOWARDSRULES);
	}

	public void setCountsMinutesTowardsRules(int mins) 
	{
		setFieldValue(CalendarEventTemplateFields.COUNTSMINSTOWARDSRULES,mins);
	}
	
	
	public short getTimeOffRule() 
	{
		return getFieldValueShort(CalendarEventTemplateFields.TIMEOFFRULE);
	}

	public void setTimeOffRule(short rule) 
	{
		setFieldValue(CalendarEventTemplateFields.TIMEOFFRULE,rule);
	}


	
		/**
		 * The template's event type picks the subclass: 512 gives a TimeOffEvent carrying the
		 * time-off rule and minutes count, 1024 an UnavailabilityEvent, and any other value, for
		 * example 64, a CalendarEvent with the template's overlap type. Common fields are then
		 * copied, the event is unlocked, its parent ID is this template's ID, and each ID in the
		 * attendees argument, not the template's own attendees, is added as a work resource.
		 */
		public CalendarEventAssignment getEventInstance(java.util.Date dtEventStart, Collection<ID> attendees)
		{
			CalendarEventAssignment event = null;
			switch (this.getEventType())
			{
				default:
				event = new CalendarEvent();
				((CalendarEvent)event).setOverlapType(getOverlapType());
				break;	    	

				case 512:
				event = new TimeOffEvent();

				((TimeOffEvent)event).setTimeOffRule(getTimeOffRule());
				((TimeOffEvent)event).setCountsMinutesTowardsRules(getCountsMinutesTowardsRules());

				break;

				case 1024:
				event = new UnavailabilityEvent();
				break;
			}
			
			event.setActivityID(this.getActivityID());
			event.setDuration(this.getDuration());
			event.setDescription(this.getDescription());
			event.setOverlayPrecedence(getOverlayPrecedence());
			event.setStartTime(dtEventStart);
			event.setLocked(false);
			event.setParentID(this.getID());
			// event type field of the event
			event.setFieldValue(9,getEventType());
	    	
			//Create attendees                        
			Iterator<ID> it = attendees.iterator();
	    	
			while (it.hasNext())
			{
				//Add each work resource ID to the event.
				ID workResourceID = it.next();
	    		
				event.addWorkResourceID(workResourceID);
			}
	    	
			return event;
		}
		
	/**
	 * Builds the same event as getEventInstance: the cases appear in a different order but map
	 * event types identically, and start time, parent ID and attendees are set the same way.
	 */
	public CalendarEventAssignment getRecurringEventInstance(java.util.Date dtEventStart, java.util.Date dtEventEnd, Collection<ID> attendees)
	{
		CalendarEventAssignment event = null;
		switch (this.getEventType())
		{
			
			case 512:
			event = new TimeOffEvent();

			((TimeOffEvent)event).setTimeOffRule(getTimeOffRule());
			((TimeOffEvent)event).setCountsMinutesTowardsRules(getCountsMinutesTowardsRules());

			break;

			case 1024:
			event = new UnavailabilityEvent();
			break;
				
			default:
				event = new CalendarEvent();
				((CalendarEvent)event).setOverlapType(getOverlapType());
				break;
				
		}
		
		event.setActivityID(this.getActivityID());
		event.setDuration(this.getDuration());
		event.setDescription(this.getDescription());
		event.setOverlayPrecedence(getOverlayPrecedence());
		event.setStartTime(dtEventStart);
		event.setLocked(false);
		event.setParentID(this.getID());
		// event type field of the event
		event.setFieldValue(9,getEventType());
    	
		//Create attendees                        
		Iterator<ID> it = attendees.iterator();
    	
		while (it.hasNext())
		{
			//Add each work resource ID to the event.
			ID workResourceID = it.next();
    		
			event.addWorkResourceID(workResourceID);
		}
    	
		return event;
	}

/**
 * Checks run in this order and stop at the first failure: duration set, event type set, duration
 * above zero, then for event type 512 a time-off rule that is set and equal to 1 or 2. For
 * example, a time-off template with duration 30 and rule 3 passes the first three checks and fails
 * the last.
 */
public void checkIsValid() throws InvalidObjectException
{
	if(!this.isFieldValueSet(CalendarEventTemplateFields.DURATION))
	{
		throw new InvalidObjectException ("duration must be set on template"+ this.toString());
	}
	if(!this.isFieldValueSet(CalendarEventTemplateFields.EVENTTYPE))
	{
		throw new InvalidObjectException ("event type must be set on template"+ this.toString());
	}
	// Runs after the set checks, so an unset duration is reported as unset rather than compared.
	if (this.getDuration()<=0)
	{
		throw new InvalidObjectException ("duration must be greater than 0 on template"+ this.toString());
	}
	if (this.getEventType() == 512)
	{
		if(!this.isFieldValueSet(CalendarEventTemplateFields.TIMEOFFRULE))
		{
			throw new InvalidObjectException ("time off rule must be set on template"+ this.toString());
		}
		short timeOffRule = this.getTimeOffRule();
		if ((timeOffRule != 2) && ( timeOffRule != 1))
		{
			throw new InvalidObjectException ("time off rule must be either use X minutes or use underlying on template"+ this.toString());
		}
	}
}

/**
 * Reading and writing both go through ValueObjectUtil's defaults, so the two must stay paired for
 * a written object to read back.
 */
public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		ValueObjectUtil.defaultReadExternal(this, in);
	}
	
	


	public void writeExternal(ObjectOutput out) throws IOException
	{
		ValueObjectUtil.defaultWriteExternal(this, out);
	}
}
