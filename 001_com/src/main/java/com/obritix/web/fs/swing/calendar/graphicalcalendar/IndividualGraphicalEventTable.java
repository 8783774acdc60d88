/*
 * Graphical event table for a single person's calendar. It keeps a typed reference to its model so
 * it can ask that model which rows are row-header rows.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import javax.swing.undo.UndoableEditSupport;

public class IndividualGraphicalEventTable extends GraphicalEventTable {
    /**
     * The same object passed to the superclass constructor, kept here with its concrete type so
     * the typed method below can be called without a cast.
     */
    IndividualGraphicalEventTableModel m_individualGraphicalEventTableModel;

    public IndividualGraphicalEventTable(IndividualGraphicalEventTableModel dm,
                                         CommandFactorySupport commandFactorySupport,
                                         UndoableEditSupport undoSupport) {
        super(dm, commandFactorySupport, undoSupport);
        m_individualGraphicalEventTableModel = dm;
    }

    /**
     * Always true for this table.
     */
    protected boolean isIndividualCalendar() {
        return true;
    }

    public boolean isRowHeaderRow(int row) {
        return m_individualGraphicalEventTableModel.isRowHeaderRow(row);
    }
}
