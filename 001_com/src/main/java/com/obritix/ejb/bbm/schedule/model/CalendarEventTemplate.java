package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;

import java.util.Collection;

/**
 * This is the an interface for a template which can describe one or more Events.
 * It encapsulates all the information a Event needs, except the activity information.
 * A CalendarEvent is described by a pair of CalendarEventTemplate/ActivityTemplate.
 */
public interface CalendarEventTemplate {

	/**
	 * This constant specify the precedence must overlap CalendarShiftEvents.
	 */
	public static final short 	OVERLAP_TYPE_MUST_OVERLAP_SHIFT = 1;

	/**
	 * This constant specify the precedence may overlap CalendarShiftEvents.
	 */
	public static final short 	OVERLAP_TYPE_MAY_OVERLAP_SHIFT = 2;

	/**
	 * Template types.
	 */
	public static final short 	EVENT_TEMPLATE_SIMPLE = 1;
	/**
	 * The constants above and below are returned by getTemplateType.
	 */
	public static final short 	EVENT_TEMPLATE_FLOATING = 2;
	public static final short 	EVENT_TEMPLATE_RECURRING = 3;
	public static final short 	EVENT_TEMPLATE_RECURRING_FLOATING = 4;

	/**
	 * This recurrence type constant is not referenced in these files.
	 */
	public static final short 	RECURRENCE_TYPE_WEEKLY = 0;

	/**
	 * returns the database ID for this object.
	 */
	public ID getID();

	/**
	 * returns the type of the calendar event template
	 */
	public short getTemplateType();
	/**
	 * Returns the event type which is passed into this constructor.
	 */
	public int getEventType();
	/**
	 * Returns the string description of the event.
	 */
	public String getDescription();
	/**
	 * Set the string description of the event.
	 */
	public void setDescription(String strDescription);
	/**
	 * Returns the duration (in minutes) of the event.
	 */
	public int getDuration();
	/**
	 * Sets the duration (in minutes) of the event.
	 * @param nMinutes durations of this event (in minutes)
	 */
	public void setDuration(int nMinutes);

	/**
	 * Returns the activityID of the task associated with this event.
	 */
	public ID getActivityID();

	/**
	 * Set the activityID of the task associated with this event.
	 * @param activityID ID of the activity being set to this event.
	 */
	public void setActivityID(ID activityID);

	/**
	 * Returns the overlap type of this event.
	 */
	public short getOverlapType();

	/**
	 * Set the overlap type of the event.
	 * @param type one of the two constants ({@link #OVERLAP_TYPE_MUST_OVERLAP_SHIFT}
	 * or {@link #OVERLAP_TYPE_MAY_OVERLAP_SHIFT}) which specifies is this event must overlap.
	 */
	public void setOverlapType(short type);

	/**
	 * Set the precedence of the event.
	 * @param precedence  full day event 1,  part of day event  is 2 or greater.
	 * The shift overlapping type is controlled by the 'full day' or not.
	 */
	public void setOverlayPrecedence(int precedence);

	/**
	 * Get the precedence of the event.
	 */
	public int getOverlayPrecedence();

	/**
	 * returns a collection of WorkResourceID's that are resources for that event.
	 * @return a collection of WorkResourceID's that are resources for that event.
	 */
	public Collection<ID> getWorkResourceIDs();

	/**
	 * add the WorkResourceID for that event.
	 * @param workResourceID add the WorkResourceIDs for this event
	 */

	public void addWorkResourceID( ID workResourceID );
	/**
	 * remove the WorkResourceID from that event.
	 * @param workResourceID remove the WorkResourceIDs from this event
	 */
	public void removeWorkResourceID(ID workResourceID);

	/**
	 * returns the list of removed resources where each object in the
	 * collection is an ID of the resource removed from this event
	 * @return the list of removed resources
	 */
	public Collection getRemovedWorkResourceIDs();

}
