package com.obritix.web.fs.swing.calendar.timeperiod;

import java.util.EventObject;

/**
 * The <code>TimePeriodChangeEvent</code> event indicates a particular
 * combination of time period and time period length has been selected.
 */
public class TimePeriodChangeEvent extends EventObject {
    /**
     * The only event type defined here; the event itself carries just the selected index, not this
     * value.
     */
    public static final int EVENT_TIMEPERIODSELECTION_CHANGED = 0;

    /**
     * Period index as given by the source that fired the event.
     */
    protected int m_selectedTimePeriod;

    /**
     * Constructor.
     *
     * @param source             The object on which the Event initially occurred.
     * @param selectedTimePeriod The currently selected time period.
     */
    public TimePeriodChangeEvent(Object source, int selectedTimePeriod) {
        super(source);
        m_selectedTimePeriod = selectedTimePeriod;
    }

    /**
     * Get the selected time period index
     *
     * @return The selected time period index
     */
    public int getSelectedTimePeriod() {
        return m_selectedTimePeriod;
    }
}
