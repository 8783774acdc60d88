/*
 * Wraps a display name for use as a tree group key; hashCode, equals and toString all use that
 * name, so two instances with equal text act as one HashMap key.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

public class ConflictGroup {
    private String m_localizedString;
    public ConflictGroup(String localizedString) {
        m_localizedString = localizedString;
    }
    public int hashCode() {
        return m_localizedString.hashCode();
    }
    public String toString() {
        return m_localizedString;
    }
    public boolean equals(ConflictGroup conflictGroup) {
        return m_localizedString.equals(conflictGroup.m_localizedString);
    }
    public boolean equals(Object obj) {
        return equals((ConflictGroup) obj);
    }
    
}
