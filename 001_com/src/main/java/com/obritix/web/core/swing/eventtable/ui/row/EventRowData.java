package com.obritix.web.core.swing.eventtable.ui.row;

import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPattern;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltip;

import java.util.Arrays;

/**
 * Each row holds one slot per cell in four parallel arrays plus an open-hours flag. All of them
 * share the length numCells, which is fixed at construction.
 */
public class EventRowData <TRowId>{
    private TRowId m_id;        // row ID
    private Object   m_rowHeader; // Row header value
    private int      m_numCells;  // Number of cells on row

    private EventCell [] m_cellContents;
    private EventCellBorder [] m_cellBorderData;
    private EventCellPattern [] m_cellPatternData;
    private EventCellTooltip [] m_cellTooltip;
    private boolean [] m_hoursOperationArray; //array containing the open hours indication
    private boolean m_expanded = false; // Expansion state
    
    /**
     * Creates row data for event table
     * @param id is row ID
     * @param rowHeader is row header object
     * @param numCells is number of cells on row
     */
    public EventRowData(TRowId id, Object rowHeader, int numCells) {
        m_id = id;
        m_rowHeader = rowHeader;
        m_numCells = numCells;
        
        // Cell slots start out null. Getters return null until a setter fills the slot, and an
        // index outside 0..numCells-1 throws ArrayIndexOutOfBoundsException.
        m_cellContents = new EventCell[m_numCells];
        m_cellBorderData = new EventCellBorder[m_numCells];
        m_cellPatternData = new EventCellPattern[m_numCells];
        m_cellTooltip = new EventCellTooltip[m_numCells];
        
        m_hoursOperationArray = new boolean[m_numCells];
        // Every interval starts out closed. New boolean arrays are already false, so this fill
        // only makes that explicit.
        Arrays.fill(m_hoursOperationArray, false);
    }

    public TRowId getID ()
    {
        return m_id;
    }
    
    /**
     * Retrieves row header object
     */
    public Object getRowHeader ()
    {
        return m_rowHeader;
    }

    /**
     * Retrieves event cell contents for a specific cell on row
     * @param cellIndex is 0-based index of cell
     */
    public EventCell getCellContents (int cellIndex)
    {
        return m_cellContents[cellIndex];
    }
    public void setCellContents (int cellIndex, EventCell cellContents)
    {
        m_cellContents[cellIndex] = cellContents;
    }
    
    /**
     * Retrieves event cell border data for a specific cell on row
     * @param cellIndex is 0-based index of cell
     */
    public EventCellBorder getCellBorder (int cellIndex)
    {
        return m_cellBorderData[cellIndex];
    }
    public void setCellBorder (int cellIndex, EventCellBorder cellBorder)
    {
        m_cellBorderData[cellIndex] = cellBorder;
    }

    /**
     * Retrieves event cell pattern data for a specific cell on row
     * @param cellIndex is 0-based index of cell
     */
    public EventCellPattern getCellPattern (int cellIndex)
    {
        return m_cellPatternData[cellIndex];
    }
    public void setCellPattern (int cellIndex, EventCellPattern cellPattern)
    {
        m_cellPatternData[cellIndex] = cellPattern;
    }
    
    /**
     * Sets event cell tooltip for a specific cell on row
     * @param cellIndex is 0-based index of cell
     */
    public void setCellTooltip (int cellIndex, EventCellTooltip tooltip)
    {
        m_cellTooltip[cellIndex] = tooltip;
    }
    
    /**
     * Retrieves event cell tooltip for a specific cell on row
     * @param cellIndex is 0-based index of cell
     */
    public EventCellTooltip getCellTooltip (int cellIndex)
    {
        return m_cellTooltip[cellIndex];
    }
    
    /**
     * sets the open hours on the intervals.
     * 
     * @param startInterval the first interval that is open
     * @param endInterval the first interval that is closed again
     * @param isOpen whether the line is open or not
     */
    public void setHours(int startInterval, int endInterval, boolean isOpen) {
        // The range is half-open, [startInterval, endInterval). It is clamped to the row, and a
        // start at or beyond numCells does nothing. For example, with numCells 10, setHours(-2,
        // 15, true) opens intervals 0 through 9.
        if(startInterval < m_numCells) //only do this if we have column
        {
            if(startInterval < 0)
            {
                startInterval = 0;
            }
            if(endInterval > m_numCells)
            {
                endInterval = m_numCells;
            }
            // An empty or reversed range after clamping is skipped, because Arrays.fill throws
            // when from is greater than to.
            if(endInterval > startInterval){
                Arrays.fill(m_hoursOperationArray, startInterval, endInterval, isOpen);
            }
        }
    }
    
    /**
     * checks if an interval is open.
     * 
     * @param interval the interval to check
     * @return whether the line is open on this interval
     */
    public boolean isOpen(int interval) {
        // Out-of-range intervals report closed rather than throwing, unlike the cell getters.
        if(interval >= 0 && interval < m_numCells) //only do this if we have column
        {
            return m_hoursOperationArray[interval];
        }
        return false;
    }

    /**
     * Determines if row is expanded
     */
    public boolean isExpanded ()
    {
        return m_expanded;
    }
    
    /**
     * Sets expansion state of row
     */
    public void setExpanded (boolean expanded)
    {
        m_expanded = expanded;
    }

}
