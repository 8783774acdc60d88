/*
 * Spreads a value over the given times according to a distribution's weights.
 */
package com.calbeno.web.core.swing.model;

import java.util.Collection;
import java.util.Date;

public interface IValueAllocationStrategy {
    public Collection<TimeSeriesDataItem> allocateValue(final Collection<Date> times, final SeriesDistribution distributionRatios, final double value);
}
