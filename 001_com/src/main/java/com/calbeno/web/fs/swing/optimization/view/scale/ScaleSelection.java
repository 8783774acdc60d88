/*
 * Holds the time interval to scale and whether daily values may be scaled; neither changes after
 * construction.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

public class ScaleSelection {
    private final TimeIntervalAtTime m_interval;
    private final boolean m_scaleDailyValues;

    public ScaleSelection(final TimeIntervalAtTime interval,
                          final boolean scaleDailyValues) {
        m_interval = interval;
        m_scaleDailyValues = scaleDailyValues;
    }

    public TimeIntervalAtTime getInterval() {
        return m_interval;
    }

    /**
     * Returns the scaleDailyValues flag given to the constructor.
     */
    public boolean isScaleDailyValuesPermitted() {
        return m_scaleDailyValues;
    }
}
