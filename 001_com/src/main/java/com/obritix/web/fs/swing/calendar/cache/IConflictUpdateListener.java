package com.obritix.web.fs.swing.calendar.cache;

import java.util.EventListener;

/**
 * An IConflictUpdateListener receives notifications of events
 * for <code>ConflictModel</code> updates.
 * 
 */
public interface IConflictUpdateListener extends EventListener {

    /**
     * Called when the conflicts of the employees in the event were updated.
     *
     * @param updateEvents
     * @return true if handled event and no new load needs to be done else false
     */
    boolean conflictsUpdated(ConflictUpdateEvent updateEvents, ViewingPeriod vp);
}
