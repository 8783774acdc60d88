package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.activity.model.Event;

/**
 * The UnavailabilityEvent represents all Unavailable type Activities that are defined on the
 * system.
 */

public class UnavailabilityEvent extends CalendarEventAssignment {

	/**
	 * Every CalendarEventAssignment tells the category of event types that this Event represents.
	 * @return the event type of unavailability events
	 */
	@Override
	public int getEventType(){
		// This fixed event type code identifies unavailability events, and it differs from the
		// time off code of 512.
		return 1024;
	}
	
	
	/**
	 * Every CalendarEventAssignment tells whether or not this Event is paid, or not paid.
	 * @return whether or not the event is paid.
	 */
	@Override
	public boolean getPaid(){
		return false;
	}
	

	/**
	 * Make a deep copy of this UnavailabilityEvent for publishing. The linked shift
	 * assignment ID is kept.
	 * 
	 * @return a new UnavailabilityEvent copied from the current.
	 */
	@Override
	public Event cloneForPublishing(){
		
		// Unlike TimeOffEvent, the linked shift assignment ID is not cleared on the published
		// copy.
		return super.deepCopy(new UnavailabilityEvent());
	}
}
