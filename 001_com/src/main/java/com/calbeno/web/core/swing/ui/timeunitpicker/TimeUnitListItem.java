/*
 * Pairs a TimeUnit with its display text for a combo box; toString returns the text, and equality
 * and hashing depend on the unit alone.
 */
package com.calbeno.web.core.swing.ui.timeunitpicker;

import com.obritix.ejb.bbm.workload.model.TimeUnit;

class TimeUnitListItem {
    private String m_displayText;
    private TimeUnit m_value;

    public TimeUnitListItem(String displayText, TimeUnit value) {
        m_displayText = displayText;
        m_value = value;
    }

    public TimeUnit getValue() {
        return m_value;
    }

    @Override
    public String toString() {
        return m_displayText;
    }

    @Override
    public boolean equals(Object arg) {
        if(arg == null) {
            return false;
        }
        if(!(arg instanceof TimeUnitListItem)) {
            return false;
        }
        
        TimeUnitListItem other = (TimeUnitListItem) arg;
        return other.getValue().equals(m_value);
    }

    @Override
    public int hashCode() {
        // Equal items hold the same enum constant, so they share this value and the hash stays
        // consistent with equals.
        return m_value.value();
    }
}
