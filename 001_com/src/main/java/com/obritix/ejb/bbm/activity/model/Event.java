package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.Date;

public interface Event
{
	/**
	 * Type codes are distinct bits so they can be combined into masks; 0x02 is unused.
	 */
	public static final int EVENT_TYPE_IMPORTED = 0x01;
	public static final int EVENT_TYPE_TIME_RECORD = 0x04;
	public static final int EVENT_TYPE_TIME_ENTRY = 0x08;
	public static final int EVENT_TYPE_TIME_INTERVAL = 0x10;
	public static final int EVENT_TYPE_AGG_TIME_ENTRY = 0x20;
	public static final int EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT = 0x40;
	public static final int EVENT_TYPE_SHIFT_ASSIGNMENT = 0x80;
	public static final int EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT = 0x100;
	public static final int EVENT_TYPE_TIME_OFF = 0x200;
	public static final int EVENT_TYPE_UNAVAILABILITY = 0x400;
	public static final int EVENT_TYPE_FLOATINGEVENTSSESSIONS = 0x800;
	public static final int EVENT_TYPE_PROJECTS = 0x1000;
	
	/**
	 * Lists single types only; FLOATINGEVENTSSESSIONS and PROJECTS are not included.
	 */
	public static final int[] ALL_EVENT_TYPE =
	{
		EVENT_TYPE_IMPORTED, EVENT_TYPE_TIME_RECORD,
		EVENT_TYPE_TIME_ENTRY, EVENT_TYPE_TIME_INTERVAL,
		EVENT_TYPE_AGG_TIME_ENTRY, EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT,
		EVENT_TYPE_SHIFT_ASSIGNMENT, EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT,
		EVENT_TYPE_TIME_OFF, EVENT_TYPE_UNAVAILABILITY
	};
	
	/**
	 * Mask of calendar-style types: 0x400 | 0x200 | 0x40 = 0x640.
	 */
	public static final int EVENT_TYPE_ALL_CALENDAR_EVENTS = 
		EVENT_TYPE_UNAVAILABILITY | EVENT_TYPE_TIME_OFF |
		EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT;
	
	/**
	 * Same as the full calendar mask without unavailability: 0x200 | 0x40 = 0x240.
	 */
	public static final int EVENT_TYPE_ADH_CALENDAR_EVENTS =
		EVENT_TYPE_TIME_OFF | EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT;
	
	/**
	 * 0x08 | 0x04 = 0x0C.
	 */
	public static final int EVENT_TYPE_ADH_ACTUAL_EVENTS =
		EVENT_TYPE_TIME_ENTRY | EVENT_TYPE_TIME_RECORD;
	
	/**
	 * Overlay precedence values; time off (70) and calendar events (20) are compared by
	 * getOverlayPrecedence.
	 */
	public static final int CALENDAREVENT_PRECEDENCE = 20;
	
	public static final int TIMEOFF_PRECEDENCE = 70;
	
	/**
	 * Milliseconds in one minute.
	 */
	public static final long MINUTE = 60000; // 60 * 1000;
	
	/**
	 * Gets the ID of the event
	 * 
	 * @return The ID of the event
	 */
	public ID getID();
	
	/**
	 * Gets the event type
	 * 
	 * @return The event type
	 */
	public int getEventType ();

	/**
	 * Gets the description of the event
	 * 
	 * @return The description of the event
	 */
	public String getDescription ();
	
	public void setDescription (String strDescription);
	
	public boolean isLocked ();
	
	/**
	 * Gets the start time of the event
	 * 
	 * @return The start time of the event
	 */
	public Date getStartTime ();
	
	/**
	 * Get the end time of the event
	 * 
	 * @return The end time of the event
	 */
	public Date getEndTime ();
	
	/**
	 * Get the duration of the event
	 * 
	 * @return The duration of the event
	 */
	public int getDuration ();
	
	/** 
	 * Gets the ID of the activity associated with the event
	 *
	 * @return The ID of the activity associated with the event
	 */
	public ID getActivityID ();
	
	/**
	 * Get the ID of the parent event
	 * 
	 * @return The ID of the parent event
	 */
	public ID getParentID ();
	
	/**
	 * Get the children events of this event
	 * 
	 * @return The children events of this event
	 */
	public Collection getChildren ();
		
	/**
	 * Get the work resource IDs for the event
	 * 
	 * @return The work resource IDs for the event
	 */
	public Collection<ID> getWorkResourceIDs ();
	
	/**
	 * Gets the precedence of the event if overlay is performed when generating an event list.
	 * 
	 * @return The precedence of the event
	 */
	public int getOverlayPrecedence ();
	
	/**
	 * Indicates whether the event is paid
	 */
	public boolean getPaid ();
}
