/*
 * Carries the inputs for turning one occurrence of a template into an exception: the template, the
 * original start date, and either new values for attendees, start, duration and lock state or a
 * ready-made exception event. When an exception event is supplied, the getters for attendees,
 * start, duration and lock answer from it instead of the stored fields. Otherwise
 * getExceptionEvent builds a new event from the template's type and the stored values on each
 * call. An optional exception template and a create-by-lock flag are carried along as well.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class EventTemplateExceptionCreateData implements Serializable
{
    protected CalendarEventTemplate template;
    protected Collection<ID> newWorkResourceIDs;
    protected Date newStartDate;
    protected Date origStartDate;
    protected int newDuration;
    protected boolean isLocked;
    /**
     * Only changed through setCreateExceptionByLock; false by default.
     */
    protected boolean isCreateExceptionByLock = false;
	protected CalendarEventAssignment exceptionEvent = null;
	protected CalendarEventTemplate exceptionTemplate = null;
    
    public EventTemplateExceptionCreateData(
    		CalendarEventTemplate template
    		,Collection<ID> newWorkResourceIDs
    		,Date origStartDate
    		,Date newStartDate
	    	,int newDuration
    		)
    {
    	// Delegates with the lock state false.
    	this(template
    			,newWorkResourceIDs
    			,origStartDate
    			,newStartDate
    			,newDuration
    			,false);
    }
    
    public EventTemplateExceptionCreateData(
    		CalendarEventTemplate template
    		,Collection<ID> newWorkResourceIDs
    		,Date origStartDate
    		,Date newStartDate
	    	,int newDuration
	    	,boolean newIsLocked
    		)
    {
    	this.template = template;
    	this.newWorkResourceIDs = newWorkResourceIDs;
    	this.origStartDate = origStartDate;
    	this.newStartDate = newStartDate;
    	this.newDuration = newDuration;
    	this.isLocked = newIsLocked;
    }
    
    public EventTemplateExceptionCreateData(
    		CalendarEventTemplate template
    		,Collection<ID> newWorkResourceIDs
    		,Date origStartDate
    		,Date newStartDate
	    	,int newDuration
	    	, CalendarEventTemplate excepTemplate
	    	,boolean newIsLocked
    		)
    {
    	this.template = template;
    	this.newWorkResourceIDs = newWorkResourceIDs;
    	this.origStartDate = origStartDate;
    	this.newStartDate = newStartDate;
    	this.newDuration = newDuration;
    	this.isLocked = newIsLocked;
    	this.exceptionTemplate = excepTemplate;
    }
    
    /**
     * Leaves the new-value fields at their defaults (null, zero, false), since the getters read
     * those values from exceptionEvent instead; exceptionTemplate stays null.
     */
    public EventTemplateExceptionCreateData(
    		CalendarEventTemplate template
    		,Date origStartDate
			,CalendarEventAssignment exceptionEvent
		)
		{
			this.template = template;
			this.origStartDate = origStartDate;
			this.exceptionEvent = exceptionEvent;
		}
    
    public CalendarEventTemplate getTemplate()
    {
    	return template;
    	
    }
    
    /**
     * Reads the ID through the template, so the template must not be null.
     */
    public ID getTemplateID()
    {
    	return template.getID();
    	
    }
    
    public Collection<ID> getNewWorkResourceIDs()
    {
		if (exceptionEvent != null)
			return exceptionEvent.getWorkResourceIDs();
    	return newWorkResourceIDs;
    	
    }
    
    public Date getNewStartDate()
    {
		if (exceptionEvent != null)
			return exceptionEvent.getStartTime();
    	return newStartDate;
    	
    }
    
    
    public int getNewDuration()
    {
    	if (exceptionEvent != null)
    		return exceptionEvent.getDuration();
    	return newDuration;
    }
    
    public boolean isLocked()
    {
    	if (exceptionEvent != null)
    		return exceptionEvent.isLocked();
    	return isLocked;
    }
    
    public Date getOrigStartDate()
    {
    	return origStartDate;
    }
    
    public CalendarEventTemplate getExceptionTemplate()
    {
    	return exceptionTemplate;
    }
  
    
    /**
     * A supplied exception event is returned as is. Otherwise a new event is built on every call:
     * type 64 gives a CalendarEvent with the template's overlap type, 512 a TimeOffEvent, 1024 an
     * UnavailabilityEvent, and any other type returns null with nothing set.
     */
    public CalendarEventAssignment getExceptionEvent()
    {
		if (exceptionEvent != null)
			return exceptionEvent;
		
		CalendarEventAssignment calendarEventAssignment = null;
		

		switch (template.getEventType())
		{
			case 64:
				calendarEventAssignment = new CalendarEvent();

				((CalendarEvent)calendarEventAssignment).setOverlapType(template.getOverlapType());

				break;
				
			case 512:
				calendarEventAssignment = new TimeOffEvent();
				setTimeOffRules(calendarEventAssignment);
				break;
				
			case 1024:
				calendarEventAssignment = new UnavailabilityEvent();
				break;
		}
    	
    	if (calendarEventAssignment!= null)
    	{
			calendarEventAssignment.setStartTime(newStartDate);
    		calendarEventAssignment.setLocked(isLocked);
    		calendarEventAssignment.setDuration(newDuration);
    		calendarEventAssignment.setActivityID(template.getActivityID());
    		
			// The stored attendee collection is read here, so it must be non-null whenever the
			// template's type is 64, 512 or 1024.
			Iterator<ID> itEmpIDs = newWorkResourceIDs.iterator();
			while (itEmpIDs.hasNext()) {
				ID nextEmpID = itEmpIDs.next();
				calendarEventAssignment.addWorkResourceID(nextEmpID);
			}
			calendarEventAssignment.setDescription(template.getDescription());
    	}
		
		return calendarEventAssignment;
    	
    }

    public boolean isCreateExceptionByLock()
    {
    	return isCreateExceptionByLock;
    }
    
    public void setCreateExceptionByLock(boolean value)
    {
    	this.isCreateExceptionByLock = value;
    }
    
    /**
     * Changes the stored lock flag, which isLocked and a built event use only while no exception
     * event was supplied.
     */
    public void setLock(boolean value)
    {
    	this.isLocked = value;
    }
    
	/**
	 * Only called for type 512, where the event is a TimeOffEvent. A RecurringEventTemplate
	 * supplies its own rule and minutes; any other template gets 0 minutes and rule 2.
	 */
	private void setTimeOffRules(CalendarEventAssignment event)
	{
		if (this.template instanceof RecurringEventTemplate)
		{
			((TimeOffEvent) event).setCountsMinutesTowardsRules(((RecurringEventTemplate) template).getCountsMinutesTowardsRules());
			((TimeOffEvent) event).setTimeOffRule(((RecurringEventTemplate) template).getTimeOffRule());
		}
		else
		{
			((TimeOffEvent) event).setCountsMinutesTowardsRules(0);
			((TimeOffEvent) event).setTimeOffRule((short) 2);
		}
	}

}
