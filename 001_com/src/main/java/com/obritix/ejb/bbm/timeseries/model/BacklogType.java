/*
 * Distinguishes a forecasted backlog from an actual one.
 */
package com.obritix.ejb.bbm.timeseries.model;

public enum BacklogType {
    Forecasted, Actual;
}
