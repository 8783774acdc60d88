package com.calbeno.web.core.swing.model;

import com.calbeno.web.core.swing.applet.ListenerSet;

import java.util.Date;

/**
 * Notifies when the model changes.
 */
public class TimeSeriesChangeNotifier {

	/**
	 * Listeners.
	 */
	private final ListenerSet<ITimeSeriesChangeListener> m_listeners = new ListenerSet<ITimeSeriesChangeListener>();

	/**
	 * Initializes the TimeSeriesChangeNotifier.
	 */
	public TimeSeriesChangeNotifier() {
	}

	/**
	 * Adds a listener.
	 * 
	 * @param timeSeriesListener
	 *            Listener to add.
	 */
	public void addTimeSeriesListener(ITimeSeriesChangeListener timeSeriesListener) {
		// The contains check keeps a listener that registers twice from being notified twice.
		if (!m_listeners.contains(timeSeriesListener)) {
			m_listeners.add(timeSeriesListener);
		}
	}

	/**
	 * Removes a listener.
	 * 
	 * @param timeSeriesListener
	 *            Listener to remove.
	 */
	public void removeTimeSeriesListener(ITimeSeriesChangeListener timeSeriesListener) {
		m_listeners.remove(timeSeriesListener);
	}

	/**
	 * Notifies the timeSeries instance that has changed to all listeners.
	 * 
	 * @param series
	 *            timeSeries instance that has changed.
	 * @param reason
	 *            The reason for the change.
	 * @param startTime
	 *            First Date at which value has changed.
	 * @param endTime
	 *            Final Date at which value has changed.
	 */
	public void notifyChange(ITimeSeries series, TimeSeriesChangeEventReason reason, Date startTime, Date endTime) {
		// One event object is shared by all listeners. They are called in turn on the caller's
		// thread, so an exception from one listener stops the rest.
		TimeSeriesChangeEvent change = new TimeSeriesChangeEvent(series, reason, startTime, endTime);
		for (ITimeSeriesChangeListener listener : m_listeners) {
			listener.timeSeriesChanged(change);
		}
	}
}
