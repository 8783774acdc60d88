package com.calbeno.web.core.swing.model;

import java.util.Date;

/**
 * Stores a data item from a ITimeSeries (Time + Value). Doesn't support
 * serialization
 */

public class TimeSeriesDataItem {

	/**
	 * Time stamp associated with this data item.
	 */
	private final Date m_time;

	/**
	 * Data value associated with this data item.
	 */
	private final Double m_value;

	/**
	 * Creates a TimeSeries Data Item.
	 * 
	 * @param time
	 *            Time stamp associated with this value.
	 * @param value
	 *            Data value associated with this time stamp.
	 */
	public TimeSeriesDataItem(Date time, Double value) {
		// The Date is stored by reference. A null value means no data and is skipped by
		// SumAcrossSeries. To change a value, replace the whole item.
		m_time = time;
		m_value = value;
	}

	/**
	 * Get the time.
	 * 
	 * @return Time associated with data item.
	 */
	public Date getTime() {
		return m_time;
	}

	/**
	 * Get the data value associated with this data item.
	 * 
	 * @return Data value at this time.
	 */
	public Double getValue() {
		return m_value;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String toString() {
		return "TimeSeriesDataItem: {" + m_time + ", " + m_value + "}";
	}
}
