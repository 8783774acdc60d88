/*
 * Lists why a service-goal model changed; the only reason is a time-series change.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

public enum ServiceGoalsQueueModelChangeReason {
    ServiceGoalsTimeSeriesChanged
}
