package com.obritix.web.core.swing.eventtable;

import com.obritix.web.core.swing.commands.CommandRequestListener;
import com.obritix.web.core.swing.event.BPTableModelEventType;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorderFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPatternFactory;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltipFactory;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.ui.table.GroupableFixedTableHeaderModel;
import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Graphical abstract event table model. 
 */
public abstract class AbstractGraphicalEventTableModel
    extends AbstractTableModel
    implements GroupableFixedTableHeaderModel, 
                RowHeaderModel, 
                GraphicalRowHeaderModelSupport, 
                RowIndexIDMapping
{
    /** Drag not allowed, however this event cell is still in a selected state */
    public static final int DRAG_ALLOWED_NONE = 0;
    /** Dragging using the location dragger (start middle)  */
    public static final int DRAG_ALLOWED_MOVE_EVENT = 1;
    /** Dragging using the start dragger */
    public static final int DRAG_ALLOWED_CHANGE_START = 2;
    /** Dragging using the end dragger */
    public static final int DRAG_ALLOWED_CHANGE_END = 3;
    /** Dragging allowed to create an event. */
    public static final int DRAG_ALLOWED_CREATE = 4;

    // a table model to be used Panels to display row headers...
    protected GraphicalRowHeaderTableModel m_rowHeaderModel;

    // row header selection model to display selected rows in a
    // different color to the rest of the row header...
    protected DefaultListSelectionModel m_rowHeaderSelectionModel = 
        new DefaultListSelectionModel();

    /**
     * Only command-request listeners are kept here; the table model listeners stay in
     * AbstractTableModel's protected listenerList, which this field hides.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /** The selected event model. */
    protected SelectionMap m_selectedEventMap = new SelectionMap();

    /** The cell factory for creating event cells. */
    protected EventCellFactory m_cellFactory = new EventCellFactory();
    /** Cell border factory */
    protected EventCellBorderFactory m_cellBorderFactory = new EventCellBorderFactory();
    /** Cell pattern factory */
    protected EventCellPatternFactory m_cellPatternFactory = new EventCellPatternFactory();
    /** Cell tooltip factory */
    protected EventCellTooltipFactory m_cellTooltipFactory = new EventCellTooltipFactory();

    public AbstractGraphicalEventTableModel() { }

    /**
     * @return the row header selection model...
     */
    public ListSelectionModel getRowHeaderSelectionModel() {
        return m_rowHeaderSelectionModel;
    }

    /**
     * Abstract method that allows the refresh of table data in whatever means is necessary.
     */
    public abstract void refresh();

    /**
     * Sets the selection to this row, interval and point of coordinate referenced.
     * @param rowIndex row index containing the interval at the coordinates (or the 
     * point just after the interval.)
     * @param interval currently clicked interval.
     * @param ctrlDown true if the control button is down, false otherwise.
     * @param shiftDown true if the shift button is down, false otherwise;
     * @param bounds the entire bounds of the associated cell.
     * @param x x coordinate of object to select
     * @param y y coordinate of object to select
     */
    public abstract void selectObject(
        int rowIndex, 
        int interval, 
        boolean ctrlDown, 
        boolean shiftDown,
        Rectangle bounds,
        int x,
        int y);
    
    /**
     * Handles double-click event
     * @see selectObject for explanation of paremeters
     */
    public abstract void mouseDoubleClick(
        int rowIndex, 
        int interval, 
        boolean ctrlDown, 
        boolean shiftDown,
        Rectangle bounds,
        int x,
        int y);
    
    /**
     * Allows the model to perform any special action for the given key stroke.
     * This may include command key handling (i.e. move selected events the left or right.)
     * @param keyCode the key code of the key stroke
     */
    public abstract void handleKeyStroke(int keyCode);

    /**
     * Allows the model to perform any special action for the delete key stroke.
     */
    public abstract void handleDeleteKeyStroke();
    
    /**
     * Returns whether the interval at the given col is selected.
     * @param rowIndex row index to check for selection.
     * @param interval currently checked interval.
     * @param bounds the entire bounds of the associated cell.
     * @param x x coordinate of cell to check.
     * @param y y coordinate of cell to check.
     * @return true if cell selected, false otherwise.
     */
    public abstract boolean isCellSelected (int rowIndex, int interval,
                                            Rectangle bounds, int x, int y);
    
    /**
     * Called to handle drag-over a row.
     * @param rowIndex the row dragged over
     */
    public abstract void dragOver(int rowIndex);

    /**
     * Called when an drag has ended.
     * @param rowIndex the row the drag ended on
     */
    public abstract void endDrag(int rowIndex);    
    
    /**
     * Called when an drag operation has been canceled.
     */
    public abstract void cancelDrag();
    
    /**
     * @param rowIndex row index containing selected event.
     * @param selectedEvent selected event object
     * @return true if the EventPlacementObj is currently in the selected event map.
     */
    protected boolean isEventCurrentlySelected(int rowIndex, 
        EventPlacementObj selectedEvent)
    {
        // The model is passed in so the selection map can call back into it.
        return m_selectedEventMap.isSelected(rowIndex, selectedEvent, this);
    }
    
    /**
     * Clears the current selection and selects the given event.
     * @param rowIndex row index containing selected event.
     * @param selectedEvent selected event object (may be null to deselect all.)
     */
    protected void setSelection(int rowIndex, EventPlacementObj selectedEvent) {
        // Collects every row touched by both the clear and the add, so each affected row is
        // refreshed once at the end.
        HashMap mapRowsToBeRefreshed = new HashMap();
        
        // Clearing comes first so the rows of the old selection are recorded for refresh before
        // the new event is added.
        clearSelectedEvents(mapRowsToBeRefreshed);
        addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
        refreshRowBorders(mapRowsToBeRefreshed);
    }

    /**
     * Clears all events from the selection map.
     * @param mapRowsToBeRefreshed for storing the RowRefreshData to be
     * refreshed upon completion.
     */
    protected void clearSelectedEvents(HashMap mapRowsToBeRefreshed) {
        m_selectedEventMap.clearSelectedEPOs(mapRowsToBeRefreshed, this);
    }

    /**
     * Adds the given event as a selected event on the given row.
     * @param rowIndex the row containing the event
     * @param selectedEvent the selected event
     * @param mapRowsToBeRefreshed for storing the RowRefreshData to be
     * refreshed upon completion.
     */
    protected void addEventToSelection(int rowIndex, 
        EventPlacementObj selectedEvent,
        HashMap mapRowsToBeRefreshed)
    {
        // A row index of -1 or a null event leaves the selection empty, which is how setSelection
        // deselects everything.
        if (rowIndex == -1 || 
            selectedEvent == null) 
        {
            return;
        }

        m_selectedEventMap.addEventToRow(rowIndex, selectedEvent,
                                        mapRowsToBeRefreshed, this);
    }

    /**
     * Removes the given event as a selected event on the given row.
     * @param rowIndex the row containing the event
     * @param selectedEvent the event to remove
     * @param mapRowsToBeRefreshed for storing the RowRefreshData to be
     * refreshed upon completion.
     */
    protected void removeEventFromSelection(int rowIndex, 
        EventPlacementObj selectedEvent,
        HashMap mapRowsToBeRefreshed)
    {
        m_selectedEventMap.removeEPOFromRow(rowIndex, selectedEvent,
                                            mapRowsToBeRefreshed, this);
    }
    
    /**
     * Refreshes the indicated ranges of the rows given.
     * @param rowsToRefresh the map of RowRefreshData.
     */
    protected void refreshRowBorders(HashMap rowsToRefresh) {
        // This overload always fires one table change per refreshed row.
        refreshRowBorders(rowsToRefresh, true);
    }
    
    /**
     * Refreshes the indicated ranges of the rows given.
     * @param rowsToRefresh the map of RowRefreshData.
     * @param shouldFireTableChanged whether to fire a table change per refreshed row
     */
    protected void refreshRowBorders(HashMap rowsToRefresh, 
        boolean shouldFireTableChanged) 
    {
        // Only the values matter here; each value is a RowRefreshData that carries its own row
        // index.
        Iterator itRows = rowsToRefresh.values().iterator();

        while (itRows.hasNext()) {
            RowRefreshData refreshData = (RowRefreshData)itRows.next();
            int nextRowIndex = refreshData.getRowIndex();

            // The interval count is looked up once per row and used below to clamp each range end.
            int intervalsForRow = getIntervalsForRow(nextRowIndex);
            Iterator itIntervals = refreshData.getIntervalIterator();
            
            while (itIntervals.hasNext()) 
            {
                RowRefreshInterval nextInterval =
                    (RowRefreshInterval)itIntervals.next();
                int nextStartInterval = nextInterval.getStartInterval();
                
                // A negative start is clamped to 0 so the border arrays are never indexed below
                // zero.
                if (nextStartInterval < 0) {
                    nextStartInterval = 0;
                }
                int nextEndInterval = nextInterval.getEndInterval();
                
                // The end is exclusive, so clamping it to the interval count keeps the range
                // inside the row; with 48 intervals an end of 50 becomes 48.
                if (nextEndInterval > intervalsForRow) {
                    nextEndInterval = intervalsForRow;
                }
                // The per-interval change is suppressed here so each row fires at most once, after
                // all its intervals are done.
                refreshBorders(nextRowIndex, nextStartInterval, 
                                nextEndInterval, false);
            }
            if (shouldFireTableChanged) {
                fireTableChanged(new TableModelEvent(this, nextRowIndex, 
                                                    nextRowIndex));
            }
        }
    }

    /**
     * Must be implemented by derived class to return event cell row data for the 
     * given rowIndex.
     * @param rowIndex the row index of the given event.
     * @return the event cell row data
     */
    protected abstract EventRowData getRowData(int rowIndex);

    /**
     * Calculates the EventCellBorders for the given row starting from
     * the given start col and ending at the given end col.<BR>
     * Note: this method must be called prior to the painting of the given row data.
     * @param rowIndex row index to calculate borders for.
     * @param startInterval the starting interval to update the given row.
     * @param endInterval the ending interval to update the given row.
     */
    protected void calculateRowBorders(int rowIndex,
                                        int startInterval,
                                        int endInterval) 
    {
        // Every row except the last also passes the next row's ID on to the border calculation;
        // the last row passes null.
        EventRowData rowData = getRowData(rowIndex);
        Object nextRowID = null;
        if (rowIndex < getRowCount()-1) {
            nextRowID = getRowData(rowIndex+1).getID();
        }

        calculateRowBorders(rowData, startInterval, endInterval, nextRowID);
    }

    /**
     * Refreshes the borders around the given row, in the given range.
     * @param rowIndex the row to refresh.
     * @param startInterval the first interval to refresh.
     * @param endInterval the last interval to refresh.
     * @param shouldFireTableChanged whether to fire a table change for the row
     */
    protected void refreshBorders(int rowIndex,
                                int startInterval,
                                int endInterval,
                                boolean shouldFireTableChanged) {
        calculateRowBorders(rowIndex, startInterval, endInterval);
        if (shouldFireTableChanged) {
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex));
        }
    }

    /**
     * Resets and recalculates the borders, patterns and tooltips of the given row
     * in the given interval range.
     * @param rowData the row to calculate
     * @param startInterval the first interval
     * @param endInterval the interval after the last one
     * @param nextRowID the ID of the following row, or null if this is the last row
     */
    protected void calculateRowBorders(EventRowData rowData,
                                        int startInterval,
                                        int endInterval,
                                        Object nextRowID) 
    {
        // All arrays are sized to the row's full interval count, but only the requested range is
        // filled, so entries outside it stay null.
        int intervalsForRow = getIntervalsForRow(rowData.getID());

        int[][] horizontalBorders = new int[intervalsForRow][];
        int[][] leftVertBorders   = new int[intervalsForRow][];
        int[][] rightVertBorders  = new int[intervalsForRow][];
        int[][] patterns          = new int[intervalsForRow][];
        String[][] tooltips       = new String[intervalsForRow][];

        int startColumn = convertIntervalToColumn(startInterval);
        // The end interval is exclusive, so the column after the last interval in range is used; a
        // range of 4 to 8 covers columns for intervals 4 through 7.
        int endColumn   = convertIntervalToColumn(endInterval -1) + 1;

        // Each column in range is reset to an empty major-grid border first, so a cell left unset
        // by the steps below still has a border.
        for(int j=startColumn; j < endColumn; j++) {
            // The arrays are indexed by column here and by interval in the steps below, so the two
            // must line up for the range used.
            rowData.setCellBorder(j, m_cellBorderFactory.createEmptyEventCellBorder(true, false) );
            horizontalBorders[j] = null;
            leftVertBorders[j]   = null;
            rightVertBorders[j]  = null;
            patterns[j]  		 = null;
            tooltips[j]			 = null;
        }

        // calculate grid cell borders.
        calculateGridCellBorders(rowData, startColumn, endColumn, 
            horizontalBorders, rightVertBorders, leftVertBorders);

        // Runs after the grid pass, so event borders can overwrite the grid values already stored
        // in the same slots.
        calculateEventCellBorders(rowData, nextRowID, startColumn, endColumn, 
            horizontalBorders, rightVertBorders, leftVertBorders, patterns, tooltips);

        // we've calculated all of the cell borders (except for those across the whole 
        // grid --  which are all OFF.)
        // Now we must create the appropriate borders and place them into the row data.
        createEventCellBorders(rowData, startColumn, endColumn,
                                horizontalBorders, 
                                rightVertBorders, leftVertBorders, 
                                patterns, tooltips);

        // Runs last, so selection borders are applied on top of the borders set by
        // createEventCellBorders.
        createSelectedCellBorders(rowData, startColumn, endColumn, nextRowID);
    }

    /**
     * Fills in the grid border types for the given interval range.
     * @param rowData the row being calculated
     * @param startInterval the first interval
     * @param endInterval the interval after the last one
     * @param horizontalBorders receives the horizontal border types
     * @param rightVertBorders receives the right vertical border types
     * @param leftVertBorders receives the left vertical border types
     */
    protected void calculateGridCellBorders(EventRowData rowData,
            int startInterval,
            int endInterval,
            int[][] horizontalBorders,
            int[][] rightVertBorders,
            int[][] leftVertBorders) 
    {
        // Every interval in range gets a one-element border array, so none of them stays null
        // after this pass.
        for(int nextInterval=startInterval; nextInterval<endInterval; nextInterval++) 
        {
            boolean isMajorGrid = isMajorGrid(rowData,nextInterval);
            boolean isMinorGrid = isMinorGrid(rowData,nextInterval);
            horizontalBorders[nextInterval] = getHorizontalGridCellBorder(rowData, nextInterval);
            // The right border type is always 0 here; only the left edge carries a grid line.
            rightVertBorders[nextInterval]  = new int[1];
            rightVertBorders[nextInterval][0] = 0;
            leftVertBorders[nextInterval]	= new int[1];
            // A major grid line takes type 4 over a minor grid line's 1; 0 means no line.
            leftVertBorders[nextInterval][0]  =	isMajorGrid ?  4 : 
                                               (isMinorGrid ?  1 :
                                                               0);
        }
    }

    /**
     * @param rowData the row being calculated
     * @param nextInterval the interval
     * @return the array of the type of border.
     */
    protected int[] getHorizontalGridCellBorder(EventRowData rowData, int nextInterval) {
        int[] horizontalBorders = new int[1];
        // Every grid cell gets horizontal border type 4 by default; subclasses can override this
        // method.
        horizontalBorders[0] = 4;
        return horizontalBorders;
    }

    /**
     * Creates the cell borders, patterns and tooltips of the given row from the
     * calculated values.
     * @param rowData the row being calculated
     * @param startInterval the first interval
     * @param endInterval the interval after the last one
     * @param horizontalBorders the horizontal border types
     * @param rightVertBorders the right vertical border types
     * @param leftVertBorders the left vertical border types
     * @param patterns the patterns
     * @param tooltips the tooltips
     */
    protected void createEventCellBorders(EventRowData rowData,
        int startInterval, int endInterval,
        int[][] horizontalBorders,
        int[][] rightVertBorders, int[][] leftVertBorders,
        int[][] patterns, String[][] tooltips) 
    {
        for(int nextInterval=startInterval; nextInterval<endInterval; nextInterval++) {
            // A null horizontal entry means no border was calculated for the interval, so a plain
            // grid border is used.
            if (horizontalBorders[nextInterval] == null) {
                rowData.setCellBorder(nextInterval,
                                      m_cellBorderFactory.
                                        createEmptyEventCellBorder(
                                            isMajorGrid(rowData,nextInterval),
                                            isMinorGrid(rowData,nextInterval)));
            } else {
                rowData.setCellBorder(nextInterval,
                                     m_cellBorderFactory.
                                        createEventCellBorderBasic(
                                            horizontalBorders[nextInterval],
                                            leftVertBorders[nextInterval],
                                            rightVertBorders[nextInterval]));
            }

            if (patterns[nextInterval] == null) {
                rowData.setCellPattern(nextInterval,null);
            } else {
                EventCell cellContents = rowData.getCellContents(nextInterval);
                // A cell with no contents uses pattern type 0.
                int type = cellContents == null ? 0 : cellContents.getType(); 
                rowData.setCellPattern(nextInterval,
                                      m_cellPatternFactory.
                                        createEventCellPattern(patterns[nextInterval], type));
            }
            // A null tooltip array is passed on unchanged to the subclass.
            setTooltip(rowData, nextInterval,tooltips[nextInterval]);
        }
    }

    /**
     * @param rowData the row
     * @param interval the interval
     * @param tooltips the tooltips for the interval
     */
    protected abstract void setTooltip(EventRowData rowData, int interval, String[] tooltips) 
