/*
 * Event for a forecast saved as a named instance; the reason is always ForecastSavedAsInstance and
 * the saved name travels with it.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.calbeno.web.fs.swing.optimization.IQueueModel;

public class QueueModelForecastInstanceSavedEvent
extends QueueModelEvent {

    private String name;

    public QueueModelForecastInstanceSavedEvent(final IQueueModel source,
                                                final String name) {
        super(source, QueueModelEventReason.ForecastSavedAsInstance);
        
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
