package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.Path;

import java.util.EventObject;

/**
 * Describes an event which contains information about the change in a {@link TimeIntervalTree}
 * navigation state.
 * 
 */
public class TimeIntervalNavigationEvent extends EventObject {
    /** The path to the single {@link TimeInterval} node contained in this event */
    private final Path<TimeIntervalAtTime> m_path;

    /**
     * Creates a new {@link TimeIntervalNavigationEvent} with the given source and associated
     * path information.
     * 
     * @param source
     *            the source
     * @param path
     *            the path to the {@link TimeIntervalAtTime} node
     */
    public TimeIntervalNavigationEvent(Object source, Path<TimeIntervalAtTime> path) {
        super(source);
        // The path is copied on the way in and again in getPath, so neither the caller nor a
        // listener can alter the path held by this event.
        m_path = new Path<TimeIntervalAtTime>(path);
    }

    /**
     * Provides the {@link TimeInterval} path for this event
     * 
     * @return the path to the {@link TimeInterval} node contained in this event
     */
    public Path<TimeIntervalAtTime> getPath() {
        return new Path<TimeIntervalAtTime>(m_path);
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Uses the source's class name rather than its toString.
        return "TimeIntervalEvent{" + source.getClass().getName() + ", " + m_path + "}";
    }
}
