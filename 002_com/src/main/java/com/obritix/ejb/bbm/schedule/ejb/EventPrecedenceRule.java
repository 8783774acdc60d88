package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.calbeno.ejb.wfm.WfmManagerFactory;

/**
 * Maps an event type to its overlay precedence. Shift assignment and unavailability share the
 * value 1.
 */
public class EventPrecedenceRule
{
    public static final short PRECEDENCE_TYPE_SHIFT_ASSIGNMENT = 1;
    public static final short PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_USEDINSHIFT = 5;
    public static final short PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_NOTUSEDINSHIFT = 10;
    public static final short PRECEDENCE_TYPE_CALENDAR_EVENT_ASSIGNMENT = 20;
    public static final short PRECEDENCE_TYPE_TIME_OFF = 70;
    public static final short PRECEDENCE_TYPE_TYPE_UNAVAILABILITY = 1;

    private static short getEventOverlayPrecedence(int eventType, ID activityID) throws Exception
    {
        switch (eventType) {
        // Any event type not listed here throws SCHEDULE_UNKNOWN_EVENT_TYPE with the type as its
        // argument.
        case Event.EVENT_TYPE_SHIFT_ASSIGNMENT:
            return PRECEDENCE_TYPE_SHIFT_ASSIGNMENT;
        // A null activity from the lookup leads to a NullPointerException here, not a
        // BbmException.
        case Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT:
            // The activity is taken from the per-method cache when available.
            return getActivityFromThreadLocalCache(activityID).isUsedInShift() ?
                PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_USEDINSHIFT :
                PRECEDENCE_TYPE_SHIFT_EVENT_ASSIGNMENT_NOTUSEDINSHIFT;
        case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
            return PRECEDENCE_TYPE_CALENDAR_EVENT_ASSIGNMENT;
        case Event.EVENT_TYPE_TIME_OFF:
            return PRECEDENCE_TYPE_TIME_OFF;
        case Event.EVENT_TYPE_UNAVAILABILITY:
            return PRECEDENCE_TYPE_TYPE_UNAVAILABILITY;
        default:
            throw new BbmException("SCHEDULE_UNKNOWN_EVENT_TYPE",
                               new Object[] {NumberFactory.newInteger(eventType)});
        }
    }

    /**
     * Get the activity object. We first try the thread local cache, and if not available, we get it
     * from the activity manager and return it.
     *  
     * @param activityID
     */
    static Activity getActivityFromThreadLocalCache(ID activityID) {
        // Without a cache, each call goes to the activity manager, so repeated lookups cost a
        // remote call each time.
        CachePerEJBMethod cache = CachePerEJBMethod.getCache();
        if (cache != null)
            return cache.getActivity(activityID);

        return getActivity(activityID);
    }

    /**
     * Get the activity object.
     * @param activityID
     * @return the activity, or null if it could not be found
     */
    static Activity getActivity(ID activityID) {
        Activity activity = null;
        try {
            // Any lookup failure is swallowed and null is returned, so callers must handle a null
            // activity.
            ActivityManager activityManager = WfmManagerFactory.getActivityManager(false);
            activity = activityManager.findActivityById(activityID);
        }
        catch (Exception e) {
            // The activity stays null when the lookup fails
        }
        return activity;
    }

    public static short getEventOverlayPrecedence(Event event) throws Exception
    {
        return getEventOverlayPrecedence(event.getEventType(), event.getActivityID());
    }

    public static short getEventOverlayPrecedence(CalendarEventTemplate eventTemplate) throws Exception
    {
        return getEventOverlayPrecedence(eventTemplate.getEventType(), eventTemplate.getActivityID());
    }
}
