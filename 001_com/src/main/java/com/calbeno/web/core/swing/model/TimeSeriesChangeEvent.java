package com.calbeno.web.core.swing.model;

import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

/**
 * A class only represent a tuple (series, start date, end date) or (first relevant date, last relevant date).
 */
public class TimeSeriesChangeEvent extends EventObject {

    /**
     * A modified series.
     */
    private ITimeSeries m_series;

    /**
     * Start date for change.
     */
    private Date m_startTime;

    /**
     * End date for change
     */
    private Date m_endTime;
    
    /**
     * The reason is kept apart from the times and is not included in toString.
     */
    private TimeSeriesChangeEventReason m_eventReason;

    /**
     * Initializes the TimeSeriesChangeEvent.
     * 
     * @param series
     *            A modified series.
     * @param reason
     *            The reason for the event.
     * @param start
     *            Start date for change.
     * @param end
     *            End date for change
     */
    public TimeSeriesChangeEvent(ITimeSeries series, TimeSeriesChangeEventReason reason, Date start, Date end) {
        // EventObject rejects a null source with IllegalArgumentException, so a series is
        // required. getSource returns the same object as getSeries.
        super(series);
        m_series = series;
        m_startTime = start;
        m_endTime = end;
        m_eventReason = reason;
    }

    /**
     * Gets the series that was modified.
     * 
     * @return series that was modified.
     */
    public ITimeSeries getSeries() {
        return m_series;
    }

    /**
     * Gets the start date of the first value changed.
     * 
     * @return the start date of the first modified value.
     */
    public Date getStartTime() {
        return m_startTime;
    }

    /**
     * Gets the end date of the last value changed.
     * 
     * @return The end date of the last modified value changed.
     */
    public Date getEndTime() {
        return m_endTime;
    }
    
    /**
     * Gets the reason for the event.
     * 
     * @return the reason for the event.
     */
    public TimeSeriesChangeEventReason getEventReason() {
        return m_eventReason;
    }
    
    /**
     * @inheritDoc
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("TimeSeriesChangeEvent[");
        builder.append(m_series);
        builder.append(", ");
        // formatDate dereferences its argument, so toString throws NullPointerException when
        // either time is null.
        builder.append(formatDate(m_startTime));
        builder.append(", ");
        builder.append(formatDate(m_endTime));
        builder.append("]");
        return builder.toString();
    }
    
    private String formatDate(Date date) {
        StringBuilder stringBuilder = new StringBuilder();
        // The output shows GMT first and then local time; both use deprecated Date methods and
        // depend on the JVM's default locale and zone.
        stringBuilder.append(date.toGMTString());
        stringBuilder.append("(");
        stringBuilder.append(date.toLocaleString());
        stringBuilder.append(" ");
        // This is the current default zone's standard long name, with no daylight-saving
        // distinction.
        stringBuilder.append(TimeZone.getDefault().getDisplayName());
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
