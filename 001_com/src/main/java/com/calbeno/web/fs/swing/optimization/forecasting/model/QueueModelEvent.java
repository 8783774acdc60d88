/*
 * Event sent to queue-model listeners, carrying the model that raised it and a reason saying what
 * changed. getSource is narrowed to IQueueModel, so the constructor's source type is what makes
 * that cast hold.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.calbeno.web.fs.swing.optimization.IQueueModel;

import java.util.EventObject;

public class QueueModelEvent
extends EventObject {

    /**
     * Reasons a listener can switch on; ForecastSavedAsInstance is paired with the subclass that
     * adds a name.
     */
    public enum QueueModelEventReason {
        ManualForecastChange,
        ForecastRecalculated,
        ForecastSavedAsActive,
        ForecastSavedAsBase,
        ForecastSavedAsInstance,
        StartingBacklogChanged,
        InterimBacklogChanged,
        ForecastedEndingBacklogNotAvailable,
        ActualEndingBacklogNotAvailable,
        ForecastDistribution
    }

    private final QueueModelEventReason eventType;

	public QueueModelEvent(final IQueueModel source,
                           final QueueModelEventReason eventType) {
		super(source);
		
		this.eventType = eventType;
	}

    @Override
	public IQueueModel getSource() {
		return (IQueueModel) super.getSource();
	}
	
	public QueueModelEventReason getEventType() {
		return eventType;	
	}

}
