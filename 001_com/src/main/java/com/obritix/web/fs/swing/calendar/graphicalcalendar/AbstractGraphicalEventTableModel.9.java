package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends GraphicalEventTableModel
        implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager {

    /**
     * Cache object for the model
     */
    protected final CalendarViewCache m_cache;

    /**
     * The CommandFactorySupport object. Can be used by subclasses to get access
     * to different commands.
     */
    protected final CommandFactorySupport m_commandFactorySupport;

    /**
     * Current edit mode for the model
     */
    protected int m_editMode = 0;

    /**
     * SelectionMap object that keeps track of model selections in terms of rows
     * and event placement objects
     */
    protected SelectionMap<TRowId> m_selectedEventMap;

    /**
     * Number of intervals in the current time period (288 five-minute
     * intervals for a day).
     */
    protected int m_currentIntervalsInTimePeriod = 288;

    /**
     * Five-minute columns per header group, e.g. 60 minutes per header gives 12 columns. This is
     * set during field initialization, so it uses the superclass values at construction time.
     */
    protected int m_groupedHeaderSize = m_minutesPerHeader / 5;

    /**
     * Same conversion for the minor header, e.g. 15 minutes gives 3 columns.
     */
    protected int m_groupedHeaderMinorSize = m_minutesPerSubHeader / 5;

    private final EventListenerList m_listeners = new EventListenerList();

    /**
     * The form manager object for the calendar view
     */
    protected final FormManager m_formManager;

    /**
     * Row header model of this model
     */
    private GraphicalRowHeaderTableModel m_rowHeaderModel;

    /**
     * Current built-in view mode, -1 if none is set
     */
    protected int m_currentViewMode = -1;

    /**
     * -1 means no row is selected.
     */
    private int m_selectedRowIndex = -1;

    /**
     * -1 means no column is selected.
     */
    private int m_selectedColumnIndex = -1;

    private boolean m_isEmptyCellSelected = false;

    public void fireCreateEventsAction(Event eventToBeCreated) {
        ChangeEventsCommand changeEventsCommand = null;

        if (eventToBeCreated == null) {
            return;
        }

        if (eventToBeCreated instanceof ShiftAssignment) {
            final ShiftAssignment shiftAssignment = (ShiftAssignment) eventToBeCreated;

            // Only the first work resource is passed to the command; an empty ID collection throws
            // NoSuchElementException here.
            ID workResourceID = (ID) shiftAssignment.getWorkResourceIDs()
                .iterator()
                .next();
            changeEventsCommand = new CreateShiftAssignmentCommand(
                    m_commandFactorySupport, workResourceID,
                    shiftAssignment.getShiftID(),
                    shiftAssignment.getStartTime(),
                    shiftAssignment.getDuration(),
                    shiftAssignment.getActivityID(), "");
        } else if (eventToBeCreated instanceof ShiftEventAssignment) {
            final ShiftEventAssignment shiftEventAssignment = (ShiftEventAssignment) eventToBeCreated;

            changeEventsCommand = new CreateShiftEventAssignmentCommand(
                    m_commandFactorySupport, shiftEventAssignment);
        } else if (eventToBeCreated instanceof CreateEventUtils.CreateRecurringUnavailabilityEvent) {
            CreateEventUtils.CreateRecurringUnavailabilityEvent event = (CreateEventUtils.CreateRecurringUnavailabilityEvent) eventToBeCreated;

            RecurringEventTemplate template = new RecurringEventTemplate();
            template.setDuration(event.getDuration());
            template.setActivityID(event.getActivityID());

            Iterator<ID> itEmpIDs = event.getWorkResourceIDs().iterator();
            while (itEmpIDs.hasNext()) {
                ID nextEmpID = itEmpIDs.next();
                template.addWorkResourceID(nextEmpID);
            }

            Calendar tempCal = Calendar.getInstance(m_formManager.getTimeZone());
            tempCal.setTime(event.getStartTime());

            // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); the template repeats on this
            // single weekday only.
            int dayOfWeek = tempCal.get(Calendar.DAY_OF_WEEK);
            template.setDayMap(Collections.singleton(dayOfWeek));

            // Minutes since local midnight in the form manager's time zone, e.g. a 13:45 start
            // gives 13*60+45 = 825.
            int startOffset = tempCal.get(Calendar.HOUR_OF_DAY) * 60
                    + tempCal.get(Calendar.MINUTE);
            template.setDayStartOffset(startOffset);

            template.setPeriodicityInterval(1);

            template.setRecurrenceType((short) 0);

            template.setRecurringStartDate(event.getStartTime());

            // Date(130, 0, 1) counts years from 1900, so this is January 1 of 2030 in the default
            // time zone; later start dates instead end one year after the start.
            Date defaultEnd = new Date(130, 0, 1);
            if (event.getStartTime().after(defaultEnd)) {
                // This uses the default time zone, while the day and offset above use the form
                // manager's time zone, so the one-year end is computed in a possibly different
                // zone.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(event.getStartTime());
                calendar.add(Calendar.YEAR, 1);
                defaultEnd = calendar.getTime();
            }

            template.setRecurringEndDate(defaultEnd);

            template.setTimeZone(m_formManager.getTimeZone());

            template.setCountsMinutesTowardsRules(0);

            template.setEventType(1024);

            template.setOverlapType((short) 2);

            changeEventsCommand = new CreateCalendarEventTemplateCommand(
                    m_commandFactorySupport, template);
        } else if (eventToBeCreated instanceof CalendarEventAssignment) {
            final CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment) eventToBeCreated;

            changeEventsCommand = new CreateCalendarEventAssignmentCommand(
                    m_commandFactorySupport, calendarEventAssignment, null);

        }

        // remove the EPOs of the event from display

        Iterator<ID> itWorkResources = eventToBeCreated
            .getWorkResourceIDs()
            .iterator();
        Date startDate = eventToBeCreated.getStartTime();
        Date endDate = eventToBeCreated.getEndTime();
        while (itWorkResources.hasNext()) {
            ID workResourceID = itWorkResources.next();
            // An event crossing into another row (e.g. past midnight) is shown in both its start
            // and end rows, so both need removal; getRowID must not return null or equals throws.
            TRowId startRowID = getRowID(workResourceID, startDate);
            removeEPO(startRowID, eventToBeCreated);

            TRowId endRowID = getRowID(workResourceID, endDate);
            if (!startRowID.equals(endRowID)) {
                removeEPO(endRowID, eventToBeCreated);
            }

        }
        if (changeEventsCommand != null) {
            fireActionRequested(changeEventsCommand);
        }

        // Runs after the request so the edit mode reflects the state once the command has been
        // handed off.
        updateEditMode();

    }

    /**
     * Shared and mutable; callers receiving it must not add to it, or every later empty result
     * changes.
     */
    public static final ArrayList<Event> EMPTY_ARRAYLIST = new ArrayList<Event>(
            0);

    protected List<Event> getArrayListOfSelectedEvents() {
        return getArrayListOfSelectedEvents(false);
    }

    /**
     * This method returns the selected events in the table
     *
     * @return List containing all the selected events in the table
     */
    private List<Event> getArrayListOfSelectedEvents(boolean isConsiderParent) {
        // In edit modes 1 and 2 no selection is reported and the shared empty list is returned.
        if (m_editMode != 1
                && m_editMode != 2) {
            // A set removes duplicates, since one event can be selected through several rows or
            // EPOs; the resulting list order is not defined.
            Set<Event> setSelectedEvents = new HashSet<Event>();
            if (m_selectedEventMap.hasSelection()) {
                Iterator<RowEPOPair<TRowId>> itRowEPOPairs = m_selectedEventMap
                    .getSelectedRowEPOPairs()
                    .iterator();

                // Computed once before the loop: if any selected item is an activity-less 30
                // minute event, events without an activity are kept as well.
                boolean isMultiSelectEvent = isMultiSelectEvents();
                while (itRowEPOPairs.hasNext()) {
                    RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();

                    LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair
                        .getEPO();
                    if (isConsiderParent) {
                        // Swaps the EPO for its parent EPO when asked; the public entry point
                        // always passes false.
                        nextEPO = checkParentEPO(nextEPO);
                    }

                    // Events without an activity are dropped unless the multi-select condition
                    // above holds.
                    if (nextEPO.getEventObj().getActivityID() != null
                            || isMultiSelectEvent == true) {
                        setSelectedEvents.add(nextEPO.getEventObj());
                    }
                }
            }
            List<Event> arraySelectedEvents = new ArrayList<Event>(
                    setSelectedEvents);
            return arraySelectedEvents;
        }
        return EMPTY_ARRAYLIST;
    }

    /**
     * This method returns whether the selection holds a 30 minute event
     * without an activity, which is counted as an empty fake EPO calendar
     * event.
     *
     * @return <code>true</code> if such an event is selected, false otherwise.
     */
    protected boolean isMultiSelectEvents() {
        // Unlike the callers, this does not check hasSelection first and relies on the pair
        // collection being empty when nothing is selected.
        boolean isMultiSelectEvents = false;

        Iterator<RowEPOPair<TRowId>> itRowEPOPairs = m_selectedEventMap
            .getSelectedRowEPOPairs()
            .iterator();
        while (itRowEPOPairs.hasNext()) {
            RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();

            LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair
                .getEPO();
            if (nextEPO.getEventObj().getActivityID() == null
                    && nextEPO.getEventObj().getDuration() == 30) {
                isMultiSelectEvents = true;
                break;
            }

        }

        return isMultiSelectEvents;
    }

    /**
     * Adds a listener to be updated when calendar request command is created
     */
    @Override
    public void addActionRequestListener(CommandRequestListener l) {

        m_listeners.add(CommandRequestListener.class, l);
    }

    /**
     * Removes ActionRequestListener from the listener list
     */
    @Override
    public void removeActionRequestListener(CommandRequestListener l) {
        m_listeners.remove(CommandRequestListener.class, l);
    }

    /**
     * Fires a notification that a FSUndoableEdit has been created and a request
     * to execute it has been made
     *
     * @param undoable
     *            - The FSUndoableEdit
     */
    protected void fireActionRequested(FSUndoableEdit undoable) {
        // Listeners are copied into an array first, so a listener that adds or removes listeners
        // during notification does not disturb this loop.
        Object[] listeners = m_listeners.getListeners(CommandRequestListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((CommandRequestListener) listeners[i]).actionRequested(undoable);
        }
    }

    @Override
    public List<Event> getSelectedEvents() {
        return getArrayListOfSelectedEvents();
    }

    /**
     * Returns the first activity-less event in selection order, or null when there is none or
     * nothing is selected.
     */
    public Event getEmptyCellFakeEvent() {

        if (m_selectedEventMap.hasSelection()) {
            Iterator<RowEPOPair<TRowId>> itRowEPOPairs = m_selectedEventMap
                .getSelectedRowEPOPairs()
                .iterator();
            while (itRowEPOPairs.hasNext()) {
                RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();

                LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair
                    .getEPO();
                if (nextEPO.getEventObj().getActivityID() == null) {
                    return nextEPO.getEventObj();
                }
            }
        }
        return null;
    }

    /**
     * This method returns the set of work resources for all selected events in
     * the table
     *
     * @return Collection containing work resource IDs for all selected events
     *         in the table
     */
    @Override
    public abstract Collection<com.obritix.common.datatypes.ID> getSelectedEmployees();

    @Override
    public Collection<com.obritix.common.datatypes.ID> getAllEmployees() {
        return m_cache.getAllEmployeeIDs();
    }

    /**
     * Adds a listener to be updated when the Employee selection changes
     */
    @Override
    public void addEmployeeSelectionListener(EmployeeSelectionListener l) {

        m_listeners.add(EmployeeSelectionListener.class, l);
    }

    /**
     * Removes EmployeeSelectionListener from the listener list
     */
    @Override
    public void removeEmployeeSelectionListener(EmployeeSelectionListener l) {
        m_listeners.remove(EmployeeSelectionListener.class, l);
    }

    /**
     * Fires a notification that the employee selection has changed
     */
    protected void fireEmployeeSelectionChanged() {
        Object[] listeners = m_listeners.getListeners(EmployeeSelectionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EmployeeSelectionListener) listeners[i])
                .selectionChanged(this);
        }
    }

    @Override
    public ArrayList getSelectedShifts() {
        List<Event> listSelectedEvents = getArrayListOfSelectedEvents();

        ArrayList<ShiftAssignment> listSelectedShifts = new ArrayList<ShiftAssignment>();

        for (int i = 0; i < listSelectedEvents.size(); i++) {
            final Object nextEvent = listSelectedEvents.get(i);
            if (nextEvent instanceof ShiftAssignment) {
                listSelectedShifts.add((ShiftAssignment) nextEvent);
            }
        }
        return listSelectedShifts;
    }

    @Override
    public ArrayList getSelectedShiftEvents() {
        List<? extends Event> listSelectedEvents = getArrayListOfSelectedEvents();

        ArrayList<Event> listSelectedShiftEvents = new ArrayList<Event>();

        for (int i = 0; i < listSelectedEvents.size(); i++) {
            final Event nextEvent = listSelectedEvents.get(i);
            if (nextEvent instanceof ShiftEventAssignment) {
                listSelectedShiftEvents.add(nextEvent);
            }
        }
        return listSelectedShiftEvents;
    }

    @Override
    public ArrayList<Event> getSelectedCalendarEvents() {
        List<Event> listSelectedEvents = getArrayListOfSelectedEvents();

        ArrayList<Event> listSelectedCalendarEvents = new ArrayList<Event>();

        for (int i = 0; i < listSelectedEvents.size(); i++) {
            final Event nextEvent = listSelectedEvents.get(i);
            if (nextEvent instanceof CalendarEventAssignment) {
                listSelectedCalendarEvents.add(nextEvent);
            }
        }
        return listSelectedCalendarEvents;
    }

    /**
     * Adds a listener to be updated when an event is selected
     */
    @Override
    public void addEventSelectionListener(EventSelectionListener l) {

        m_listeners.add(EventSelectionListener.class, l);
    }

    /**
     * Removes EventSelectionListener from the listener list
     */
    @Override
    public void removeEventSelectionListener(EventSelectionListener l) {
        m_listeners.remove(EventSelectionListener.class, l);
    }

    /**
     * Fires a notification that an event has been selected
     */
    protected void fireEventSelectionChanged() {
        Object[] listeners = m_listeners.getListeners(EventSelectionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((EventSelectionListener) listeners[i])
                .selectionChanged(this);
        }
        // Every event selection change also notifies employee selection listeners, since selected
        // employees come from the selected events.
        fireEmployeeSelectionChanged();
    }

    /**
     * Adds a ListDataListener to this model
     */
    public void addListDataListener(ListDataListener l) {
        m_listeners.add(ListDataListener.class, l);
    }

    /**
     * Removes a ListDataListener from the model
     */
    public void removeListDataListener(ListDataListener l) {
        m_listeners.remove(ListDataListener.class, l);
    }

    public Object getElementAt(int index) {
        TRowId rowID = null;
        try {
            // Any failure in the lookup, not just a bad index, yields the placeholder string
            // instead of a header object.
            rowID = lookupRowID(index);
        } catch (Exception e) { // index has no row: show a placeholder instead
            return "out of bounds";
        }
        return getRowHeaderObject(rowID);
    }

    protected void fireRowHeaderDataChanged(TableModelEvent tme) {
        // Throws NullPointerException if called before getRowHeaderModel has created the row
        // header model.
        m_rowHeaderModel.refireTableChange(tme);
    }

    @Override
    public EventSelectionManager getEventSelectionManager() {
        return this;
    }

    @Override
    public EventsChangeListener getEventsChangeListener() {
        return this;
    }

    @Override
    public EmployeeSelectionManager getEmployeeSelectionManager() {
        return this;
    }

    @Override
    public int getRowCount() {
        return getRowDataCount();
    }

    @Override
    public int getColumnCount() {
        return m_currentIntervalsInTimePeriod;
    }

    /**
     * This results in no column headers being displayed as the names are kept
     * empty.
     */
    @Override
    public String getColumnName(int column) {
        return "";
    }

    /**
     * Returns the value of the cell for the row ID that the row index maps to.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Unlike getElementAt, a failed lookup here is not caught and reaches the table.
        return getValueAt(lookupRowID(rowIndex), columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getCellClass();
    }

    @Override
    public int getTypeDragAllowed(int rowIndex, int columnIndex,
            Rectangle cellRect, int x, int y) {
        TRowId rowID = lookupRowID(rowIndex);
        // A row index with no row ID allows no drag (0).
        if (rowID == null) {
            return 0;
        }

        return getTypeDragAllowed(rowID, columnIndex, cellRect, x, y);
    }

    @Override
    public Object getValueAt(int columnGroupIndex) {
        return getColumnGroupHeaderObject(columnGroupIndex);
    }

    /**
     * Every column group has the grouped header size.
     */
    @Override
    public int getColumnGroupSize(int columnGroupIndex) {

        return getGroupedHeaderSize();
    }

    @Override
    public int getGroupedHeaderSize() {

        return m_groupedHeaderSize;
    }

    @Override
    public int getGroupedHeaderMinorSize() {

        return m_groupedHeaderMinorSize;
    }

    @Override
    public TableModel getRowHeaderModel() {
        // Created lazily on first request and reused afterward, so all callers share one instance.
        if (m_rowHeaderModel == null) {
            m_rowHeaderModel = new GraphicalRowHeaderTableModel(this);
        }
        return m_rowHeaderModel;
    }

    protected Class<?> getRowHeaderColumnClass(int columnIndex) {
        return Object.class;
    }

    protected boolean isRowHeaderCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    protected void selectWorkResource(int rowToSelect) {
        // intentionally empty
    }

    // Records the current view mode
    public void setViewMode(int mode) {

        m_currentViewMode = mode;

    }

    public int getViewMode() {

        return m_currentViewMode;
    }

    public int getSelectedRowIndex() {

        return m_selectedRowIndex;
    }

    public int getSelectedColumnIndex() {
        // The stored index may exceed the column count; the modulo folds it into range, e.g. 300
        // with 288 columns gives 12. A column count of zero would throw ArithmeticException.
        return m_selectedColumnIndex % getColumnCount();
    }

    public boolean isEmptyCellSelected() {
        return m_isEmptyCellSelected;
    }

    protected int getPatternType(ID workresourceID, Event event,
            boolean isShiftAssignment) {
        // Stays -1 when no rule matches; the earlier rules take precedence over the later ones.
        int patternType = -1;

        if (event.isLocked()) {
            patternType = isShiftAssignment ? 0
                    : 1;
        } else if (ScheduleUtil.isOT(event)) {

            patternType = 2;
        } else if (isEventUnattendedCalendarEvent(event, workresourceID)) {
            patternType = 3;
        } else if (event.getOverlayPrecedence() == 100) {
            patternType = 4;
        }

        // Overtime shifts end up as pattern 2 even when locked, because this check runs after the
        // chain and overrides its result.
        if (isShiftAssignment) {
            // The cast assumes the caller passes isShiftAssignment true only for ShiftAssignment
            // events, otherwise ClassCastException.
            if (ScheduleUtil.isOTShift((ShiftAssignment) event)) {
                patternType = 2;
            }
        }

        return patternType;
    }
}
