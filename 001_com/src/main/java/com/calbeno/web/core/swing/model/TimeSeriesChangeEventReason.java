package com.calbeno.web.core.swing.model;

/**
 * TimeSeriesChangeEventReason defines what has occurred for the ITimeSeriesChangeEvent
 */
public enum TimeSeriesChangeEventReason {
    /**
     * The value(s) of the ITimeSeries have changed.
     */
    ValueChanged,
    
    /**
     * The readWritePermissions of the ITimeSeriesChangeEvent has changed.
     */
    ReadWritePermissionsChanged
}
