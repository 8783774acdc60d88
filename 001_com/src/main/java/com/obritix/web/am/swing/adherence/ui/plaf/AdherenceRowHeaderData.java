/*
 * Per-row payload for the adherence row header. It holds the cell value and two flags: indented
 * selects the event text color and border, and end of section selects the section grid line.
 */
package com.obritix.web.am.swing.adherence.ui.plaf;

public class AdherenceRowHeaderData {
    private Object m_value = null;
    private boolean m_isIndented = false;
    private boolean m_isEndOfSection = false;
    
    public AdherenceRowHeaderData(Object value, boolean isIndented, boolean isEndOfSection)
    {
        m_value = value;
        m_isIndented = isIndented;
        m_isEndOfSection = isEndOfSection;
    }

    public Object getValue()
    {
        return m_value;
    }
    
    public boolean isIndented()
    {
        return m_isIndented;
    }
    
    public boolean isEndOfSection()
    {
        return m_isEndOfSection;
    }
    
}
