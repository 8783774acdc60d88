package com.obritix.web.fs.swing.calendar.commands.changeevents;

import java.util.Collection;
import java.util.EventListener;

/**
 * This class is used to listen for changes in a list of events.
 */
public interface EventsChangeListener extends EventListener {

    /**
     * This method is invoked when a change has been made to any of the events.
     * Basically, this is meant to signify a coalescing of events, and is fired
     * after a change has occurred that changed multiple events.
     *
     * @param changes The EventChange objects changed.
     */
    public void eventsChanged(Collection<EventChange> changes);
}
