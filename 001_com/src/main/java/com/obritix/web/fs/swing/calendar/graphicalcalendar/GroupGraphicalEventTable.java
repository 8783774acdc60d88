/*
 * Group calendar table built on GraphicalEventTable. It can hold an optional row range for
 * printing. It sends row-header clicks and double-clicks to the group model along with the header
 * row and column under the mouse. It picks the column width from the model's view mode and passes
 * schedule exports on to the applet panel held by the calendar cache. The table's model must be a
 * GroupGraphicalEventTableModel, or the casts below throw ClassCastException.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.core.swing.eventtable.PrintableTable;
import com.obritix.web.core.swing.printing.TableRange;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEditSupport;

/**
 * The group calendars table.
 */
public class GroupGraphicalEventTable extends GraphicalEventTable implements PrintableTable {
    /**
     * Null until setPrintRows is called; the getter returns whatever was last set, unchecked.
     */
    private TableRange _printRows = null;

    public GroupGraphicalEventTable(GraphicalEventTableModel dm, CommandFactorySupport commandFactorySupport,
                                    UndoableEditSupport undoSupport) {
        super(dm, commandFactorySupport, undoSupport);
    }

    public void setPrintRows(TableRange val) {
        _printRows = val;
    }

    public TableRange getPrintRows() {
        return _printRows;
    }


    /**
     * rowAtPoint and columnAtPoint return -1 when the point is outside the header's rows or
     * columns, and that -1 is passed on unchanged. isMetaDown is true for a right-button mouse
     * event.
     */
    protected void rowHeaderClicked(MouseEvent e) {
        // first compute the row clicked on using row header
        int row = m_rowHeader.rowAtPoint(e.getPoint());
        int column = m_rowHeader.columnAtPoint(e.getPoint());
        ((GroupGraphicalEventTableModel) getModel()).handleRowHeaderClick(row, column, e.isMetaDown(), e.isControlDown());
    }

    protected void rowHeaderDoubleClicked(MouseEvent e) {
        // first compute the row clicked on using row header
        int row = m_rowHeader.rowAtPoint(e.getPoint());
        int column = m_rowHeader.columnAtPoint(e.getPoint());
        ((GroupGraphicalEventTableModel) getModel()).handleRowHeaderDoubleClick(row, column);
    }

    /**
     * Width is 3 when the model's view mode is -2 or -3, and 5 for every other mode.
     */
    protected int getColumnWidth() {
        if (((GroupGraphicalEventTableModel) getModel()).getViewMode() == -2 ||
                ((GroupGraphicalEventTableModel) getModel()).getViewMode() == -3)
            return 3;
        else
            return 5;

    }
		
    /**
     * Returns whatever the applet panel's export reports; the table adds no checks of its own.
     */
    public boolean exportScheduleForAutomation(String empName, String dateString, String filePath) {
        return getCalendarCache().getCalendarAppletPanel().exportScheduleForAutomation(empName, dateString, filePath);
    }

    /** Exports the schedule for automation.
			@param filePath Destination path
		*/
    public boolean exportScheduleForAutomation(String filePath) {
        return getCalendarCache().getCalendarAppletPanel().exportScheduleForAutomation(filePath);
    }
}
