package com.obritix.web.fs.swing.calendar.timeperiod;

import java.util.Date;

/**
 * Keeps two separate selections, a time period index and a period type index, each with a count
 * and a text lookup. Changes are reported to TimePeriodChangeListener with the selected period
 * index. getCurrentlySelectedTimePeriodMillis gives the selected length in milliseconds, so one
 * day is 86,400,000.
 */
public interface TimePeriodPicker {

    /**
     * Get the total number of available time periods.
     *
     * @return the number of time periods
     */
    int getNumPossibleTimePeriods();

    /**
     * Get the text for the time period at the specified index.
     *
     * @param periodIndex index of the period
     * @return the text of the period
     */
    String getTimePeriodText(int periodIndex);

    /**
     * Get the currently selected time period.
     *
     * @return the currently selected time period
     */
    int getCurrentlySelectedTimePeriod();

    /**
     * Set the currently selected time period.
     *
     * @param periodIndex the selected time period
     */
    void setCurrentlySelectedTimePeriod(int periodIndex);

    /**
     * Get the selected period start date.
     *
     * @return the period start date
     */
    Date getTimePeriodStart();

    /**
     * Get the total number of available time period types.
     *
     * @return the number of time period types
     */
    int getNumPossibleTimePeriodTypes();

    /**
     * Get the text for the time period type at the specified index.
     *
     * @param typeIndex the index of the type
     * @return the text of the type
     */
    String getTimePeriodType(int typeIndex);

    /**
     * Get the currently selected time period type.
     *
     * @return the currently selected time period type
     */
    int getCurrentlySelectedTimePeriodType();

    /**
     * Set the currently selected time period type.
     *
     * @param newType type of time period
     */
    void setCurrentlySelectedTimePeriodType(int newType);

    /**
     * Get the current length of time period.
     *
     * @return the length in milliseconds
     */
    long getCurrentlySelectedTimePeriodMillis();

    /**
     * Add a time period change listener
     *
     * @param listener the listener to add
     */
    void addTimePeriodChangeListener(TimePeriodChangeListener listener);

    /**
     * Remove a time period change listener
     *
     * @param listener the listener to remove
     */
    void removeTimePeriodChangeListener(TimePeriodChangeListener listener);
}
