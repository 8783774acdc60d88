package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.eventtable.ui.eventcell.composite.EventCellComposite;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.CopyEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.DeleteEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.changeevents.PasteEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.editevents.EditEventsCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellBorderFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellPatternFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellTooltipFactory;
import com.calbeno.common.concurrent.GuardedBy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends GraphicalEventTableModel implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager {
    // Interval constants -- time interval (current minimum displayable interval) 
    // rounded to the nearest interval
    protected static final int MINUTES_IN_INTERVAL = 5;
    /**
     * Five minutes in milliseconds (5 * 60 * 1000), kept in step with MINUTES_IN_INTERVAL;
     * INTERVALS_IN_DAY is 24 * 60 / 5 and INTERVALS_IN_HOUR is 60 / 5.
     */
    protected static final long MILLIS_IN_DAYINTERVAL = 300000L;
    protected static final int INTERVALS_IN_DAY = 288;
    protected static final int INTERVALS_IN_HOUR = 12;

    // Column headers configuration
    protected int m_minutesPerHeader = 60;
    protected int m_minutesPerSubHeader = 15;

    protected final CalendarViewCache m_cache;
    protected final CommandFactorySupport m_commandFactorySupport;
    protected final FormManager m_formManager;
    protected final ResourceBundle m_fsBundle;
    protected final ResourceBundle m_coreBundle;

    protected long m_totalMillis;
    protected int m_totalIntervals;
    protected Date m_startDate;
    protected Date m_endDate;

    private final Object m_rowDataLock = new Object();
    /**
     * These three collections are replaced wholesale by setTableData and read or changed only
     * while holding m_rowDataLock. They stay null until setTableData is first called, so the row
     * accessors below fail before that.
     */
    @GuardedBy("m_rowDataLock") private List<TRowId> m_rowIDs;
    @GuardedBy("m_rowDataLock") private List<EventRowData<TRowId>> m_rowData;
    @GuardedBy("m_rowDataLock") private Map<TRowId, List<LayeredEventPlacementObj>> m_eventsByRowIDs;

    protected int m_editMode = 0;
    protected int m_createEventType = 0;
    private ID m_createActivityID;
    private Shift m_createShift;
    private int m_createDuration;

    protected SelectionMap<TRowId> m_selectedEventMap;
    private int m_dragStartCell = 0;
    private int m_dragAmountStart = 0;
    private int m_dragAmountEnd = 0;
    protected int m_typeDrag = 1;
    protected boolean m_isSelectedEventSwapEvent;

    protected final SafeEventCellFactory m_cellFactory;
    protected final SafeEventCellBorderFactory m_cellBorderFactory;
    protected final SafeEventCellPatternFactory m_cellPatternFactory;
    protected final SafeEventCellTooltipFactory m_cellTooltipFactory;

    protected static final String HOUR_FORMAT = "h:mm a";

    // Event cell composite instance that gets reused.
    // The lock provides mutual exclusion for painting and updating the composite.
    protected final Object m_eventCellCompositeLock = new Object();
    /**
     * Reused for every painted cell; read or update it only while holding
     * m_eventCellCompositeLock.
     */
    protected EventCellComposite m_eventCellComposite = new EventCellComposite(null, null, null, null);

    // Swing constant numbers
    protected long m_currentMillisInInterval = MILLIS_IN_DAYINTERVAL;
    protected int m_currentIntervalsInTimePeriod = INTERVALS_IN_DAY;
    /**
     * Evaluated at construction from the two fields above: 288 intervals * 300000 ms = 86,400,000
     * ms, one day. It is not recomputed if either field changes later, so any code that changes
     * the interval size or count must reset this too.
     */
    protected long m_currentMillisInTimePeriod = m_currentIntervalsInTimePeriod * m_currentMillisInInterval;
    protected int m_currentTimePeriodOffset = 0;
    /**
     * Computed once from the default header widths: 60 / 5 = 12 intervals per header and 15 / 5 =
     * 3 per sub-header. Changing m_minutesPerHeader or m_minutesPerSubHeader afterwards does not
     * update these.
     */
    protected int m_groupedHeaderSize = m_minutesPerHeader/MINUTES_IN_INTERVAL;
    protected int m_groupedHeaderMinorSize = m_minutesPerSubHeader/MINUTES_IN_INTERVAL;

    // Swing objects
    private final EventListenerList m_listeners = new EventListenerList();

    private GraphicalRowHeaderTableModel m_rowHeaderModel;

    // Keep track of the row and column indices when data is right clicked
    protected int m_lastRightClickRowIndex = -1;
    protected int m_lastRightClickColumnIndex = -1;

    // FSAction - right click Command Actions
    protected FSAction m_fsActionEditEvent;
    protected FSAction m_fsActionDeleteEvents;
    protected FSAction m_fsActionCopyEvent;
    protected FSAction m_fsActionPasteEvent;

    // cashed value of current view mode
    protected int m_currentViewMode = -1;

    /**
     * The row and column stay -1 until a cell is selected.
     */
    private int m_selectedRowIndex = -1;
    private int m_selectedColumnIndex = -1;
    private boolean m_isEmptyCellSelected = false;

    // Currently selected event is marked by placement object. Only when deselection occurs it is null
    protected LayeredEventPlacementObj m_createdEPO = null;

    // A flag to indicate if a mouse-button1 dragged event is within an event.
    // set the flag when mousePressed and reset when mouseReleased
    protected boolean m_isDragged = false;

    // A flag indicating presence of an event under mouse pressed cursor, used to denote just selection
    protected boolean m_hasEventUnderMouse = false;

    // A flag indicating that copy mode is on and paste will make new event
    protected boolean m_isPaintMode = false;
    protected boolean m_isDragPaintStart = false;

    /**
     * @param commandFactorySupport - instance of CommandFactorySupport
     */
    public AbstractGraphicalEventTableModel(final CommandFactorySupport commandFactorySupport)
    {
        super();

        m_commandFactorySupport = commandFactorySupport;
        m_cache = commandFactorySupport.getCalendarCache();
        m_formManager = m_commandFactorySupport.getFormManager();
        // Both bundles are resolved once at construction through the form manager's localizer.
        m_fsBundle = m_formManager.getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        m_coreBundle = m_formManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle");

        m_cellFactory = SafeEventCellFactory.getInstance();
        m_cellBorderFactory = SafeEventCellBorderFactory.getInstance();
        m_cellPatternFactory = SafeEventCellPatternFactory.getInstance();
        m_cellTooltipFactory = SafeEventCellTooltipFactory.getInstance();

        m_selectedEventMap = new SelectionMap<>();

        final EditEventsCommandFactory editEventsCommandFactory = new EditEventsCommandFactory(m_commandFactorySupport);
        // The four context-menu actions share one undo support from commandFactorySupport. Their
        // empty labels are expected to be set elsewhere.
        m_fsActionEditEvent = new FSAction("", editEventsCommandFactory, m_commandFactorySupport.getUndoSupport());

        final DeleteEventsCommandFactory deleteEventsCommandFactory = new DeleteEventsCommandFactory(m_commandFactorySupport);
        m_fsActionDeleteEvents = new FSAction("", deleteEventsCommandFactory, m_commandFactorySupport.getUndoSupport());

        final CopyEventCommandFactory copyEventCommandFactory = new CopyEventCommandFactory(m_commandFactorySupport);
        m_fsActionCopyEvent = new FSAction("", copyEventCommandFactory, m_commandFactorySupport.getUndoSupport());

        final PasteEventCommandFactory pasteEventCommandFactory = new PasteEventCommandFactory(m_commandFactorySupport);
        m_fsActionPasteEvent = new FSAction("", pasteEventCommandFactory, m_commandFactorySupport.getUndoSupport());
    }

    /**
     * Method that should be implemented by subclass
     */
    protected abstract Collection<ID> getWorkResourceIDs(Collection<TRowId> rowIDs);

    /**
     * Method that should be implemented by subclass
     */
    protected abstract ID getWorkResourceID(TRowId rowID);

    protected abstract Collection<Event> getEventsForRow(TRowId rowID, Map<ID, Collection<Event>> eventsByWorkResourceID);

    /**
     * Method that should be implemented by subclass
     *
     * @param rowID  row ID
     *
     * @return A generic object
     */
    protected abstract Object getRowObject(TRowId rowID);

    protected abstract Date getDateFromRowAndColumnIndices(TRowId rowID, int columnIndex);

    protected abstract int getIntervalFromRowIndexAndDate(TRowId rowID, Date givenDate);

    protected abstract Date getRowDataStartDate(TRowId rowID);

    protected abstract TRowId getRowID(final ID workResourceID, final Date startDate);

    public abstract int getFirstOpenColumn();

    @Override
    protected abstract int getRowHeaderColumnCount();

    @Override
    protected abstract Object getRowHeaderValueAt(int rowIndex, int columnIndex);

    private Iterator<TRowId> getSelectedRowIDs() {
        return m_selectedEventMap.getSelectedRowIDs().iterator();
    }

    /**
     * Gets list of RowIDs of current row data
     *
     * @return - List of Row IDs of RowData
     */
    protected List<TRowId> getRowIDs() {
        synchronized (m_rowDataLock) {
            // The returned view wraps the current list. A later setTableData swaps in a new list,
            // so holders of an old view keep seeing the old rows, and reads through the view after
            // the lock is released are not synchronized.
            return Collections.unmodifiableList(m_rowIDs);
        }
    }

    /**
     * Method to get row ID given the model row index
     */
    protected TRowId getRowID(int rowIndex) {
        synchronized (m_rowDataLock) {
            return m_rowIDs.get(rowIndex);
        }
    }

    /**
     * Gets list of RowData
     *
     * @return - List of RowData
     */
    protected List<EventRowData<TRowId>> getAllRowData() {
        synchronized (m_rowDataLock) {
            return Collections.unmodifiableList(m_rowData);
        }
    }

    protected EventRowData<TRowId> getRowData(int rowIndex) {
        synchronized (m_rowDataLock) {
            return m_rowData.get(rowIndex);
         }
    }

    protected int getRowDataCount() {
        synchronized (m_rowDataLock) {
            return m_rowData.size();
        }
    }

     protected void setRowData(int rowIndex, EventRowData<TRowId> rowElement) {
        synchronized (m_rowDataLock) {
            m_rowData.set(rowIndex, rowElement);
        }
    }

    protected Map<TRowId, List<LayeredEventPlacementObj>> getAllEventPlacements() {
        synchronized (m_rowDataLock) {
            return Collections.unmodifiableMap(m_eventsByRowIDs);
        }
    }

    protected List<LayeredEventPlacementObj> getEventPlacements(TRowId rowID) {
        synchronized (m_rowDataLock) {
            // Returns null for a row with no placement entry.
            return m_eventsByRowIDs.get(rowID);
        }
    }

    protected void setEventPlacements(TRowId rowID, List<LayeredEventPlacementObj> eventPlacements) {
        synchronized (m_rowDataLock) {
            m_eventsByRowIDs.put(rowID, eventPlacements);
        }
    }

    protected void updateEventPlacements(Collection<TRowId> rowIDs) {
        synchronized (m_rowDataLock) {
            // The placement map is refilled in place under the lock, so readers holding the
            // unmodifiable view from getAllEventPlacements see the new entries.
            populateEventPlacementCache(rowIDs, m_eventsByRowIDs);
        }
    }

    protected void setTableData(List<TRowId> rowIDs, List<EventRowData<TRowId>> rowData) {
        synchronized (m_rowDataLock) {
            // Copies are made so the model can later change rows through setRowData without
            // touching the caller's lists.
            m_rowIDs = new ArrayList<>(rowIDs);  // make mutable copies
            m_rowData = new ArrayList<>(rowData);
        }
    }

    /**
     * Unlike the two-argument form, this also replaces the placement map. The other form leaves
     * the previous placements in place, which may belong to different rows.
     */
    protected void setTableData(List<TRowId> rowIDs, List<EventRowData<TRowId>> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements) {
        synchronized (m_rowDataLock) {
            m_rowIDs = new ArrayList<>(rowIDs);  // make mutable copies
            m_rowData = new ArrayList<>(rowData);
            m_eventsByRowIDs = new HashMap<>(eventPlacements);
        }
    }

    @Override
    public void updateSchedule(final Date startDate, final Date endDate)
    {
        m_startDate = startDate;
        m_endDate = endDate;

        // Selection is cleared before rebuilding so it never points at a row or event from the
        // previous date range.
        setSelection(-1, null);
        populateViewModel();
        fireTableDataChanged();
        // The second event, built with row -1, is fired in addition to the generic data-changed
        // event.
        fireTableChanged(new TableModelEvent(this, -1));
    }

    @Override
    public void refresh()
    {
        populateViewModel();
        fireTableDataChanged();
        fireTableChanged(new TableModelEvent(this, -1));
    }

    // Populate the view model for the current rows
    private void populateViewModel()
    {
        populateViewModel(getRowIDs());
    }

    protected void populateViewModel(List<TRowId> rowIDs)
    {
        // Subclasses may override setupTimePeriod to return a different row list; placement and
        // parsing below use the returned list, not the argument.
        rowIDs = setupTimePeriod(rowIDs);

        // Create event placement cache for the row IDs
        Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements = createEventPlacementCache(rowIDs);

        // A failure while placing events is logged and swallowed so parseSchedules still runs and
        // the table is rebuilt, possibly with some events missing.
        try {
            placeEvents(rowIDs, eventPlacements);
        }
        catch(Exception e) {
            System.out.println("Exception caught! " + e.getMessage());
            logException(e);
        }

        parseSchedules(rowIDs, eventPlacements);
    }


    protected List<TRowId> setupTimePeriod(List<TRowId> rowIDs) {
        // The dates passed to updateSchedule are overwritten here by the cache's viewing range, so
        // the cache is the source of truth for the displayed period.
        m_startDate = m_cache.getViewingStartDate();
        m_endDate = m_cache.getViewingEndDate();
        m_totalMillis = ((m_startDate != null) && (m_endDate != null) ? (m_endDate.getTime() - m_startDate.getTime()) : 0);

        // Rounds up so a partial trailing interval still gets a column, e.g. a range of 301000 ms
        // over 300000 ms intervals gives 2. With a null start or end date, m_totalMillis is 0 and
        // so is the interval count.
        m_totalIntervals = (int)Math.ceil(m_totalMillis/(double)m_currentMillisInInterval);

        return rowIDs;
    }

    // Set the Hours of Operation for each row
    private void populateHours(final EventRowData<TRowId> rowData)
    {
        // get startDate for row
        TRowId rowID = rowData.getID();
        Date rowStartDate = getRowDataStartDate(rowID);
        ID workResourceID = getWorkResourceID(rowID);

        // get "intervalized" TimePeriod pairs (HOO) for workResource
        Collection<TimePeriod> cHOODatePairs = m_cache.getHOOOpenTimePeriodsForEmployee(workResourceID);
        Iterator<TimePeriod> itHOODatePairs = cHOODatePairs.iterator();

        while (itHOODatePairs.hasNext())
        {
            TimePeriod nextTimePeriod = itHOODatePairs.next();
            Date startDate = nextTimePeriod.getStartTime();
            Date endDate = nextTimePeriod.getEndTime();

            // Both ends of each open period are converted relative to the row's own start date, so
            // a row can begin at a different date than m_startDate. Whether DST changes are
            // applied is left to the subclass.
            int startInterval = EventConstants.convertDateToInterval(startDate, rowStartDate, m_currentMillisInInterval,
                    m_cache.getCampaignOrCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents());
            int endInterval = EventConstants.convertDateToInterval(endDate, rowStartDate, m_currentMillisInInterval,
                    m_cache.getCampaignOrCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents());

            // Marks the open intervals. Rows whose work resource has no open periods are left
            // without any hours set.
            rowData.setHours(startInterval, endInterval, true);
        }
    }

    // Create cache for event placements per row.
    private Map<TRowId, List<LayeredEventPlacementObj>> createEventPlacementCache(Collection<TRowId> rowIDs) {
        // A concurrent map is used for the fresh cache, which is filled before being handed to
        // placeEvents and parseSchedules.
        Map<TRowId, List<LayeredEventPlacementObj>> cacheToPopulate = new ConcurrentHashMap<TRowId, List<LayeredEventPlacementObj>>();
        populateEventPlacementCache(rowIDs, cacheToPopulate);
        return cacheToPopulate;
    }

    // Populate the given cache with event placements per row.
    private void populateEventPlacementCache(Collection<TRowId> rowIDs, Map<TRowId, List<LayeredEventPlacementObj>> cacheToPopulate) {
        // Events for all rows are fetched in one request keyed by work resource, then split per
        // row below.
        Collection<ID> empIDs = getWorkResourceIDs(rowIDs);
        Map<ID, Collection<Event>> eventsFromCache = m_cache.getEventModel().getEvents(empIDs);

        Map<ID, ShiftSwapCalendarInfo> eventsFromCacheWithShiftSwap = m_cache.getSwapInfoForEvents(eventsFromCache);

        // Must run after swap info is read and before entries are built, so the entries see the
        // post-processed events.
        m_cache.processAfterLoadingSchedule(eventsFromCache.values());

        for (TRowId rowID : rowIDs) {
            // Each entry is given the total row count as well as its own row ID. A duplicate row
            // ID keeps only the last entry.
            cacheToPopulate.put(rowID, createEventPlacementCacheEntry(rowID, rowIDs.size(), eventsFromCache, eventsFromCacheWithShiftSwap));
        }
    }


}
