package com.obritix.web.core.swing.ui.renderer;

import java.awt.Color;

/**
 * Holds a swatch colour and its label text, plus an optional accessible string.
 */
public class ColorStringData {
    private Color m_color;
    private String m_stringData;
    private String m_accessibleString;
    
    public ColorStringData(Color color, String stringData) {
        m_color = color;
        m_stringData = stringData;
    }
    
    public ColorStringData(Color color, String stringData, String accessibleString) {
        m_color = color;
        m_stringData = stringData;
        m_accessibleString = accessibleString;
    }
    
    public String getStringData() {
        return m_stringData;
    }
    
    public Color getColor() {
        return m_color;
    }
    
    /**
     * This method overrides the default Object toString method. If the accessibleString was specified,
     * then this String is returned. Otherwise, the stringData is returned.
     *  
     * @return  The unformatted String representation of the Object
     */
    public String toString() {
        // Returns the accessible string when one was given, and otherwise the display text, which
        // may also be null.
        return (m_accessibleString == null ? m_stringData : m_accessibleString); 
    }
}
