/*
 * Combines items into one value and derives constraints. CompoundTimeSeries requires its
 * constituents to share its class and gets the combined constraints from it, given the series
 * count.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.Collection;
import java.util.Date;

public interface IValueAggregationStrategy {
    public Double getAggregateValue(Collection<TimeSeriesDataItem> items);
    public SeriesDistribution getSeriesDistribution(final ITimeSeries topLevelSeries, final Collection<Date> times);
    public DataValueConstraints getAggregateDataConstraints(DataValueConstraints childConstraints, long numberOfSeriesReferenced);
    public Collection<ITimeSeries> getContributingSeries();
}
