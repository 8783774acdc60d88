/*
 * Adds editing support to the text calendar scroll pane: it keeps the command factory support,
 * undo support and command request and selection listeners, and exposes the editable table's
 * selection managers and change listener plus the model's right-click and clicked-cell state. The
 * public constructor stores those collaborators before calling initTable, because the no-argument
 * createEventTableModel reads the calendar cache from m_commandFactorySupport. The base class's
 * two factory methods are implemented by delegating to typed abstract variants and keeping the
 * typed results in fields. A StatisticsController built over this pane supplies the service-level
 * table height and row header, and a scroll listener keeps the column header in step with
 * horizontal scrolling.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.eventtable.RowHeaderViewport;
import com.obritix.web.fs.swing.calendar.EventDisplay;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.calendarpanel.IEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.RightClickStateManager;
import com.calbeno.web.fs.swing.calendar.statistics.IStatisticsTableModel;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsController;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Date;

import javax.swing.undo.UndoableEditSupport;

/**
 * Displays a structured text that represents a table of events for a list of
 * work resource. Users can modify, add, and remove events.
 * The default constructor is protected so that derived classes
 * can use it.
 *
 *
 */
public abstract class EditableTextualEventTableScrollPane extends AbstractTextualEventTableScrollPane
        implements EventDisplay, RightClickStateManager, IEventTableScrollPane {
    protected CommandFactorySupport       m_commandFactorySupport;
    protected UndoableEditSupport m_undoSupport;
    protected CommandRequestListener m_commandRequestListener;
    protected EventSelectionListener m_eventSelectionListener;
    protected StatisticsController m_statisticsController;

    /**
     * Typed references to the same model and table the base class stores, set as a side effect of
     * initTable so callers avoid casts.
     */
    protected EditableTextualEventTableModel m_editableTextualEventTableModel;
    protected EditableTextEventTable m_editableTextEventTable;

    /**
     * The temporary tables used to split the current table into two stacked table.
     * One to display the row header and the other as the main table.
     */
    protected EditableTextEventTable m_rowHeaderTable = null;

    protected abstract EditableTextualEventTableModel createEventTableModel(CalendarViewCache cache);
    protected abstract EditableTextEventTable createEventTable(EditableTextualEventTableModel textualEventTableModel, String instanceName);

    /**
     * Leaves every field unset; a subclass using it must call initMemberVariables before
     * initTable, and no StatisticsController or scroll listener is created.
     */
    protected EditableTextualEventTableScrollPane() {
    }

    public EditableTextualEventTableScrollPane(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport,
                                               CommandRequestListener commandRequestListener, EventSelectionListener eventSelectionListener, IStatisticsTableModel quarterlyHourStatististicsTableModel, String instanceName) {
        initMemberVariables(commandFactorySupport, undoSupport, commandRequestListener, eventSelectionListener);
        initTable(instanceName);
        // Built after initTable so the controller is created over a pane whose table already
        // exists.
        m_statisticsController = new StatisticsController(this, m_commandFactorySupport, quarterlyHourStatististicsTableModel);

        getHorizontalScrollBar().addAdjustmentListener(new MyAdjustmentListener());
    }

    /**
     * Final, so subclasses cannot change how the collaborators are stored before the table is
     * built.
     */
    protected final void initMemberVariables(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport,
                                             CommandRequestListener commandRequestListener, EventSelectionListener eventSelectionListener) {
        m_commandFactorySupport = commandFactorySupport;
        m_undoSupport = undoSupport;
        m_commandRequestListener = commandRequestListener;
        m_eventSelectionListener = eventSelectionListener;
    }

    protected TextEventTableModel createEventTableModel() {
        // The cache comes from m_commandFactorySupport, so this fails if initMemberVariables has
        // not run first.
        m_editableTextualEventTableModel = createEventTableModel(m_commandFactorySupport.getCalendarCache());
        return m_editableTextualEventTableModel;
    }

    protected TextEventTable createEventTable(TextEventTableModel textualEventTableModel, String instanceName) {
        // The cast holds because createEventTableModel above always returns an
        // EditableTextualEventTableModel.
        m_editableTextEventTable = createEventTable((EditableTextualEventTableModel)textualEventTableModel, instanceName);
        return m_editableTextEventTable;
    }

    public StatisticsController getStatisticsController() {
        return m_statisticsController;
    }

    public int getServiceLevelTableHight() {
        // Both service-level accessors go through the controller, so they need the public
        // constructor to have created it.
        return getStatisticsController().getServiceLevelTableHight();
    }

    public RowHeaderViewport getServiceLevelRowHeader() {
        return getStatisticsController().getRowHeaderViewport();
    }

    public EventSelectionManager getEventSelectionManager() {
        // Null until initTable has created the editable table; the two accessors below follow the
        // same rule.
        if (m_editableTextEventTable == null)
            return null;
        else
            return m_editableTextEventTable.getEventSelectionManager();
    }

    public EmployeeSelectionManager getEmployeeSelectionManager() {
        if (m_editableTextEventTable == null)
            return null;
        else
            return m_editableTextEventTable.getEmployeeSelectionManager();
    }

    public EventsChangeListener getEventsChangeListener() {
        if (m_editableTextEventTable == null)
            return null;
        else
            return m_editableTextEventTable.getEventsChangeListener();
    }

    public ID getClickedWorkResourceID() {
        // These click accessors read the model directly, so they need initTable to have run.
        return m_editableTextualEventTableModel.getRightClickWorkResourceID();
    }

    public Date getClickedDate() {
        return m_editableTextualEventTableModel.getRightClickDate();
    }

    /**
     * Returns the last clicked day index, as kept by the table model.
     */
    public int getClickedDayIndex() {
        return m_editableTextualEventTableModel.getClickedDayIndex();
    }

    public ID getWorkResourceIDFromRowIndex(int iIndex) {
        return m_editableTextualEventTableModel.getWorkResourceIDFromTableRowIndex(iIndex);
    }

    /**
     * @return The row, either the row where the row header was clicked or the last row
     * that the mouse passed over.
     */
    public int getClickedRowIndex() {
        return m_editableTextualEventTableModel.getClickedRowIndex();
    }

    public Date getClickedDateUnderMouse() {
        // Returns the same right-click date as getClickedDate; this class keeps no separate
        // mouse-position date.
        return getClickedDate();
    }

    class MyAdjustmentListener implements AdjustmentListener {
        public void adjustmentValueChanged(final AdjustmentEvent evt) {
            // On each horizontal scroll adjustment, asks the column header to scroll to this
            // pane's visible rectangle so headers stay aligned with the table.
            getColumnHeader().scrollRectToVisible(getVisibleRect());
        }
    }
}
