/*
 * Presents a ForecastProfileList row, paired with its Queue, as an outbound call list. The number
 * of calls maps to the row's length and the allowed retries map to its retries. Every time and
 * count setter writes straight through to the wrapped row rather than holding a copy. Instances
 * sort by start time and then end time, while equality and hashing use the queue and the wrapped
 * row.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Date;

public class OutboundCallsList implements Comparable<OutboundCallsList> {
    private Queue m_queue;
    private ForecastProfileList m_wrappedList;

    public OutboundCallsList(Queue _queue, ForecastProfileList _forecastProfileList) {
        m_queue = _queue;
        m_wrappedList = _forecastProfileList;
    }

    public ForecastProfileList getForecastProfileList() {
        return m_wrappedList;
    }

    public Date getStartTime() {
        return m_wrappedList.getStartTime();
    }

    public Date getEndTime() {
        return m_wrappedList.getEndTime();
    }

    public void setStartTime(Date startTime) {
        m_wrappedList.setStartTime(startTime);
    }

    public void setEndTime(Date endTime) {
        m_wrappedList.setEndTime(endTime);
    }

    public int getNumberOfCallsToMake() {
        return m_wrappedList.getLength();
    }

    public void setNumberOfCallsToMake(int value) {
        m_wrappedList.setLength(value);
    }

    public int getAllowedNumberOfRetries() {
        return m_wrappedList.getRetries();
    }

    public void setAllowedNumberOfRetries(int value) {
        m_wrappedList.setRetries(value);
    }

    public Queue getQueue() {
        return m_queue;
    }

    @Override
    public int compareTo(OutboundCallsList other) {
        // Start time decides first, and end time only breaks ties. For example, two lists that
        // both start at 08:00 and end at 10:00 and 12:00 give a negative result for the 10:00 one,
        // so it sorts first. A null start or end time on either side throws.
        if (this.getStartTime().compareTo(other.getStartTime()) != 0) {
            return this.getStartTime().compareTo(other.getStartTime());
        }

        return this.getEndTime().compareTo(other.getEndTime());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines both fields with the usual multiplier 31 and hashes a null field as 0, so it
        // agrees with equals.
        result = prime * result + ((m_queue == null) ? 0 : m_queue.hashCode());
        result = prime * result + ((m_wrappedList == null) ? 0 : m_wrappedList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OutboundCallsList other = (OutboundCallsList) obj;
        if (m_queue == null) {
            if (other.m_queue != null)
                return false;
        } else if (!m_queue.equals(other.m_queue))
            return false;
        if (m_wrappedList == null) {
            if (other.m_wrappedList != null)
                return false;
        } else if (!m_wrappedList.equals(other.m_wrappedList))
            return false;
        return true;
    }
}
