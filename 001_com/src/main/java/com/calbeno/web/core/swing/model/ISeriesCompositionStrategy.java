/*
 * Combines several constituent series at one instant: a single value for reads and a distribution
 * for spreading writes.
 */
package com.calbeno.web.core.swing.model;

import java.util.Collection;
import java.util.Date;

public interface ISeriesCompositionStrategy {
    public Double getAggregateValue(final Collection<? extends ITimeSeries> constituentSeries, final Date t);
    public SeriesDistribution getSeriesDistribution(final Collection<? extends ITimeSeries> constituentSeries, final Date t);
    
}