;
    /**
     * @param rowIndex the row index
     * @return the max intervals for the given row.
     */
    protected abstract int getIntervalsForRow(int rowIndex);

    /**
     * @param rowID the row ID
     * @return the max intervals for the given row.
     */
    protected abstract int getIntervalsForRow(Object rowID);   

    /**
     * Converts the give interval to the corresponding column.
     * @param interval the given interval.
     * @return the corresponding column.
     */
    protected abstract int convertIntervalToColumn(int interval);

    /**
     * Fills in the event border types, patterns and tooltips for the given interval range.
     * @param rowData the row being calculated
     * @param nextRowID the ID of the following row, or null
     * @param startInterval the first interval
     * @param endInterval the interval after the last one
     * @param horizontalBorders the horizontal border types
     * @param rightVertBorders the right vertical border types
     * @param leftVertBorders the left vertical border types
     * @param patterns the patterns
     * @param tooltips the tooltips
     */
    protected abstract void calculateEventCellBorders(
                                    EventRowData rowData, 
                                    Object nextRowID, 
                                    int startInterval, 
                                    int endInterval,
                                    int[][] horizontalBorders, 
                                    int[][] rightVertBorders, 
                                    int[][] leftVertBorders, 
                                    int[][] patterns, 
                                    String[][] tooltips);

    /**
     * @param rowData the row being calculated
     * @param startInterval the first interval
     * @param endInterval the interval after the last one
     * @param nextRowID the ID of the following row, or null
     */
    protected abstract void createSelectedCellBorders(EventRowData rowData,
                                        int startInterval,
                                        int endInterval,
                                        Object nextRowID);

    /**
     * @param rowData the row
     * @param interval the interval
     * @return whether or not the given interval should have a major grid...
     */
    protected abstract boolean isMajorGrid(EventRowData rowData, int interval);

    /**
     * @param rowData the row
     * @param interval the interval
     * @return whether or not the given interval should have a minor grid...
     */
    protected abstract boolean isMinorGrid(EventRowData rowData, int interval);

    /**
     * Returns a row header model to use along with this grouped event table,
     * creating it on first use.
     * @return a row header model to use along with this grouped event table.
     */
    public TableModel getRowHeaderModel() {
        // Created on first request; fireRowHeaderChanged does nothing until this has run.
        if (m_rowHeaderModel == null) {
            m_rowHeaderModel = new GraphicalRowHeaderTableModel(this);
        }
        return m_rowHeaderModel;
    }

    /**
     * @return column name... blank at the moment...
     */
    public String getColumnName(int column) {
        // Every column name is blank.
        return "";
    }

    /**
     * Fires an update to the row header.
     */
    protected void fireRowHeaderChanged() {
        // Until getRowHeaderModel has been called there is no row header model to notify.
        if (m_rowHeaderModel != null) {
            m_rowHeaderModel.fireTableChanged(new TableModelEvent(this));
        }
    }

    /**
     * Fires an update for a viewport change.
     * @param columnOffset the column offset of the viewport
     */
    protected void fireTableViewPortChanged(int columnOffset) {
        // Rows 0 to 0 are placeholders; the column argument holds the offset and the type marks
        // the event as a viewport change.
        fireTableChanged(new TableModelEvent(this, 0, 0, columnOffset, 
                                                BPTableModelEventType.VIEWPORT_POSITION));
    }

    /**
     * Sets the right click location
     * @param x x coordinate
     * @param y y coordinate
     */
    public abstract void setRightClickLocation(int x, int y);

    /**
     * Returns the type of drag allowed for the given params, see DRAG_ALLOWED
     * constants for possible values returned.
     * @param rowIndex the row index
     * @param interval the interval
     * @param bounds the entire bounds of the associated cell
     * @param x x coordinate
     * @param y y coordinate
     * @return the type of drag allowed (or DRAG_ALLOWED_NONE)
     */
    public abstract int getTypeDragAllowed(int rowIndex, 
                                            int interval, 
                                            Rectangle bounds, 
                                            int x, 
                                            int y);


    /**
     * Adds a listener for listening to command requests issued from this model.
     * @param l listener
     */
    public void addActionRequestListener(CommandRequestListener l)
    {
        // These listeners go in this class's own list, apart from the table model listeners.
        listenerList.add(CommandRequestListener.class, l);
    }

    /**
     * Removes a listener for listening to command requests issued from this model.
     * @param l listener
     */
    public void removeActionRequestListener(CommandRequestListener l)
    {
        listenerList.remove(CommandRequestListener.class, l);
    }

    /**
     * Fires an action requested event from this model.  
     * @param undoableEdit AppletUndoableEdit to associate with the command requested.
     */
    protected void fireActionRequested(AppletUndoableEdit undoableEdit)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(CommandRequestListener.class);

        // Notify the listeners first to last
        for (int i=0; i<listeners.length; i++) 
        {
            ((CommandRequestListener)listeners[i]).actionRequested(undoableEdit);
        }
    }
}
