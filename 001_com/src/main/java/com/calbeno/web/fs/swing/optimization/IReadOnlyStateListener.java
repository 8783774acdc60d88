package com.calbeno.web.fs.swing.optimization;

import java.util.EventListener;

/**
 * A listener that will be notified if the read-only 
 * state of an object changes.
 *
 */
public interface IReadOnlyStateListener extends EventListener {
    /**
     * Receives the source and its new read-only flag.
     */
    void readOnlyStateChanged(IReadOnlyStateProvider source, boolean readOnly);
}
