package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceLevelModel;

/**
 * Service level model that adds a maximum-dials value stored in the time series and a goal percent
 * stored as the inherited wait time.
 */
public class OutboundMediaServiceLevelModel extends ServiceLevelModel
{
    /**
     * Both bounds are inclusive: 0 and 100,000 dials are accepted, and goal percent may range from
     * 0 to 99.
     */
    public final int                MaxDialsPerHourValue       = 100000;
    public final int                MinDialsPerHourValue       = 0;
    public final int                MaxGoalPercentValue        = 99;
    public final int                MinGoalPercentValue        = 0;        

    public OutboundMediaServiceLevelModel(
            HierarchicalTimeIntervalNavigationModel timeIntervalModel,
            boolean isMultiEdit,
            ITimeSeries timeSeries,
            MediaType mediaType,
            int waitTime,
            TimeUnit timeUnit,
            boolean isBasedOnActualHours,
            boolean isBasedOnActualHoursMultiValue)
    {
        super(timeIntervalModel, isMultiEdit, timeSeries, mediaType, waitTime, timeUnit, isBasedOnActualHours, isBasedOnActualHoursMultiValue);
    }

    /**
     * The value is rounded to a whole number even though the return type is double; with no item
     * or no value it returns 0. There is no null check on getTimeSeries here.
     */
    public double getMaximumDialsPerHour()
    {
        TimeSeriesDataItem item = getTimeSeries().getItem(
                m_timeIntervalModel.getSelectedInterval().getStartTime(),
                m_timeIntervalModel.getSelectedInterval().getDuration());

        return (item != null && item.getValue() != null ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0);        
    }

    /**
     * Sets the maximum number of dials per hour to values between 0 and 100,000.
     * 
     * @param value
     *            - the new maximum dials
     * @throws ValueOutOfBoundsException
     */
    public void setMaximumDialsPerHour(double value) throws ValueOutOfBoundsException
    {
        if (value < MinDialsPerHourValue || value > MaxDialsPerHourValue)
        {
            throw new ValueOutOfBoundsException("Maximum Dials per Hour is invalid.", MinDialsPerHourValue, MaxDialsPerHourValue);
        }
        else
        { 
            // Spread the new value across the selected interval of the time series
            ITimeSeries series = getTimeSeries();
            // The equality test avoids reallocating across the range when the rounded current
            // value already matches, so an unchanged field on focus loss leaves the series
            // untouched.
            if (getMaximumDialsPerHour() != value) {
                series.allocateValueAcrossRange(m_timeIntervalModel.getSelectedInterval().getStartTime(), m_timeIntervalModel.getSelectedInterval().getDuration(), value);
            }
        }
    }

    /**
     * Sets the goal percent for this service level if it is within a valid range. Throws
     * ValueOutOfBoundsException if it is outside the range.
     * 
     * @param value
     * @throws ValueOutOfBoundsException
     */
    public void setGoalPercent(int value) throws ValueOutOfBoundsException
    {
        if (value < MinGoalPercentValue || value > MaxGoalPercentValue)
        {
            throw new ValueOutOfBoundsException("Goal Percent is invalid.", MinGoalPercentValue, MaxGoalPercentValue);
        }
        else
        {
            // The goal percent is stored as the wait time of the supertype
            super.setWaitTime(value);
        }
    }

    /**
     * Writes the current rounded value over the whole selected range with setValueRange rather
     * than allocating it, which makes every item in the interval equal.
     */
    public void makeMaxDialsConstant()
    {
        ITimeSeries series = getTimeSeries();
        series.setValueRange(m_timeIntervalModel.getSelectedInterval().getStartTime(), m_timeIntervalModel.getSelectedInterval().getDuration(), getMaximumDialsPerHour());
    }
}
