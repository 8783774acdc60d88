package com.obritix.web.fs.swing.pulse.listeners;

import java.util.EventListener;

/**
 * This is a base interface that all pulse event listeners must
 * implement.
 */
public interface BaseListener extends EventListener {
    /**
     * Indicates whether this listener will be notified when the event in question occurs.
     *
     * @return true if the component has subscribed to the event (i.e. it will be notified),
     * false otherwise.
     */
    public boolean isApplicable();
}
