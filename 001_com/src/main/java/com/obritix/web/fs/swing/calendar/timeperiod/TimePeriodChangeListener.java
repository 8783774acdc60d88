package com.obritix.web.fs.swing.calendar.timeperiod;

import java.util.EventListener;

/**
 * The listener interface for receiving change action events on the time
 * period selector.
 */
public interface TimePeriodChangeListener extends EventListener {
    /**
     * Invoked when the time period has changed.
     *
     * @param e time period change event.
     */
    void timePeriodChanged(TimePeriodChangeEvent e);
}
