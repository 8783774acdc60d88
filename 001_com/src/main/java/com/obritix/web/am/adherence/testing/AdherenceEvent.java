package com.obritix.web.am.adherence.testing;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * This interface allows simple events to be equivalent to exceptions
 * in their usage in the test Adherence tool.
 */

public interface AdherenceEvent {
    /**
     * Implemented by SimpleEvent and the test RTAAException so the generator can treat both the
     * same way in its event lists.
     */
    public Date getStartTime();

    public Date getEndTime();

    public Date getTimestamp();

    public ID getActivityID();

    public void setActivityID(ID newActivity);

    /**
     * The generator keeps each event list newest timestamp first, so changing this must go with
     * moving the event to the list head.
     */
    public void setTimestamp(Date newTimestamp);
}
