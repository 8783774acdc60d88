package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;

/**
 * Contains rules as to how an event of a given event type should be prioritised 
 * in relation to other event types.
 */
public class EventPrecedenceRule
{
    /**
	*	Shift allocations take top precedence - they cannot be double booked to other work.
	*	Hence they should not co-exist with anything else and will replace any overlapping 
	*	events that are not shift allocations themselves (since they are unavailable.)
	*/
    public static final short PRECEDENCE_TYPE_SHIFT_ASSIGNMENT = 1;

	/**
	*	Shift event allocations normally take next top precedence - they cannot be double booked to other work, 
	*	but can be changed to a final shift with work. Hence they should not co-exist with anything 
	*	else.  However if they are for activities which are for used in shift activities, but the actual event 
	*	is not within a shift, it will be of a lower level priority, allowing anything else to overlay it.
	*	It will be replaced by all other event types, unless between them, they are deleted
	*	by a user manually.
	*/
    public static final short PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_USEDINSHIFT = 5;

    /**
     * Shift event assignments whose activity is not used in shifts rank below those that are, so
     * other events may overlay them.
     */
    public static final short PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_NOTUSEDINSHIFT = 10;

	/**
	*	Standard activities can only co-exist with activities for lunch which should not overlap at each other.
	*	Receive the top precedence for activities as they cannot be double booked to other work.
	*	They may overlay/replace any lunch activity they may sit on top of.
	*/
    public static final short PRECEDENCE_TYPE_CALENDAR_EVENT_ASSIGNMENT = 20;

    /**
     * Time off or availability should not overlay anything apart from shift allocations. Hence
	 * they receive the lowest precedence of all.
     */
    public static final short PRECEDENCE_TYPE_TIME_OFF = 70;

    /**
     * Unavailability shares the shift assignment precedence, so that when published it overlays any overlapping 
	 * Activity Assignment.
     */
    public static final short PRECEDENCE_TYPE_TYPE_UNAVAILABILITY = 1;

	/**
	 * Smaller values mean higher precedence; for example a shift assignment (1) outranks time off
	 * (70).
	 */
	private static short getEventOverlayPrecedence(int eventType, ID activityID) throws Exception {
        short precedence;

        switch(eventType)
        {
            // These event type codes map one to one onto precedence constants; any other code
            // throws SCHEDULE_UNKNOWN_EVENT_TYPE.
            case 64 :
            {
                precedence = PRECEDENCE_TYPE_CALENDAR_EVENT_ASSIGNMENT;
                break;
            }

            case 128 :
            {
                precedence = PRECEDENCE_TYPE_SHIFT_ASSIGNMENT;
                break;
            }

            case 256 :
            {
                // Needs the activity in the per-method cache; with no cache or no cached activity
                // this dereferences null and throws.
                precedence = getActivityFromThreadLocalCache(activityID).isUsedInShift()
                                ? PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_USEDINSHIFT
                                : PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_NOTUSEDINSHIFT;
                break;
            }

            case 512 :
            {
                precedence = PRECEDENCE_TYPE_TIME_OFF;
                break;
            }

            // Unavailability reuses precedence 1 so, once published, it overlays overlapping
            // activity assignments like a shift.
            case 1024 :
            {
                precedence = PRECEDENCE_TYPE_TYPE_UNAVAILABILITY;
                break;
            }

            default :
            {
                Exception e = new BbmException("SCHEDULE_UNKNOWN_EVENT_TYPE", new Object[] {NumberFactory.newInteger(eventType)});
                throw e;
            }
        }

        return precedence;
    }

    static Activity getActivityFromThreadLocalCache(ID activityID)
    {
        CachePerEJBMethod cache = CachePerEJBMethod.getCache();
        // Returns null when no cache is bound to the current thread.
        return (cache == null) ? null : cache.getActivity(activityID);
    }

	public static short getEventOverlayPrecedence(Event event) throws Exception {
		return getEventOverlayPrecedence(event.getEventType(), event.getActivityID());
	}

	public static short getEventOverlayPrecedence(CalendarEventTemplate eventTemplate) throws Exception 
	{
		return getEventOverlayPrecedence(
			eventTemplate.getEventType(), eventTemplate.getActivityID());
	}
}
