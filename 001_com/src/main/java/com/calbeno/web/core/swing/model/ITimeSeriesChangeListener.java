/*
 * Callback through which a series reports changes to its registered listeners.
 */
package com.calbeno.web.core.swing.model;

import java.util.EventListener;

public interface ITimeSeriesChangeListener extends EventListener {
    public void timeSeriesChanged(TimeSeriesChangeEvent e);
}
