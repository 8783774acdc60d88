/*
 * Pairs a TimeInterval with the localized text a combo box shows for it. toString supplies that
 * text, while equals and hashCode both go through the interval's ignore-time-context methods, so a
 * newly built item can match one already in a list.
 */
package com.calbeno.web.core.swing.ui.timeintervalpicker;

import com.obritix.ejb.bbm.time.TimeInterval;

class TimeIntervalListItem {
    private final String m_displayText;
    private final TimeInterval m_value;
    
    public TimeIntervalListItem(TimeInterval value, String displayText) {
        m_value = value;
        m_displayText = displayText;
    }

    public TimeInterval getValue() {
        return m_value;
    }

    @Override
    public String toString() {
        return m_displayText;
    }

    @Override
    public boolean equals(Object arg) {
        if (arg == null) {
            return false;
        }
        if (!(arg instanceof TimeIntervalListItem)) {
            return false;
        }
        
        TimeIntervalListItem other = (TimeIntervalListItem) arg;
        // Only the wrapped intervals are compared; the display text plays no part in equality.
        return other.getValue().equalsIgnoreTimeContext(m_value);
    }

    @Override
    public int hashCode() {
        return m_value.hashCodeIgnoreTimeContext();
    }
}
