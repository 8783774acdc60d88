/*
 * Presents several time series of equal periodicity, equal constraints and the same aggregation
 * strategy class as one series. Reads go through a composition strategy, and writes are split
 * across the constituents. Writes mark the touched constituents dirty at the root compound, the
 * one with m_parent null. The root's notifyChange then notifies each dirty constituent before its
 * own listeners and ignores the echo those constituents send back, since the root listens to them.
 * Series with m_parent set pass marks and notifications up the chain. With a single constituent,
 * reads and writes go straight to it.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CompoundTimeSeries extends AbstractTimeSeries implements ITimeSeries, ITimeSeriesChangeListener  {
    private final List<AbstractTimeSeries> m_constituentSeries;
    /**
     * Filled only on the root compound; being a set, it notifies a series written several times
     * only once per notifyChange.
     */
    private final Set<AbstractTimeSeries> m_dirtyConstituentSeries = new HashSet<AbstractTimeSeries>();
    /**
     * Non-null only while notifyChange is notifying that series, so timeSeriesChanged can
     * recognise its echoed event and drop it.
     */
    private AbstractTimeSeries m_currentNotifyingSeries = null;
    private final ISeriesCompositionStrategy m_seriesCompositionStrategy; 

    
    public CompoundTimeSeries(Serializable dataIdentifier, Collection<? extends AbstractTimeSeries> constituentSeries, IValueAggregationStrategy valueAggregationStrategy, ISeriesCompositionStrategy seriesCompositionStrategy) {
        super(dataIdentifier);
        m_constituentSeries = new ArrayList<AbstractTimeSeries>(constituentSeries);          //defensive copy
        
        // extract information from constituent series
        Date startTime = null;
        Date endTime = null;
        TimeInterval granularity = null;
        DataValueConstraints constituentConstraints = null;
        for (ITimeSeries series : constituentSeries) {
            // The span is the union of all constituents: a series from day 1 to day 10 and one
            // from day 5 to day 20 give a compound from day 1 to day 20.
            if (startTime == null || series.getStartTime().before(startTime))
                startTime = series.getStartTime();
            if (endTime == null || series.getEndTime().after(endTime))
                endTime = series.getEndTime();
            if (granularity == null) {
                granularity = series.getPeriodicity();
            }
            else if (!series.getPeriodicity().equals(granularity)) {
                throw new IllegalArgumentException("Tried to include series with periodicity " + series.getPeriodicity() + " in a CompoundTimeSeries with periodicity " + granularity);
            }
            if (constituentConstraints == null) {
                // Constraints are read at each series' own start time over its periodicity, and
                // they must be equal for every constituent.
                constituentConstraints = series.getDataConstraints(series.getStartTime(), series.getPeriodicity());
            }
            else if (!series.getDataConstraints(series.getStartTime(), series.getPeriodicity()).equals(constituentConstraints)) {
                throw new IllegalArgumentException("Tried to include series with constraints " + series.getDataConstraints(series.getStartTime(), series.getPeriodicity()) +
                                                   " in a CompoundTimeSeries with constraints " + constituentConstraints);
            }
            if (!series.getAggregationStrategy().getClass().equals(valueAggregationStrategy.getClass())) {
                throw new IllegalArgumentException("Constituent series must all have the same type of value aggregation strategies");
            }
            // Registering as a listener lets changes made directly on a constituent reach this
            // compound's listeners through timeSeriesChanged.
            series.addTimeSeriesListener(this);
        }
        // The aggregation strategy derives the combined constraints from the shared constituent
        // constraints and the number of series.
        DataValueConstraints constraints = valueAggregationStrategy.getAggregateDataConstraints(constituentConstraints, constituentSeries.size());
        initialize(startTime, endTime, granularity, constraints, valueAggregationStrategy);
        m_seriesCompositionStrategy = seriesCompositionStrategy;
    }
    
    private CompoundTimeSeries(CompoundTimeSeries baseSeries, Date startTime, Date endTime) {
        super(baseSeries);
        // Each constituent is cut to the same range, so the segment's constituents line up by
        // index with the base's constituents.
        m_constituentSeries = new ArrayList<AbstractTimeSeries>();
        for (AbstractTimeSeries series : baseSeries.m_constituentSeries) {
            AbstractTimeSeries newSeries = series.getSegment(startTime, endTime);
            m_constituentSeries.add(newSeries);
        }
        initialize(startTime, endTime, baseSeries.m_granularity, baseSeries.m_constraints, baseSeries.m_timeAggregationStrategy);
        m_seriesCompositionStrategy = baseSeries.m_seriesCompositionStrategy;
    }

    @Override
    public CompoundTimeSeries getSegment(final Date startTime, final Date endTime) {
        return new CompoundTimeSeries(this, startTime, endTime);
    }

    @Override
    protected List<TimeSeriesDataItem> getItemsNoAggregation(Date startTime, Date endTime) {
        List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
        if (m_constituentSeries.size() == 1) {
            items = m_constituentSeries.get(0).getItemsNoAggregation(startTime, endTime);
        }
        else {
            // The end is exclusive: with daily granularity, a range from the start of day 1 to the
            // start of day 4 gives items for days 1, 2 and 3, each from the composition strategy.
            for (Date currentTime = startTime; currentTime.before(endTime); currentTime = m_granularity.getNextTime(currentTime)) {
                items.add(new TimeSeriesDataItem(currentTime, m_seriesCompositionStrategy.getAggregateValue(m_constituentSeries, currentTime)));
            }
        }
        return items;
    }

    @Override
    protected void doSetValue(Date time, double value) {
        if (!isWritable()) {
            return;
        }
        
        if (m_constituentSeries.size() == 1) {
            m_constituentSeries.get(0).doSetValue(time, value);
            markSeriesDirty(m_constituentSeries.get(0));
        }
        else {
            SeriesDistribution distribution = getDistributionAcrossSeries(time);
            if (!distribution.isValid()){
                return;
            }
            // There is one copy of the time per constituent, and the returned items are paired
            // with the constituents in list order. The allocation must return at least that many
            // items, or next() throws NoSuchElementException.
            Collection<Date> times = Collections.nCopies(m_constituentSeries.size(), time);
            Collection<TimeSeriesDataItem> newItems = m_weightedAllocationStrategy.allocateValue(times, distribution, value);
            Iterator<TimeSeriesDataItem> itemIterator = newItems.iterator();
            for (AbstractTimeSeries series : m_constituentSeries) {
                TimeSeriesDataItem item = itemIterator.next();
                // A null allocated value, which the distributions give for a null weight, leaves
                // that constituent untouched.
                if (item.getValue() != null) {
                    series.doSetValue(item.getTime(), item.getValue());
                    markSeriesDirty(series);
                }
            }
        }
    }

    private void markSeriesDirty(AbstractTimeSeries dirtySeries) {
        if (m_parent == null) {
            // Marks are collected only at the root, and nested series pass them up the m_parent
            // chain. The root stores whatever getTopLevelSeries returns for the written series.
            m_dirtyConstituentSeries.add(dirtySeries.getTopLevelSeries());
        }
        else {
            ((CompoundTimeSeries)m_parent).markSeriesDirty(dirtySeries);
        }
    }

    private SeriesDistribution getDistributionAcrossSeries(Date time) {
        return m_seriesCompositionStrategy.getSeriesDistribution(m_constituentSeries, time);
    }

    @Override
    protected void notifyChange(AbstractTimeSeries source, TimeSeriesChangeEventReason reason, Date startTime, Date endTime) {
        if (m_parent == null) {
            for (AbstractTimeSeries series : m_dirtyConstituentSeries) {
                // Setting this first makes timeSeriesChanged ignore the event this series sends
                // back; without it, that event would re-enter notifyChange while this loop is
                // still running.
                m_currentNotifyingSeries = series;
                series.notifyChange(series, reason, startTime, endTime);
                m_currentNotifyingSeries = null;
            }
            // Clearing after the loop closes the batch, so the next write starts with no dirty
            // series.
            m_dirtyConstituentSeries.clear();
            super.notifyChange(source, reason, startTime, endTime);
        }
        else {
            m_parent.notifyChange(source, reason, startTime, endTime);
        }
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
        if (m_parent == null) {
            // An event from a constituent that was changed on its own is raised again with this
            // compound as its source.
            if (e.getSeries() != m_currentNotifyingSeries) {
                notifyChange(this, e.getEventReason(), e.getStartTime(), e.getEndTime());
            }
        }
        else {
            // Segments are not expected to receive events, so the call is only logged with a stack
            // trace.
            System.out.println("Unexpected call to timeSeriesChanged on a compound series segment");
            new Exception().printStackTrace();
        }
    }

    @Override
    public void dispose() {
        if (m_parent != null) {
            // Only a series with m_parent set disposes its constituents; for a segment, these are
            // the segments made in its constructor.
            for (ITimeSeries series : m_constituentSeries)
                series.dispose();
        }
        super.dispose();
    }
    

}
