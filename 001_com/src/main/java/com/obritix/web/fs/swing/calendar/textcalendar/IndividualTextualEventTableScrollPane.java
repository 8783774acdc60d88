/*
 * Shows the text event table for a single work resource, using an IndividualTextualEventTableModel
 * built for that resource. The resource ID is set before initTable, since createEventTableModel
 * needs it to build the model. View-mode, date-range and clicked-day calls pass straight through
 * to the model.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;

import java.util.Date;

import javax.swing.undo.UndoableEditSupport;

public class IndividualTextualEventTableScrollPane extends EditableTextualEventTableScrollPane
{
    protected ID m_workResourceID;

    public IndividualTextualEventTableScrollPane
        (CommandFactorySupport commandFactorySupport,
        UndoableEditSupport undoSupport,
        CommandRequestListener commandRequestListener,
        EventSelectionListener eventSelectionListener,
        ID workResourceID)
    {
        initMemberVariables(commandFactorySupport, undoSupport, commandRequestListener, eventSelectionListener);
        m_workResourceID = workResourceID;
        initTable("IndividualTable");
    }

    /**
     * The cache argument is not used. The model is built for m_workResourceID, and the command
     * request listener is attached to it.
     */
    protected EditableTextualEventTableModel createEventTableModel(CalendarViewCache cache)
    {
        // Create table model transformer
        IndividualTextualEventTableModel textTransformer = IndividualTextualEventTableModel.createInstance(m_commandFactorySupport, m_workResourceID);

        // Setup transformer action request listener
        textTransformer.addActionRequestListener(m_commandRequestListener);

        return textTransformer;
    }

    protected EditableTextEventTable createEventTable(EditableTextualEventTableModel model, String instanceName)
    {
        // Create table
        EditableTextEventTable editableTextEventTable = new EditableTextEventTable(model, m_commandFactorySupport, m_undoSupport, instanceName);
        editableTextEventTable.addEventSelectionListener(m_eventSelectionListener);
        return editableTextEventTable;
    }

    protected IndividualTextualEventTableModel getIndividualTextualEventTableModel() {
        return (IndividualTextualEventTableModel)getEventTable().getTextEventTableModel();
    }

    /**
     * Returns the row group index of the last right-clicked row, or -1 when there is none.
     */
    public int getClickedDayIndex() {
        return getIndividualTextualEventTableModel().getRightClickDayIndex();
    }

    /**
     * Only stores the mode in the model. Mode -2 makes the model keep the range given to
     * setDateRange and split it into days.
     */
    public void setViewMode(int viewMode) {
        getIndividualTextualEventTableModel().setViewMode(viewMode);
    }

    /**
     * Passes the range to the model's updateSchedule. Outside mode -2 the model's row groups use
     * the cache's viewing range instead.
     */
    public void setDateRange(Date startDate, Date endDate) {
        getIndividualTextualEventTableModel().updateSchedule(startDate, endDate);
    }
}
