/*
 * Event placement that adds the grid start and end columns and a tooltip to the event object and
 * start and end minutes passed to the base class.
 */
package com.obritix.web.am.swing.adherence.grid;

import com.obritix.web.core.swing.eventtable.EventPlacementObj;

public class AdherenceEventPlacementObj extends EventPlacementObj {

    private int m_startColumn; 
    private int m_endColumn;
    private String m_tooltip;

    public AdherenceEventPlacementObj(
        Object eventObject,
        int startColumn, 
        int startMinutes, 
        int endColumn,
        int endMinutes,
        String tooltip) {
        // The event object and minute offsets are held by the base class; the columns and tooltip
        // are stored here and exposed only through getters.
        super(eventObject, startMinutes, endMinutes);
        
        m_startColumn = startColumn;
        m_endColumn = endColumn;
        m_tooltip = tooltip;
}
    
    public int getStartColumn() {return m_startColumn;}
    public int getEndColumn() {return m_endColumn;}
    public String getTooltip() {return m_tooltip;}
}
