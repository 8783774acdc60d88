package com.obritix.web.fs.swing.calendar.cache;

import java.util.EventListener;

/**
 * Interface implemented by legend components that need to get notified when new
 * legend is loaded.
 *
 */
public interface LegendListener extends EventListener {

    /** A new legend is loaded, objects can get new legend */
    void legendChanged();
}
