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
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.fs.swing.calendar.TempUtils;
import java.util.Calendar;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.web.core.swing.eventtable.EventPlacementObj;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.fs.swing.calendar.LogUtil;
import java.util.Arrays;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellBasic;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellMultiLayer;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.JOptionPane;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.web.core.swing.eventtable.RowRefreshData;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.web.core.swing.eventtable.RowEPOPair;
import com.obritix.web.core.swing.eventtable.RowRefreshInterval;
import com.obritix.web.fs.swing.calendar.event.EventChangeVerifier;
import java.util.Set;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEndEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeStartEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.commands.changeevents.MoveEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateTemplateInstanceCommand;
import java.util.HashSet;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionManager;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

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
     * The form manager object for the calendar view
     */
    protected final FormManager m_formManager;

    protected final ResourceBundle m_fsBundle;

    protected final ResourceBundle m_coreBundle;


    protected long m_totalMillis;

    protected int m_totalIntervals;


    // The start date of the time period being viewed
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

    
    // Determines what operations a drag will perform
    protected int m_editMode = 0;


  /**
   * Type of event that is created when painting with a drag.
   */
  protected int m_createEventType = 0;

    
    private ID m_createActivityID;

    // for leftover shift drag & drop
    private Shift m_createShift;

    private int m_createDuration;


    /**
     * SelectionMap object that keeps track of model selections in terms of rows
     * and event placement objects
     */
    protected SelectionMap<TRowId> m_selectedEventMap;

    
    // Event placement variables when creating/dragging events
    private int m_dragStartCell = 0;

    private int m_dragAmountStart = 0; // the # of intervals the event boundary has been dragged from its original position

    private int m_dragAmountEnd = 0;

    // used to restrict certain event drag/drop opererations
    protected int m_typeDrag = 1;


    protected boolean m_isSelectedEventSwapEvent;


    // Factory for event cell contents
    protected final SafeEventCellFactory m_cellFactory;


    // Factory for returning EventCellBorder instances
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

    /** a time period offset. E.g., if time period is 6 hours, we have 4 or so columns. However, depending on
	 *  where you are looking in a 24 hour period, you may need to view 4 additional columns, for a 5 column view. */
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


    /**
     * Row header model of this model
     */
    private GraphicalRowHeaderTableModel m_rowHeaderModel;

    // the row index of the person that was last selected during a right click event
    protected int m_lastRightClickRowIndex = -1;

    // 0, 3, 6, 9, etc.
    protected int m_lastRightClickColumnIndex = -1;


    // FSAction - right click Command Actions
    protected FSAction m_fsActionEditEvent;

    
    protected FSAction m_fsActionDeleteEvents;

    protected FSAction m_fsActionCopyEvent;

    protected FSAction m_fsActionPasteEvent;


    /**
     * Current built-in view mode, -1 if none is set
     */
    protected int m_currentViewMode = -1;


    /**
     * The row and column stay -1 until a cell is selected.
     */
    private int m_selectedRowIndex = -1;  // index of the JTable row


    /**
     * -1 means no column is selected.
     */
    private int m_selectedColumnIndex = -1; // start interval of the selected event

    /** whether the current selection is an empty cell */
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


  // we have started the drag with paint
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

	
	/**
	 * Builds the placement list for one row: every event, the children of each shift, then a swap
	 * marker and before/after OT entries made from the shift's data. Returns null when the row has
	 * no event collection.
	 */
	protected List<LayeredEventPlacementObj> createEventPlacementCacheEntry(TRowId rowID, int numRows, Map<ID, Collection<Event>> eventsFromCache, Map<ID, ShiftSwapCalendarInfo> eventsFromCacheWithShiftSwap)
	{
		Collection<Event> nextEventCollection = getEventsForRow(rowID, eventsFromCache);
		ArrayList<LayeredEventPlacementObj> hashedEvents = null;
		
		if(nextEventCollection != null) {
			hashedEvents = new ArrayList<LayeredEventPlacementObj>(nextEventCollection.size());
			Iterator<Event> itEvents = nextEventCollection.iterator();
			while(itEvents.hasNext()) {
				Event nextEvent = itEvents.next();
				addEventToPlacementHash(rowID, nextEvent, hashedEvents, null);
				// place child events that are tied to their parent as well
				if(nextEvent instanceof ShiftAssignment) {
					// Children are placed before the swap marker and OT entries are added, so this
					// loop never sees the entries added below.
					Iterator<Event> itSEA = nextEvent.getChildren().iterator();
					while(itSEA.hasNext()) {
						Event nextSEA = itSEA.next();
						addEventToPlacementHash(rowID, nextSEA, hashedEvents, null);
					}
					
					Calendar aCalendar = Calendar.getInstance();
					ShiftAssignment shift = (ShiftAssignment)nextEvent;
					ID shiftID = shift.getID();
					
					// The swap map is read without a null check, so callers must pass a map, even
					// an empty one, never null.
					ShiftSwapCalendarInfo swapInfo = eventsFromCacheWithShiftSwap.get(shiftID);
					ShiftEventAssignment st = null;
					if(swapInfo != null)
					{
						// create a fake child event that marks the swap
						st = new ShiftEventAssignment();
						st.setPaid(true);
						st.setActivityID(shift.getActivityID());
						st.setStartTime(shift.getStartTime());
						st.setDuration(10);
						st.setParentID(shiftID);
						// Precedence 100 keeps the swap marker above the OT entries, which use 2.
						st.setOverlayPrecedence(100); // show it above all other events
						// The swap marker is attached to the shift itself, so it is also seen by
						// later code that reads the shift's children.
						shift.addShiftEventAssignment(st);
						
						// Only the swap marker gets a tooltip; insertEventConsiderOverlap drops
						// swap events whose tooltip is null.
						addEventToPlacementHash(rowID, st, hashedEvents, swapInfo.getDisplayMessage(m_formManager.getLocalizer(), m_cache.getCurrentTimeZone()));
					}
					
					ShiftEventAssignment ot = null;
					if ( shift.getExtensionBefore() > 0 )
					{
						ot = new ShiftEventAssignment();
						
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ID activityID = shift.getOTExtensionBeforeActivityID();
						if(activityID == null) {
							// Falls back to the cached extension definition when the shift holds
							// no activity ID of its own; that lookup must find an entry for this
							// ID.
							ShiftOTExtension ote = m_cache.getShiftOTExtensions().get(shift.getOTExtensionBeforeID());
							activityID = ote.getActivityID();
						}
						ot.setActivityID(activityID);						
						ot.setStartTime(shift.getStartTime());
						// The gap returned for position 1 is cut from the extension, so the OT
						// starts with the shift but runs shorter than the full extension.
						ot.setDuration(shift.getExtensionBefore() - TempUtils.getOTExtensionGapDuration(shift, 1));
					}
					else if(shift.getOTExtensionBeforeID() != null)
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ShiftOTExtension ote =  m_cache.getShiftOTExtension(shift.getOTExtensionBeforeID());
						ot.setActivityID(ote.getActivityID());
						ot.setStartTime(shift.getStartTime());
						ot.setDuration(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 1));
					}
					
					// skip OT that the shift already holds among its created children
					if(ot != null && !isOTEAddedIntoShiftAssignmentAlready(shift, ot, true)){
						ot.setOverlayPrecedence(2);
						shift.addShiftEventAssignment(ot);
						addEventToPlacementHash(rowID, ot, hashedEvents, null);						
					}
					// Reset so a before-shift OT that was just placed or skipped is not checked or
					// placed a second time as the after-shift OT.
					ot = null;
					// OT shifts never get an after-shift extension from their extension minutes,
					// but can still get one through the extension ID branch below.
					if ( !com.obritix.ejb.bbm.activity.model.EventUtils.isOTShift(shift) && shift.getExtensionAfter() > 0 )
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						ID activityID = shift.getOTExtensionAfterActivityID();
						if(activityID == null) {
							ShiftOTExtension ote = m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
							activityID = ote.getActivityID();
						}
						ot.setActivityID(activityID);
						aCalendar.setTime(shift.getEndTime());
						// The after-shift OT ends exactly at the shift end: start = end minus
						// (extension minus gap), e.g. end 17:00, extension 30, gap 5 gives start
						// 16:35 and duration 25.
						aCalendar.add(Calendar.MINUTE,-(shift.getExtensionAfter() - TempUtils.getOTExtensionGapDuration(shift, 2)));
						ot.setStartTime(aCalendar.getTime());
						ot.setDuration(shift.getExtensionAfter() - TempUtils.getOTExtensionGapDuration(shift, 2));
					}
					else if (shift.getOTExtensionAfterID()!=null)
					{
						ot = new ShiftEventAssignment();
						ot.setParentID(shift.getID());
						ot.setPaid(true);
						
						ShiftOTExtension ote =  m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
						ot.setActivityID(ote.getActivityID());
						aCalendar.setTime(shift.getEndTime());
						aCalendar.add(Calendar.MINUTE,-(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 2)));
						ot.setStartTime(aCalendar.getTime());
						ot.setDuration(ote.getDuration() - TempUtils.getOTExtensionGapDuration(shift, 2));
					}
					
					// skip OT that the shift already holds among its updated children;
					// the after-shift OT is stored as an updated child
					if(ot != null && !isOTEAddedIntoShiftAssignmentAlready(shift, ot, false)){
						ot.setOverlayPrecedence(2);
						shift.updateShiftEventAssignment(ot);
						addEventToPlacementHash(rowID, ot, hashedEvents, null);						
					}
				}
			}
		}
		return hashedEvents;
	}

	
	/**
	 *  Checks whether an OT with the same start time and activity is already
	 *  in the shift's created (OT before) or updated (OT after) child list.
	 * 
	 * @param sa the shift assignment
	 * @param ot the OT event to look for
	 * @param isOTBefore true for the OT before the shift, false for the OT after it
	 * 
	 * @return true if a matching OT is already present
	 */
	private boolean isOTEAddedIntoShiftAssignmentAlready(ShiftAssignment sa, ShiftEventAssignment ot, boolean isOTBefore){
		
		Collection<ShiftEventAssignment> seaList = null;
		if(isOTBefore)
			seaList = sa.getCreatedChildObjects(0);
		else
			seaList = sa.getUpdatedChildObjects(0);
		
		if(seaList !=null){
			ShiftEventAssignment sea = null;
			
			for(Iterator<ShiftEventAssignment> i=seaList.iterator();i.hasNext();){
				sea = i.next();				
				// Duplicates are matched on start time and activity only, so an OT with the same
				// start and activity but another duration still counts as already present.
				if(sea.getStartTime().equals(ot.getStartTime()) && sea.getActivityID().equals(ot.getActivityID()))
					return true;
			}
		}
		return false;
	}

	
	/**
	 * Add the event passed to the placement hash table
	 */
	private void addEventToPlacementHash(TRowId rowID, Event nextEvent, ArrayList<LayeredEventPlacementObj> hashedEvents, String eventToolTip) {		
		int startInterval = getIntervalFromRowIndexAndDate(rowID, nextEvent.getStartTime());
		int endInterval = getIntervalFromRowIndexAndDate(rowID, nextEvent.getEndTime());
				
		// is this part of shift event assignment and is it outside the shift boundary
		endInterval = ScheduleUtil.adjustShiftEventAssignmentEndInterval(nextEvent, endInterval, 12, m_cache.getCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents());
		
		LayeredEventPlacementObj nextEPO = new LayeredEventPlacementObj(nextEvent, startInterval, endInterval, eventToolTip);

		// insert the placement object so overlapping is considered
		insertEventConsiderOverlap(hashedEvents, nextEPO);			
	}

	
	/**
	 * Add the passed Layered Event Placement Object to the List.  Since the list
	 * is sorted by precedence and start date, we will place the new overlay
	 * object as the last item in the overlay it overlays.
	 * @param hashedEvents List of event placement objects
	 * @param epo The placement object to insert
	 */
	private void insertEventConsiderOverlap(List<LayeredEventPlacementObj> hashedEvents, LayeredEventPlacementObj epo) {
		LayeredEventPlacementObj objAtIndex = null;
		int index = 0;
		// The list is kept in precedence and start order; the loop stops at the first overlapped
		// entry, and the new entry is inserted in front of it. With no such entry, index ends at
		// the list size and the entry goes at the end.
		for (Iterator<LayeredEventPlacementObj> i = hashedEvents.iterator(); i.hasNext();) {
			objAtIndex = i.next();

			//overlapping happens if all of the following are true.  Also always stop if the new event is OT
			//1) the event at index is not of event type 128 or 1024 and is not OT
			//2) the intervals intersect
			//3) the event at index has lower precedence, or the new event is OT
			if((objAtIndex.getEventObj().getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT )
					&& (objAtIndex.getEventObj().getEventType() != Event.EVENT_TYPE_UNAVAILABILITY)	
					&& (!m_cache.isOT(objAtIndex.getEventObj())) 					
					&& objAtIndex.getStartInterval() < epo.getEndInterval() 
					&& objAtIndex.getEndInterval() > epo.getStartInterval()
					&& ( objAtIndex.getEventObj().getOverlayPrecedence()	< epo.getEventObj().getOverlayPrecedence() || m_cache.isOT( epo.getEventObj()))) {
				break;
			}			
			index++;
		}
		
		// Swap indicator elements are always added with two placements
		if(epo.isSwapEvent()){
			// Don't add swap indicator elements with no tooltips
			if(epo.getToolTip() == null)
				return;
			
			// Don't add swap indicator elements if they overlap another event with the same overlay precedence, like two
			// leaves for example.
			if(objAtIndex.getEventObj().getOverlayPrecedence() == epo.getEventObj().getOverlayPrecedence())
				return;
			
			// set before the insert
			epo.setNumPlacements(2);
		}
	
		
		if ( index < hashedEvents.size())
			hashedEvents.add(index, epo);
		else
			hashedEvents.add(epo);
	}

	
	protected boolean ignoreDstTransitionsWhenPlacingEvents() {
		return false;
	}

	
	/**
	 * Place the passed events into the time grid for this row.  This method
	 * performs several analysis types, but probably the most important
	 * is overlap analysis which determines the number of placements for the event and
	 * the placement that it should get
	 */
	private void placeEvents(List<TRowId> rowIDs, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements) throws Exception {
		for (TRowId rowID : rowIDs) {
			placeEventsForRow(rowID, eventPlacements.get(rowID));
		}
	}

	
	protected void placeEventsForRow(TRowId rowID, List<LayeredEventPlacementObj> rowEventCollection) throws Exception {
		int intervalsForRow = getIntervalsForRow(rowID);
		
		// Rows without a placement list are left unplaced; placeEvents passes null for rows
		// missing from the map.
		if ( rowEventCollection == null )
			return;
		// fake OT events are removed and not placed
		for ( Iterator<LayeredEventPlacementObj> i = rowEventCollection.iterator(); i.hasNext(); )
		{
			LayeredEventPlacementObj obj = i.next();
			if ( m_cache.isFakeOTEvent( obj.getEventObj()) )
			{
				i.remove();
			}
		}
		
		LayeredEventPlacementObj.placeEvents(rowEventCollection, getRowDataStartDate(rowID), intervalsForRow, m_currentMillisInInterval, m_cache.getCurrentTimeZone(), ignoreDstTransitionsWhenPlacingEvents(),m_cache);
	}

	
	
	protected void parseSchedules(List<TRowId> rowIDs, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements) {
		int rowDataCount = rowIDs.size();
		List<EventRowData<TRowId>> newRowData = new ArrayList<EventRowData<TRowId>>(rowDataCount);
		for (int i = 0; i < rowDataCount; i++) {
			TRowId rowID = rowIDs.get(i);
			newRowData.add(createRowData(rowID, eventPlacements.get(rowID)));
		}
		
		// Borders need every row's data first, because each row reads the next row's placements
		// for its bottom edge, so the border pass runs in a second loop.
		for (int i = 0; i < rowDataCount; i++) {
			int intervalsForRow = getIntervalsForRow(rowIDs.get(i));
			calculateRowBorders(i, newRowData, eventPlacements, 0, intervalsForRow);
		}
		
		setTableData(rowIDs, newRowData, eventPlacements);
	}

	
	private void populateRowData(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection, int startInterval, int endInterval) {
		populateHours(rowData);
		
		// Cells in the range are reset to empty, open or non-open, before events are drawn, so
		// nothing from a previous fill remains.
		for(int j = startInterval; j< endInterval; j++) {
			// set empty cell contents
			if (rowData.isOpen(j))
				rowData.setCellContents(j, m_cellFactory.createEmptyCell());
			else
				rowData.setCellContents(j, m_cellFactory.createEmptyNonOpenCell());
			rowData.setCellPattern(j, null);
			rowData.setCellTooltip(j, null);
		}
		
		populateAllRowEvents(rowData, rowEventCollection);
	}

	
	protected void populateAllRowEvents(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection) {
		// place shift assignments first
		populateRowShiftAssignments(rowData, rowEventCollection);
		// draw the main events
		populateRowEvents(rowData, rowEventCollection);
	}

	
	protected boolean isIntervalOpen(TRowId rowID, int interval) {
		try {
			int rowIndex = lookupRowIndex(rowID);
			return getRowData(rowIndex).isOpen(interval);
		} catch(Exception ex) {
			logException(ex);
			return false;
		}
	}


	/**
	 * Called to add details to the individual row data for the passed elements
	 */
	protected void populateRowData(final int rowIndex) {
		TRowId rowID = getRowID(rowIndex);
		setRowData(rowIndex, createRowData(rowID, getEventPlacements(rowID)));
	}

	
	protected EventRowData<TRowId> createRowData(TRowId rowID, List<LayeredEventPlacementObj> rowEventCollection) {
		Object rowTitle = getRowObject(rowID);

		int intervalsForRow = getIntervalsForRow(rowID);
		EventRowData<TRowId> newRowData = new EventRowData<TRowId>(rowID, rowTitle, intervalsForRow);
		populateRowData(newRowData, rowEventCollection, 0, intervalsForRow);
		return newRowData;
	}

	
	protected int getIntervalsForRow(int rowIndex) {
		return getIntervalsForRow(getRowID(rowIndex));
	}

	
	protected int getIntervalsForRow(TRowId rowID) {
		return m_totalIntervals;
	}

	
	/**
	 * Updates the borders of the given row between the given intervals, using the
	 * table's current row data and event placements.
	 * @param rowIndex the row whose borders are recalculated.
	 */
	protected void calculateRowBorders(int rowIndex, int startInterval, int endInterval) {
		calculateRowBorders(rowIndex, getAllRowData(), getAllEventPlacements(), startInterval, endInterval);
	}

	
	protected void calculateRowBorders(int rowIndex, List<EventRowData<TRowId>> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, int startInterval, int endInterval) {
		// The last row has no next row, so null is passed and no borders are taken from below.
		calculateRowBorders(rowData.get(rowIndex), eventPlacements, startInterval, endInterval, rowIndex < rowData.size() - 1 ? rowData.get(rowIndex + 1).getID() : null);
	}

	
	private void calculateRowBorders(EventRowData<TRowId> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, int startInterval, int endInterval, TRowId nextRowID) {
		int intervalsForRow = getIntervalsForRow(rowData.getID());
		// Arrays are sized to the whole row, but only indexes from startInterval to endInterval
		// are filled.
		int[][] horizontalBorders = new int[intervalsForRow][];
		int[][] leftVertBorders = new int[intervalsForRow][];
		int[][] rightVertBorders = new int[intervalsForRow][];
		int[][] patterns = new int[intervalsForRow][];
		String[][] tooltips = new String[intervalsForRow][];
		
		for (int j = startInterval; j < endInterval; j++) {
			rowData.setCellBorder(j, m_cellBorderFactory.createEmptyEventCellBorder(isMajorGrid(rowData, j), isMinorGrid(rowData, j)));
			horizontalBorders[j] = null;
			leftVertBorders[j] = null;
			rightVertBorders[j] = null;
			patterns[j] = null;
			tooltips[j] = null;
		}
		// 1. calculate and set the background grid borders
		calculateGridCellBorders(rowData, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders);
		
		// 2. calculate the left/right vertical borders and the top/bottom for ones with only 1 segment
		calculateEventCellBorders(rowData, eventPlacements, nextRowID, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders, patterns, tooltips);
		
		// 3. set the actual horizontal, left vertical, and right vertical line data
		createEventCellBorders(rowData, startInterval, endInterval, horizontalBorders, rightVertBorders, leftVertBorders, patterns, tooltips);
		
		// 4. draw the outer bounding region for a selected event.
		createSelectedCellBorders(rowData, startInterval, endInterval, nextRowID);
	}

	
	private void calculateGridCellBorders(EventRowData<TRowId> rowData, int startInterval, int endInterval, int[][] horizontalBorders, int[][] rightVertBorders, int[][] leftVertBorders)
	{
		for(int nextInterval = startInterval; nextInterval < endInterval; nextInterval++)
		{
			boolean isMajorGrid = isMajorGrid(rowData, nextInterval);
			boolean isMinorGrid = isMinorGrid(rowData, nextInterval);
			
			// fixed horizontal and right borders; the left border follows the major/minor grid
			horizontalBorders[nextInterval] = new int[1];
			horizontalBorders[nextInterval][0] = 4;
			
			rightVertBorders[nextInterval] = new int[1];
			rightVertBorders[nextInterval][0] = 0;
			
			leftVertBorders[nextInterval] = new int[1];
			leftVertBorders[nextInterval][0] = isMajorGrid ?
				4 : (isMinorGrid ? 1 : 0);
		}
	}

	
	private void calculateEventCellBorders(EventRowData<TRowId> rowData, Map<TRowId, List<LayeredEventPlacementObj>> eventPlacements, TRowId nextRowID, int startInterval, int endInterval, int[][] horizontalBorders, int[][] rightVertBorders, int[][] leftVertBorders, int[][] patterns, String[][] tooltips) {
		TRowId rowID = rowData.getID();
		List<LayeredEventPlacementObj> rowEventCollection = eventPlacements.get(rowID);
		
		int numEvents = rowEventCollection == null ? 0 : rowEventCollection.size();
		for(int i = 0; i < numEvents; i++) {
			int borderType;
			LayeredEventPlacementObj nextEPO = rowEventCollection.get(i);
			Event event = nextEPO.getEventObj();
			boolean isSEA = event instanceof ShiftEventAssignment;
			// Swap markers get border 0; otherwise 7 marks a selected event and 6 a child whose
			// parent shift is selected, and 3 is the default.
			boolean isSEASwapIndicator = isSEA && ((nextEPO.isSwapEvent()) ? true : false);
			
			// by default, use the default border unless it is selected or special event
			borderType = 3;
			if(isSEASwapIndicator)
				borderType = 0;
			else if(m_selectedEventMap.isSelected(rowID, nextEPO))
				borderType = 7;
			else if(isSEA && m_selectedEventMap.getEPOsForRow(rowID) != null) {
				ShiftEventAssignment sea = (ShiftEventAssignment)nextEPO.getEventObj();
				ShiftAssignment parentSA = sea.getParent();
				LayeredEventPlacementObj parentSAEPO = lookupEPO(rowID, parentSA);
				if(m_selectedEventMap.isSelected(rowID, parentSAEPO))
					borderType = 6;
			}
			placeEventBorders(rowID, nextEPO, startInterval, endInterval, borderType, horizontalBorders, leftVertBorders, rightVertBorders, patterns, tooltips);
		}
				
		// after examining the current rows events, examine the next rows events.  For any top level
		// placement index of the next row, fill the horizontal borders of this row
		// so the overlay can be drawn as its own unique event
		if(nextRowID != null) {
			List<LayeredEventPlacementObj> nextRowEventCollection = eventPlacements.get(nextRowID);
			numEvents = nextRowEventCollection == null ? 0 : nextRowEventCollection.size();
			for(int i = 0; i < numEvents; i++) {
				LayeredEventPlacementObj nextEPO = nextRowEventCollection.get(i);
				boolean isShiftAssignment = nextEPO.getEventObj() instanceof ShiftAssignment;
				int nextEPOPlacementIndex = nextEPO.getPlacementIndex();
				// Only entries at placement index 0 in the next row add to this row's horizontal
				// borders.
				if (nextEPOPlacementIndex == 0) {
					// Selection is checked with this row's ID against an entry from the next row.
					int borderType = m_selectedEventMap.isSelected(rowID, nextEPO) ? 7 : 3;
					placeEventBordersFromNextRow(nextEPO, startInterval, endInterval, borderType, isShiftAssignment, horizontalBorders);
				}
			}
		}
	}

	
	private void placeEventBordersFromNextRow(LayeredEventPlacementObj epo, int startInterval, int endInterval, int edgeBorder, boolean isShiftAssignment, int[][] horizontalBorders) {
		int eventStartInterval = epo.getStartInterval();
		int eventEndInterval = epo.getEndInterval();
		
		// has no interval
		if(eventStartInterval >= eventEndInterval)
			return;
		
		// clip the event to the requested start and end intervals
		int startIndex = Math.max(eventStartInterval, startInterval);
		int endIndex = Math.min(eventEndInterval, endInterval);
		for(int nextInterval = startIndex; nextInterval < endIndex; nextInterval++) {
			// use the last slot of the horizontal borders at nextInterval
			int numPlacements = horizontalBorders[nextInterval] == null ? 1 : horizontalBorders[nextInterval].length;
			int placementIndex = numPlacements - 1;
			
			fillHorizBordersForEvent(isShiftAssignment, horizontalBorders, nextInterval, numPlacements, placementIndex, edgeBorder, false);
		}
	}


    protected String getTooltip(LayeredEventPlacementObj epo)
    {
        Event event = epo.getEventObj();
        return getTooltip(event, event.getStartTime(), event.getDuration(), event.getActivityID());
    }


    /** gets the tooltip for the specified parameters */
    @Override
    public String getTooltip(Event event, Date startDate, int durationMinutes, ID activityID)
    {        
        return TempUtils.getTooltip(m_formManager, m_cache, event, startDate, durationMinutes, activityID);
    }

    
    
    /**
     * True only for calendar event assignments the work resource does not attend; any other event
     * type gives false.
     */
    private boolean isEventUnattendedCalendarEvent(Event event, ID workResourceID)
    {
        if(event instanceof CalendarEventAssignment)
        {
            CalendarEventAssignment calEvent = (CalendarEventAssignment) event;
            return !calEvent.isWorkResourceAttending(workResourceID);
        }
        
        return false;
    }

    
    /**
     * Returns the activity of the overtime extension before the shift, or null when the shift has
     * none. An explicit activity on the shift comes first, then the extension looked up in the
     * cache by its ID.
     */
    private ID getShiftOTBeforeActivityID(ShiftAssignment shift)
    {
        ID activityID = null;
        
        if (shift.getExtensionBefore() > 0) 
        {
            activityID = shift.getOTExtensionBeforeActivityID();
            if (activityID == null) 
            {
                // Assumes the cache holds this extension whenever the extension length is
                // positive; a missing entry throws a NullPointerException.
                ShiftOTExtension ote = m_cache.getShiftOTExtensions().get(shift.getOTExtensionBeforeID());
                activityID = ote.getActivityID();
            }
        }
        else if (shift.getOTExtensionBeforeID() != null)
        {
            ShiftOTExtension ote = m_cache.getShiftOTExtension(shift.getOTExtensionBeforeID());
            activityID = ote.getActivityID();
        }
        
        return activityID;
    }

    
    /**
     * Same as the before-case, but the length check is skipped for overtime shifts, which then go
     * straight to the cache lookup when they have an after-extension ID.
     */
    private ID getShiftOTAfterActivityID(ShiftAssignment shift)
    {
        ID activityID = null;
        
        if (!com.obritix.ejb.bbm.activity.model.EventUtils.isOTShift(shift) && shift.getExtensionAfter() > 0)
        {
            activityID = shift.getOTExtensionAfterActivityID();
            if (activityID == null) 
            {
                ShiftOTExtension ote = m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
                activityID = ote.getActivityID();
            }
        } 
        else if (shift.getOTExtensionAfterID() != null)
        {
            ShiftOTExtension ote = m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
            activityID = ote.getActivityID();
        }
        
        return activityID;
    }

    
    protected void placeEventBorders
    (
        TRowId rowID, 
        LayeredEventPlacementObj epo, 
        int startInterval,
        int endInterval,
        int edgeBorder,
        int[][] horizontalBorders, 
        int[][] leftVertBorders, 
        int[][] rightVertBorders, 
        int[][] patterns, 
        String[][] tooltips
    )
    {
        Event event = epo.getEventObj();
        
        // Fake overtime events are never painted, so they leave no border, pattern or tooltip.
        if (m_cache.isFakeOTEvent(event)) 
        {
            return;
        }
        
        
        boolean isShiftAssignment = event instanceof ShiftAssignment;
        // A tooltip already set on the placement wins over the one built from the event.
        String tooltip = (epo.getToolTip() == null ? getTooltip(epo) : epo.getToolTip());

        int patternType = getPatternType(getWorkResourceID(rowID), event, isShiftAssignment);
        
        
        int nextEPOPlacementIndex = epo.getPlacementIndex();
        int nextEPONumPlacements = epo.getNumPlacements();
        
        
        int eventStartInterval = epo.getStartInterval();
        /* End interval is exclusive */
        int eventEndInterval = epo.getEndInterval();

        // Empty or inverted placements paint nothing, which also keeps the loop below from running
        // backwards.
        if (eventStartInterval >= eventEndInterval) return;

        // Start one interval before the event so the cell to its left gets a right border; the
        // window is clamped to the requested range, and the end interval is exclusive.
        int startIndex = Math.max(eventStartInterval - 1, startInterval);
        int endIndex = Math.min(eventEndInterval, endInterval);

        for (int nextInterval = startIndex; nextInterval < endIndex; nextInterval++)
        {
            // The cell just before the event only receives a right vertical border and none of the
            // fill, pattern or tooltip.
            if(nextInterval == eventStartInterval - 1)
            {
                fillVertBordersForEvent(isShiftAssignment, rightVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
            }
            else
            {
                // Swap events get no horizontal borders.
                if (!epo.isSwapEvent()) 
                {
                    fillHorizBordersForEvent(isShiftAssignment, horizontalBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
                }

                // A shift event assignment with a single placement is painted as its shift:
                // reset the last pattern slot, set the tooltip there and treat it as a shift from here on
                boolean isShiftEventPaitedAsShift = (event instanceof ShiftEventAssignment) && (epo.getNumPlacements() == 1);
                if (isShiftEventPaitedAsShift) 
                {
                    if (patterns[nextInterval] != null)
                    {
                        // -2 is the default pattern value passed by fillPatternForEvent, so the
                        // shift fill below replaces this slot with the event's pattern.
                        patterns[nextInterval][patterns[nextInterval].length - 1] = -2;
                    }
                    
                    if (tooltips[nextInterval] != null)
                    {
                        tooltips[nextInterval][tooltips[nextInterval].length - 1] = tooltip;
                    }
                    
                    // From this interval on the event is treated as a shift, so the pattern and
                    // vertical borders below fill every slot instead of one placement index.
                    isShiftAssignment = true;
                }
                else
                {
                    fillTooltipForEvent(isShiftAssignment, tooltips, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, tooltip);
                }

                fillPatternForEvent(isShiftAssignment, patterns, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, patternType);

                // Only the last covered interval gets the edge border on its left side; interior
                // intervals use border type 2.
                if (nextInterval == eventEndInterval - 1)
                {
                    fillVertBordersForEvent(isShiftAssignment, leftVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
                } 
                else
                {
                    // Interior cells keep border type 2 between adjacent intervals of the same
                    // event.
                    fillVertBordersForEvent(isShiftAssignment, leftVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, 2);
                }
            }
        }

    }

    protected void fillVertBordersForEvent(boolean isShiftAssignment, 
        int[][] vertBorders, int nextInterval, int nextEPONumPlacements, 
        int nextEPOPlacementIndex, int borderType)
    {
        fillBorders(isShiftAssignment, vertBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, 0, true);
    }

    
    /**
     * Writes patternType into the slot for placementIndex at this interval. A shift overwrites
     * every slot still holding defaultPatternType, or creates a single-slot array. Any other event
     * first grows the array to numPlacements. A single old value is copied into every slot; for
     * example [5] with 3 placements becomes [5,5,5].
     */
    protected void fillPatterns
    (
        boolean isShiftAssignment, 
        int[][] patterns, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        int patternType, 
        int defaultPatternType
    )
    {
        //If it's a shift, fill all pattern indexes with the right information, instead 
        //of just filling a certain index
        if (isShiftAssignment) 
        {
            // A shift painted into an empty cell owns the whole cell, so one slot is enough.
            if (patterns[nextInterval] == null)
            {
                //If it's null, then fill it with one pattern
                patterns[nextInterval] = new int[1];
                Arrays.fill(patterns[nextInterval], patternType);
            }
            else
            {
                //Otherwise, fill the pattern into all default indeces
                int rightLength = patterns[nextInterval].length;
                for (int j = 0; j < rightLength; j++)
                {
                    if (patterns[nextInterval][j] == defaultPatternType) patterns[nextInterval][j] = patternType;
                }
            }
        } 
        else 
        {
            if (patterns[nextInterval] == null || patterns[nextInterval].length == 0)
            {
                //If the array is null or empty, then fill it with the default pattern and make it the right length
                patterns[nextInterval] = new int[numPlacements];
                Arrays.fill(patterns[nextInterval], defaultPatternType);
            }
            else
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = patterns[nextInterval].length;
                if (rightLength < numPlacements)
                {
                    int[] oldPatterns = patterns[nextInterval];
                    patterns[nextInterval] = new int[numPlacements];
                    if (rightLength == 1)
                    {
                        Arrays.fill(patterns[nextInterval], oldPatterns[0]);
                    } 
                    else 
                    {
                        //This shouldn't happen
                        System.out.println("In AbstractGraphicalGroupEventTableModel:fillPatterns - did not expect to execute this line.");
                        System.arraycopy(oldPatterns, 0, patterns[nextInterval], 0, rightLength);
                    }
                }
            }
            
            // An index past the array, such as a placementIndex at least numPlacements, is logged
            // and skipped so one bad placement does not stop painting the row.
            try 
            {
                patterns[nextInterval][placementIndex] = patternType;
            } 
            catch (Exception e) 
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }

    
    /**
     * @param isShiftAssignment 
     *             Boolean stating if the assignment is a shift assignment.  If it is, then the tooltip
     *             should be duplicated across all indeces of tooltips
     * @param tooltips
     *             Array of tooltips for multi event rows
     * @param nextInterval
     *             Index of the current interval in row data
     * @param numPlacements
     *             Number of total event placements for the row
     * @param placementIndex
     *             Index of this particular placement
     * @param tooltip
     *             Actual tooltip string we are setting
     * @param defaultTooltip 
     *             The tooltip that marks an unfilled index
     */
    private void fillTooltips
    (
        boolean isShiftAssignment, 
        String[][] tooltips, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        String tooltip, 
        String defaultTooltip
    )
    {
        //If it's a shift, fill all tooltip indexes with the right information, instead 
        //of just filling a certain index
        if (isShiftAssignment) {
            if (tooltips[nextInterval] == null)
            {
                //If it's null, then fill it with one tooltip
                tooltips[nextInterval] = new String[1];
                Arrays.fill(tooltips[nextInterval], tooltip);
            }
            else
            {
                //Otherwise, fill the tooltip into all empty indeces
                int rightLength = tooltips[nextInterval].length;
                for (int j = 0; j < rightLength; j++)
                {
                    // Reference comparison is intended here: the default passed by
                    // fillTooltipForEvent is null, so only unfilled slots are replaced.
                    if (tooltips[nextInterval][j] == defaultTooltip) tooltips[nextInterval][j] = tooltip;
                }
            }
        } 
        else 
        {
            if (tooltips[nextInterval] == null || tooltips[nextInterval].length == 0) 
            {
                //If the array is null or empty, then fill it with the default tooltip and make it the right length
                tooltips[nextInterval] = new String[numPlacements];
                Arrays.fill(tooltips[nextInterval], defaultTooltip);
            } 
            else 
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = tooltips[nextInterval].length;
                if (rightLength < numPlacements) 
                {
                    String[] oldPatterns = tooltips[nextInterval];
                    tooltips[nextInterval] = new String[numPlacements];
                    if (rightLength == 1)
                    {
                        Arrays.fill(tooltips[nextInterval], oldPatterns[0]);
                    } 
                    else 
                    {
                        //This shouldn't happen
                        System.out.println("In AbstractGraphicalGroupEventTableModel:fillTooltips - did not expect to execute this line.");
                        System.arraycopy(oldPatterns, 0, tooltips[nextInterval], 0, rightLength);
                    }
                }
            }
            
            try 
            {
                // Unlike borders, a tooltip always overwrites the slot, so the last event painted
                // into a placement wins.
                tooltips[nextInterval][placementIndex] = tooltip;
            } 
            catch (Exception e)
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }

    
    /**
     * @param isShiftAssignment 
     *             Boolean stating if the assignment is a shift assignment.  If it is, then the border
     *             should be duplicated across all indeces of borders
     * @param borders
     *             Array of borders for multi event rows
     * @param nextInterval
     *             Index of the current interval in row data
     * @param numPlacements
     *             Number of total event placements for the row
     * @param placementIndex
     *             Index of this particular placement
     * @param borderType 
     *             The actual border we are setting
     * @param defaultBorderType 
     *             The default border of the grid
     * @param onResizeCopyAll
     *             If the borders are resized, then copy all borders if this is true.  Otherwise
     *             just copy the last index's border.
     */
    private void fillBorders
    (
        boolean isShiftAssignment, 
        int[][] borders, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        int borderType, 
        int defaultBorderType, 
        boolean onResizeCopyAll
    )
    {
        //If it's a shift, fill all border indexes with the right information, instead 
        // of just filling a certain index
        if (isShiftAssignment) 
        {
            if (borders[nextInterval] == null)
            {
                //If it's null, then fill it with one border
                borders[nextInterval] = new int[1];
                borders[nextInterval][0] = borderType;
            }
            else
            {
                int rightLength = borders[nextInterval].length;
                if (onResizeCopyAll) 
                {
                    //Raise every weaker border to this one
                    for (int j = 0; j < rightLength; j++)
                    {
                        if (borders[nextInterval][j] < borderType) borders[nextInterval][j] = borderType;
                    }
                } 
                else 
                {
                    //Otherwise, just raise the last index's border
                    if (borders[nextInterval][rightLength - 1] < borderType) 
                    {
                        borders[nextInterval][rightLength - 1] = borderType;
                    }
                }
            }
        } 
        else 
        {
            if (borders[nextInterval] == null || borders[nextInterval].length == 0)
            {
                //If the array is null or empty, then fill it with the default border and make it the right length
                borders[nextInterval] = new int[numPlacements];
                Arrays.fill(borders[nextInterval], defaultBorderType);
            } 
            else 
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = borders[nextInterval].length;
                if (rightLength < numPlacements) 
                {
                    int[] oldBorders = borders[nextInterval];
                    // A zero placement count with a non-empty old array would make the index below
                    // -1 and throw.
                    if (numPlacements == 0) System.out.println("What happened 2?");
                    borders[nextInterval] = new int[numPlacements];
                    if (onResizeCopyAll) 
                    {
                        if (rightLength == 1)
                        {
                            Arrays.fill(borders[nextInterval], oldBorders[0]);
                        } 
                        else 
                        {
                            //This shouldn't happen
                            System.out.println("In AbstractGraphicalGroupEventTableModel:" 
                                + "fillBorders - did not expect to execute this line.");
                            System.arraycopy(oldBorders, 0, borders[nextInterval], 0, rightLength);
                        }
                    } 
                    else 
                    {
                        //Only the old last index's border is kept, moved to the new last index;
                        // all other indexes start with the default border.
                        Arrays.fill(borders[nextInterval], defaultBorderType);
                        // When not copying all, only the old last slot's border moves to the new
                        // last slot. For example [0,3] grown to 4 becomes [0,0,0,3] before this
                        // placement is raised.
                        borders[nextInterval][numPlacements - 1] = oldBorders[rightLength - 1];
                    }
                }
            }
            
            try 
            {
                // Raise this placement's border only if it is weaker; an out-of-range index is
                // logged and the row continues.
                if (borders[nextInterval][placementIndex] < borderType) 
                {
                    borders[nextInterval][placementIndex] = borderType;
                }
            } 
            catch (Exception e) 
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }


    /**
     * -2 marks a pattern slot not yet filled by an event.
     */
    private void fillPatternForEvent(boolean isShiftAssignment, int[][] patterns, int nextInterval,
            int nextEPONumPlacements, int nextEPOPlacementIndex, int patternType) {

        fillPatterns(isShiftAssignment, patterns, nextInterval, nextEPONumPlacements,
                nextEPOPlacementIndex, patternType, -2);
    }


    /**
     * null marks a tooltip slot not yet filled, which fillTooltips checks by reference.
     */
    private void fillTooltipForEvent(boolean isShiftAssignment, String[][] tooltips, int nextInterval,
            int nextEPONumPlacements, int nextEPOPlacementIndex, String tooltip) {

        fillTooltips(isShiftAssignment, tooltips, nextInterval, nextEPONumPlacements,
                nextEPOPlacementIndex, tooltip, null);
    }


    protected void fillHorizBordersForEvent(boolean isShiftAssignment,
            int[][] horizBorders, int nextInterval, int nextEPONumPlacements, 
            int nextEPOPlacementIndex, int borderType) {
        fillHorizBordersForEvent(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, true);
    }

    
    /**
     * With fillUp, the border is also raised on the previous placement's slot so the line between
     * two stacked placements is drawn on both sides.
     */
    private void fillHorizBordersForEvent(boolean isShiftAssignment,
            int[][] horizBorders, int nextInterval, int nextEPONumPlacements, 
            int nextEPOPlacementIndex, int borderType, boolean fillUp) {
        // Horizontal borders resize keeping only the last slot, unlike vertical borders, which
        // copy all.
        fillBorders(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, 0, false);
        if(fillUp && nextEPOPlacementIndex > 0) 
        {
            fillBorders(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
                nextEPOPlacementIndex - 1, borderType, 0, false);
        }
    }

    
    /**
     * Turns the per-interval arrays into cell borders, patterns and tooltips on the row; a null
     * border array means no event covers the cell, so only grid lines are drawn.
     */
    private void createEventCellBorders
    (
        EventRowData<TRowId> rowData, 
        int startInterval,
        int endInterval,
        int[][] horizontalBorders, 
        int[][] rightVertBorders,  
        int[][] leftVertBorders, 
        int[][] patterns,
        String[][] tooltips
    )
    {
        for (int nextInterval = startInterval; nextInterval < endInterval; nextInterval++)
        {
            if (horizontalBorders[nextInterval] == null) 
            {
                rowData.setCellBorder
                (
                    nextInterval, 
                    m_cellBorderFactory.createEmptyEventCellBorder
                    (
                        isMajorGrid(rowData, nextInterval),
                        isMinorGrid(rowData, nextInterval)
                    )
                );
            }
            else
            {
                rowData.setCellBorder
                (
                    nextInterval, 
                    m_cellBorderFactory.createEventCellBorderBasic
                    (
                        horizontalBorders[nextInterval], 
                        leftVertBorders[nextInterval], 
                        rightVertBorders[nextInterval]
                    )
                );
            }
            
            if (patterns[nextInterval] == null) 
            {
                rowData.setCellPattern(nextInterval, null);
            }
            else
            {
                EventCell cellContents = rowData.getCellContents(nextInterval);
                // An interval without cell contents uses cell type 0 for its pattern.
                int type = (cellContents == null) ? 0 : cellContents.getType();
                
                rowData.setCellPattern
                (
                    nextInterval, 
                    m_cellPatternFactory.createEventCellPattern(patterns[nextInterval], type)
                );
            }
            
            if (tooltips[nextInterval] == null) 
            {
                rowData.setCellTooltip(nextInterval, null);
            }
            else
            {
                rowData.setCellTooltip
                (
                    nextInterval, 
                    m_cellTooltipFactory.createEventCellVerticalTooltip(tooltips[nextInterval])
                );
            }
        }        
    }

    
    /**
     * Draws selection borders for selected events of this row and of the next row, since the next
     * row's selection also affects the cells painted here.
     */
    private void createSelectedCellBorders
    (    
        EventRowData<TRowId> rowData,
        int startInterval,
        int endInterval,
        TRowId nextRowID
    )
    {
        TRowId currentRowID = rowData.getID();
        
        List<EventPlacementObj> currentRowSelectedEPOs = m_selectedEventMap.getEPOsForRow(currentRowID);
        
        if (currentRowSelectedEPOs != null) {
            for (int i = 0; i < currentRowSelectedEPOs.size(); i++) {
                LayeredEventPlacementObj nextSelectedEPO = (LayeredEventPlacementObj) currentRowSelectedEPOs.get(i);
                
                createSelectedCellBorders(currentRowID, nextSelectedEPO, m_dragAmountStart, m_dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                
                if (nextSelectedEPO.getEventObj() instanceof ShiftAssignment) {
                    ShiftAssignment saData = (ShiftAssignment) nextSelectedEPO.getEventObj();
                    
                    Iterator<ShiftEventAssignment> itSEAs = saData.getChildren().iterator();
                    // Child events of a selected shift move only when both ends are dragged by the
                    // same amount; for example start 2 and end 2 moves them by 2, while a resize
                    // such as start 0 and end 3 leaves them in place.
                    int dragAmountStart = (m_dragAmountStart == m_dragAmountEnd) ? m_dragAmountStart : 0;
                    int dragAmountEnd = dragAmountStart;
                    
                    while (itSEAs.hasNext()) {
                        
                        ShiftEventAssignment nextSEA = itSEAs.next();
                        
                        LayeredEventPlacementObj nextSEAEPO = lookupEPO(currentRowID, 
                                    nextSEA);
                        
                        // Children with no placement in this row are skipped.
                        if (nextSEAEPO == null) continue;
                        
                        createSelectedCellBorders(currentRowID, nextSEAEPO, dragAmountStart, dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                    }
                }
            }
        }
        
        // The last row has no next row, so nothing more is drawn.
        List<EventPlacementObj> nextRowSelectedEPOs = (nextRowID == null) ? null : m_selectedEventMap.getEPOsForRow(nextRowID);
        
        if (nextRowSelectedEPOs != null) {
            for (int i = 0; i < nextRowSelectedEPOs.size(); i++) {
                LayeredEventPlacementObj nextSelectedEPO = (LayeredEventPlacementObj) nextRowSelectedEPOs.get(i);
                
                createSelectedCellBorders(nextRowID, nextSelectedEPO, m_dragAmountStart, m_dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                
                if (nextSelectedEPO.getEventObj() instanceof ShiftAssignment) {
                    ShiftAssignment saData = (ShiftAssignment) nextSelectedEPO.getEventObj();
                    
                    Iterator<ShiftEventAssignment> itSEAs = saData.getChildren().iterator();
                    int dragAmountStart = (m_dragAmountStart == m_dragAmountEnd) ? m_dragAmountStart : 0;
                    int dragAmountEnd = dragAmountStart;
                    
                    while (itSEAs.hasNext()) {
                        
                        ShiftEventAssignment nextSEA = itSEAs.next();
                        
                        LayeredEventPlacementObj nextSEAEPO = lookupEPO(nextRowID, 
                                    nextSEA);
                        
                        if (nextSEAEPO == null) continue;
                        
                        createSelectedCellBorders(nextRowID, nextSEAEPO, dragAmountStart, dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                    }
                }
            }
        }
        
    }

 

	private void createSelectedCellBorders(
			TRowId selectedEventRowID, 
			LayeredEventPlacementObj selectedEPO,
			int dragAmountStart, int dragAmountEnd, 
			int startInterval, int endInterval, 
			EventRowData<TRowId> rowData,
			TRowId nextRowID)
	{
		// Drag amounts shift the selected event's unclipped edges; the placed range is then
		// clamped to [startInterval, endInterval). E.g. start 10 dragged by 3 with startInterval 0
		// gives eventStartInterval 13 and a placed start of 13.
		int eventStartInterval = selectedEPO.getStartInterval() + dragAmountStart;
		int eventPlaceStartInterval = Math.max(eventStartInterval, startInterval);
		
		int eventEndInterval = selectedEPO.getEndInterval() + dragAmountEnd;
		int eventPlaceEndInterval = Math.min(eventEndInterval, endInterval);
		
		// Set the border type for a selected cell.
		boolean isShiftAssignment = (selectedEPO.getEventObj() instanceof ShiftAssignment) ? true : false;
		// A shift assignment is treated as filling the whole row height, a single placement at
		// index 0, whatever layering its placement object carries.
		int eventPlacementIndex = isShiftAssignment ? 0 : selectedEPO.getPlacementIndex();
		int eventNumPlacements = isShiftAssignment ? 1 : selectedEPO.getNumPlacements();

		// The selection border is drawn on the event's own row and also along the row above it, so
		// the top edge of the selection shows. The row above is the one whose next row is the
		// selected one.
		if (rowData.getID().equals(selectedEventRowID)) {
			// The loop starts one interval before the placed start and stops one short of the
			// placed end. So border types are keyed to interval i-1 relative to the event edges,
			// and both end checks compare against eventXInterval - 1.
			int startI = Math.max(eventPlaceStartInterval - 1, startInterval);
			int endI = Math.min(eventPlaceEndInterval, endInterval);
			for (int i = startI; i < endI; i++) {
				int type;
				if (i == (eventStartInterval - 1)) {
					// Type 3 marks the cell holding the event's start edge, 5 the cell holding its
					// end edge, and 4 the cells in between. This rests on how the selected-border
					// factory reads these codes.
					type = 3;
				} else if (i == (eventEndInterval - 1)) {
					type = 5;
				} else {
					type = 4;
				}
				
				// Combine the existing border with a border for the selected cells
				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				
				// The selected border is layered over whatever border the cell already has rather
				// than replacing it, so grid and other borders stay visible.
				EventCellBorder topLayerBorder =
					m_cellBorderFactory.createEventCellBorderSelected(
						type, eventNumPlacements, eventPlacementIndex
					);
				rowData.setCellBorder(
					i,
					m_cellBorderFactory.createEventCellBorderCombined(
						bottomLayerBorder, 
						topLayerBorder
					)
				);
			}	
		} else if ((nextRowID != null) && nextRowID.equals(selectedEventRowID) && (eventPlacementIndex == 0)) {
			int startI = Math.max(eventPlaceStartInterval - 1, startInterval);
			int endI = Math.min(eventPlaceEndInterval, endInterval);
			for (int i = startI; i < endI; i++) {
				int type;
				if (i == (eventStartInterval - 1)) {
					// The row above only needs a start marker (1) and a plain span (2); it has no
					// separate end type.
					type = 1;
				} else {
					type = 2;
				}
				
				// Combine the existing border with a border for the selected cells
				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				
				EventCellBorder topLayerBorder =
						m_cellBorderFactory.createEventCellBorderSelected(
								type, eventNumPlacements, eventPlacementIndex
						);
				rowData.setCellBorder(
						i,
						m_cellBorderFactory.createEventCellBorderCombined(
								bottomLayerBorder, 
								topLayerBorder
						)
				);
			}
		}
	}


    /**
     * Populate a row with ShiftAssignment cells
     *
     * @param rowEventCollection  the collection of associated events
     * @param rowData  the row to populate
     */
    private void populateRowShiftAssignments(
    		EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection)
    {
        // A null placement list means the row has no events. The row is left as it is.
        if (rowEventCollection == null) {
            return;
        }

        int numEvents = rowEventCollection.size();
        int intervalsForRow = getIntervalsForRow(rowData.getID());

        for (int eventIndex = 0; eventIndex < numEvents; ++eventIndex)
        {
            LayeredEventPlacementObj nextEPO = rowEventCollection.get(eventIndex);
            Event nextEvent = nextEPO.getEventObj();

            // Shift assignments, and shift event assignments with a single placement, are painted
            // here as flat background cells. populateRowEvents skips exactly these, so each event
            // is drawn by only one of the two methods.
            if ((nextEvent instanceof ShiftAssignment) ||
                (((nextEvent instanceof ShiftEventAssignment) &&
                  (nextEPO.getNumPlacements() == 1))))
            {
            	// The reserve flag is never set to true in this method, so shift cells are always
            	// created as non-reserve.
            	boolean isReserveShift = false;
            	Color colorShift = null;
            	if ((nextEvent instanceof ShiftAssignment)) {
            		ShiftAssignment nextSA = (ShiftAssignment)nextEvent;
            		colorShift = EventUtils.getShiftAssignmentColor(nextSA, m_cache);
            	} else {
            		ShiftEventAssignment nextSA = (ShiftEventAssignment)nextEvent;
            		colorShift = EventUtils.getShiftEventAssignmentColor(nextSA, m_cache);
            	}
                // Get the unclipped start and end intervals
                int startSAInterval = getIntervalFromRowIndexAndDate(rowData.getID(), nextEvent.getStartTime());
                // Intervals come from the event times and not from the placement object, so they
                // may be negative or past the row end before the clipping below.
                int endSAInterval = getIntervalFromRowIndexAndDate(rowData.getID(), nextEvent.getEndTime());

                // If the shift assignment is not in the current time period then there is
                // nothing to do.
                if ( (endSAInterval > 0) &&
                     (startSAInterval < intervalsForRow) )
                {
                    // Adjust the shift assignment end date once the start and the end
                    // interval is available to make sure the rendered shift assignment will
                    // always appear within a specified 12 hour limit.
                    endSAInterval = ScheduleUtil.adjustShiftEventAssignmentEndInterval(
                            nextEvent,
                            endSAInterval,
                            12,
                            m_cache.getCurrentTimeZone(),
                            ignoreDstTransitionsWhenPlacingEvents());
    
                    // Make sure the clipped segment includes at least one interval.
                    if (endSAInterval <= startSAInterval)
                    {
                        // A zero-length or inverted span still paints one cell, so the shift stays
                        // visible and clickable.
                        endSAInterval = startSAInterval + 1;
                    }
    
                    // Make sure the displayed segment starts at interval 0
                    if (startSAInterval < 0)
                    {
                        startSAInterval = 0;
                    }
    
                    // Make sure the displayed segment ends at last interval
                    if (endSAInterval > intervalsForRow)
                    {
                        // The end clamp comes after the one-interval widening, so a shift starting
                        // at the last interval still stays inside the row.
                        endSAInterval = intervalsForRow;
                    }
    
                    // Update each interval containing the shift event assignment so that
                    // the correct color is added.
                    for (int columnIndex=startSAInterval; columnIndex < endSAInterval; ++columnIndex)
                    {
                        EventCell shiftCell = m_cellFactory.createShiftCell(colorShift, isReserveShift, false);
                        // Shift cells overwrite the contents, so this method must run before
                        // populateRowEvents. Otherwise it would erase the layered event cells.
                        rowData.setCellContents(columnIndex, shiftCell);
                    }
                }
            }
        }
    }


    /**
     * Populate a row with event cells
     *
     * @param rowEventCollection  the collection of associated events
     * @param rowData  the row to populate
     */
    private void populateRowEvents(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection)
    {
        if (rowEventCollection == null) {
            return;
        }

        int numEvents = rowEventCollection.size();
        int intervalsForRow = getIntervalsForRow(rowData.getID());

        for (int i = 0; i < numEvents; ++i)
        {
            LayeredEventPlacementObj nextEPO = rowEventCollection.get(i);
            Event nextItem = nextEPO.getEventObj();

            // If the item is a shift assignment, or a shift event assignment which repeats within
            // a single time period  then there is nothing to do
            if ((!(nextItem instanceof ShiftAssignment)) &&
                (!((nextItem instanceof ShiftEventAssignment) &&
                   (nextEPO.getNumPlacements() == 1))))
            {
                // Get the start and end intervals
                int startCEInterval = nextEPO.getStartInterval();
                // Unlike shifts, these intervals come straight from the placement object. There is
                // no 12-hour end adjustment and no minimum length, so an empty span paints
                // nothing.
                int endCEInterval = nextEPO.getEndInterval();

                // If the event is not in the current time period then there is nothing to do.
                if ( (endCEInterval > 0) &&
                     (startCEInterval < intervalsForRow) )
                {
                    // Make sure the displayed segment starts at interval 0
                    if (startCEInterval < 0)
                    {
                        startCEInterval = 0;
                    }

                    // Make sure the displayed segment ends at last interval
                    if (endCEInterval > intervalsForRow)
                    {
                        endCEInterval = intervalsForRow;
                    }

                    int placementIndex = nextEPO.getPlacementIndex();
                    int numPlacements = nextEPO.getNumPlacements();

                    Color colorEvent;

                    // Update each interval containing the calendar event assignment so that 
                    // the correct color, placement and number of placements are added
                    if (nextItem instanceof ShiftEventAssignment)
                    {
                        colorEvent = EventUtils.getShiftEventAssignmentColor((ShiftEventAssignment)nextItem, m_cache);
                    }
                    else
                    {
                        colorEvent = EventUtils.getCalendarEventColor((CalendarEventAssignment)nextItem, m_cache);
                    }

                    for (int nextInterval = startCEInterval; nextInterval < endCEInterval; ++nextInterval)
                    {
                        EventCell existingCMLCell;
                        int oldNumPlacements;
                        int oldType;
                        Color defaultColor = null;
                        Color[] oldLevelColors;

                        // The new event is merged into whatever the cell already holds, so
                        // overlapping events build up as layers in the same interval.
                        EventCell currentCell = rowData.getCellContents(nextInterval);
                        if (currentCell == null)
                        {
                            // There is currently no cell, so start without any existing levels.
                            oldNumPlacements = 0;
                            // Type 2 is the fallback when there is no earlier cell to inherit a
                            // type from; the existing comment block gives no other meaning for it.
                            oldType = 2;
                            oldLevelColors = null;
                            defaultColor = null;
                        }
                        // If the current cell is a basic cell, keep its type and color as the default.
                        else if (currentCell instanceof EventCellBasic)
                        {
                            oldNumPlacements = 0;
                            oldType = ((EventCellBasic)currentCell).getType();
                            oldLevelColors = null;
                            // A basic cell, such as a shift background, becomes the default color
                            // behind the layers, and its type is kept.
                            defaultColor = ((EventCellBasic)currentCell).getColor();
                        }

                        // The current cell holds more than one level, extract its properties.
                        else if (currentCell instanceof EventCellMultiLayer)
                        {
                            existingCMLCell = (EventCellMultiLayer)currentCell;
                            oldNumPlacements = ((EventCellMultiLayer)existingCMLCell).getNumLevels();
                            oldType = ((EventCellMultiLayer)existingCMLCell).getType();
                            defaultColor = ((EventCellMultiLayer)existingCMLCell).getDefaultColor();
                            oldLevelColors = new Color[oldNumPlacements];
                            for (int nextIndex = 0; nextIndex < oldNumPlacements; ++nextIndex)
                            {
                                oldLevelColors[nextIndex] = ((EventCellMultiLayer)existingCMLCell).getLevelColor(nextIndex);
                            }
                        }

                        // The user should never see this message, if it appears then the source
                        // code is inconsistent with the desired functionality!!
                        else
                        {
                            // This path is reached only for an EventCell subtype other than basic
                            // or multi-layer. Rendering goes on with an empty merge, so the event
                            // still shows.
                            JOptionPane.showMessageDialog(null, "Failed to merge cell", "Error", JOptionPane.ERROR_MESSAGE);
                            oldNumPlacements = 0;
                            oldType = 2;
                            oldLevelColors = null;
                            defaultColor = null;
                        }

                        // The updated cell has the maximum number of placements and
                        // contains the correct level color
                        Color[] colors;
                        // The level count only grows. E.g. an existing 2-level cell merged with an
                        // event at placement index 0 of 3 gives 3 levels: [new, old[1], null].
                        int newNumPlacements = Math.max(oldNumPlacements, numPlacements);
                        colors = new Color[newNumPlacements];

                        for (int colorIndex = 0; colorIndex < newNumPlacements; ++colorIndex)
                        {
                            if (colorIndex == placementIndex)
                            {
                                // The incoming event wins its own level. Any earlier color at that
                                // index is replaced, and the other levels keep their old colors.
                                colors[colorIndex] = colorEvent;
                            }
                            else if (colorIndex < oldNumPlacements)
                            {
                                colors[colorIndex] = oldLevelColors[colorIndex];
                            }
                            else
                            {
                                colors[colorIndex] = null;
                            }
                        }

                        // Replace the existing cell contents with an updated multiple level cell
                        rowData.setCellContents(
                            nextInterval,
                            m_cellFactory.createVerticalMultiLayerCell(
                                newNumPlacements, colors, defaultColor, oldType)
                        );
                    }
                }
            }
        }
    }


    /**
     * Column indices are 0-based, so columnIndex + 1 marks the last cell of each header group.
     * With 60-minute headers and 5-minute intervals the group size is 12, and columns 11, 23 and
     * so on draw the major line.
     */
    protected boolean isMajorGrid(EventRowData<TRowId> rowData, int columnIndex) 
    {
        return (((columnIndex + 1) % m_groupedHeaderSize) == 0);
    }


    /**
     * Major lines take priority, so a column on both boundaries draws only the major line.
     */
    protected boolean isMinorGrid(EventRowData<TRowId> rowData, int columnIndex) 
    {
        return (!isMajorGrid(rowData, columnIndex) &&
                (((columnIndex + 1) % m_groupedHeaderMinorSize) == 0));
    }


    @Override
    public int lookupRowIndex(TRowId rowID)
    {
    	// This is a linear search. Any exception while reading row data is logged and reported as
    	// not found (-1), not thrown.
    	for (int i=0; i<getRowDataCount(); i++)
    	{
    		try {
	    		if (getRowData(i).getID().equals(rowID)) {
	    			return i;
	    		}
    		} catch (Exception e) {
    			LogUtil.logWithThread("AbstractGraphicalEventTableModel: lookupRowIndex(" + rowID +") threw an exception");
    			logException(e);
    			return -1;
    		}
    	}
    	
    	return -1;	/* Not found */
    }


    @Override
	public TRowId lookupRowID(int rowIndex)
    {
    	// Out-of-range indexes, including -1 from lookupRowIndex, give null instead of an
    	// exception.
    	if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
    		return null;
    	}
    	
    	EventRowData<TRowId> data = getRowData(rowIndex);
    	return (data == null)? null : data.getID();
    }


    private LayeredEventPlacementObj lookupEPO(int rowIndex, Event event)
    {
    	TRowId rowID = lookupRowID(rowIndex);
    	
    	return lookupEPO(rowID, event);		
    }


    private LayeredEventPlacementObj lookupEPO(TRowId rowID, Event event)
    {
    	List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
			for (LayeredEventPlacementObj nextEPO : hashedData)
			{
				Event nextEvent = nextEPO.getEventObj();
				// Placement objects are matched by Event.equals, and the first match is returned.
				if (nextEvent.equals(event)) {
					// Return immediately when found
					return nextEPO;
				}			
			}
		}

		return null;
    }


    private Collection<LayeredEventPlacementObj> lookupEPO(TRowId rowID, CalendarEventTemplate template)
    {
		List<LayeredEventPlacementObj> colEPOs = new ArrayList<LayeredEventPlacementObj>();
		List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
			Iterator<LayeredEventPlacementObj> itData = hashedData.iterator();		
			while (itData.hasNext())
			{
				LayeredEventPlacementObj nextEPO = itData.next();
				Event nextEvent = nextEPO.getEventObj();
				if (nextEvent instanceof CalendarEventAssignment) {
					CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment)nextEvent;
					// Assignments with no template ID never match. Every placement of the template
					// on the row is collected, and an empty list is returned if there are none.
					if ((calendarEventAssignment.getEventTemplateID() != null) &&
							calendarEventAssignment.getEventTemplateID().equals(template.getID()))
					{
						colEPOs.add(nextEPO);
					}
				}			
			}
		}

    	return colEPOs;
    }


    private void removeEPO(TRowId rowID, Event event)
    {			
		List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
    		// Remove this EPO directly from the data source
			Iterator<LayeredEventPlacementObj> itData = hashedData.iterator();		
			while (itData.hasNext())
			{
				LayeredEventPlacementObj nextEPO = itData.next();
				Event nextEvent = nextEPO.getEventObj();
				if (nextEvent.equals(event)) {
					// Only the first matching placement is removed, through the iterator, so the
					// list behind getEventPlacements is changed in place.
					itData.remove();
					break;
				}			
			}
		}
    }


    protected Object getValueAt(TRowId rowID, int columnIndex)
    {
        // Get the real column index accounting for the time period offset
        int dataColumnIndex = columnIndex + m_currentTimePeriodOffset;
        
        int rowIndex = lookupRowIndex(rowID);
        // If the row ID is not found the index is -1. What getRowData returns for it decides
        // whether the try block below sees a failure.
        EventRowData<TRowId> rowData = getRowData(rowIndex);

        // Return a composite object containing the cell contents, the border,
        // the background pattern and the tooltip of the cell.
        // 
        // Note: The loading of the cell data is protected within a try/catch
        // block so that an index exception is reported instead of propagated.
        try
        {
            // Populate the composite object for the current cell
            m_eventCellComposite.stuffValues(
                rowData.getCellContents(dataColumnIndex),		// Includes cascading event placement info
                rowData.getCellBorder(dataColumnIndex),	// Selected object border info
                rowData.getCellPattern(dataColumnIndex),
            	rowData.getCellTooltip(dataColumnIndex)
            );
        }

        // The user should never see this message, if it appears then the source
        // code is inconsistent with the desired functionality!!
        catch (Exception e)
        {
            System.out.println("EXCEPTION CAUGHT AT AbstractGraphicalEventTableModel.getValueAt()!  dataColumnIndex = " + dataColumnIndex + 
                               "  m_currentTimePeriodOffset = " + m_currentTimePeriodOffset +
                               "  m_currentIntervalsInTimePeriod = " + m_currentIntervalsInTimePeriod);
        }
            
        // After an exception the composite still holds the values from the previous cell.
        return m_eventCellComposite;
    }


    private Class<?> getCellClass()
    {
        return EventCell.class;
    }


    private Object getRowHeaderObject(TRowId rowID) 
    {
    	int rowIndex = lookupRowIndex(rowID);
        return getRowData(rowIndex).getRowHeader();
    }


    protected String getColumnGroupHeaderObject(int columnGroupIndex)
    {
        // Interval index must be offset by the roll over value, also the group index aligns with an interval boundary
        int columnIndex = m_currentTimePeriodOffset + (columnGroupIndex * m_groupedHeaderSize);
        
        // The header label is the time of the group's first interval, offset included.
        Date columnDateGMT = EventConstants.convertIntervalToDate(columnIndex, m_startDate, m_currentMillisInInterval);

        return TempUtils.getUserDateStringFromGMTDate(columnDateGMT, m_formManager.getLocalizer().getTimeInputFormat(false));
    }


    protected void setupRowSelection()
    {
        // Clear all row selections in the table before proceeding with
        // updating the selected rows.
        m_rowHeaderSelectionModel.clearSelection();

        Iterator<TRowId> itRows = getSelectedRowIDs();		
        while (itRows.hasNext())
        {
    		TRowId nextRowID = itRows.next();  
    		int nextRowIndex = lookupRowIndex(nextRowID);
    		
    		// Selected IDs with no row in the table are skipped.
    		if (nextRowIndex != -1) {
            	m_rowHeaderSelectionModel.addSelectionInterval(nextRowIndex, nextRowIndex);	
    		}
        }
        
        // Listeners are notified even when the selection did not change.
        fireEmployeeSelectionChanged();
    }


    @Override
    public void setEditMode(int newMode)
    {
		// Mode 1 also switches on paint mode; every other mode turns it off.
		if (newMode == 1) {
			m_isPaintMode = true;
		} else {
			m_isPaintMode = false;
		}
        setEditModeOnly(newMode);
    }

    
    protected void setEditModeOnly(int newMode)
    {
    	m_editMode = newMode;
        
        switch (m_editMode)
        {
            // Modes 1 and 2 are creation modes, and existing event selections are cleared when
            // entering them. selectObject also treats these two modes as create mode.
            case 1:
            case 2:
                clearSelectedEvents();
                break;

            default:
                break;
        }
    }

    
    @Override
    public int getCreateEventType() {
		return m_createEventType;
	}

	
	@Override
	public void setCreateEventType(int newType, ID activityID)
	{
		// Choosing an activity clears any stored shift and duration through setCreateActivityID;
		// the shift and activity create targets exclude each other.
		m_createEventType = newType;
		setCreateActivityID(activityID);
	}


	@Override
	public void setCreateEventType(int newType, Shift shift, int duration)
	{
		m_createEventType = newType;
		m_createShift = shift;
		m_createDuration = duration;
		
		// Choosing a shift clears the activity ID, so at most one create target is set at a time.
		m_createActivityID = null;
	}


	@Override
	public void setCreateActivityID(ID activityID) {
		m_createActivityID = activityID;
		
		m_createShift = null;
		m_createDuration = 0;
	}


	@Override
	public void setCreateShiftAndDuration(Shift shift, int duration) {
		m_createShift = shift;
		m_createDuration = duration;
		
		m_createActivityID = null;
	}


	@Override
	public ID getCreateActivityID() {
		return m_createActivityID;
	}

	
	@Override
	public Shift getCreateShift() {
		return m_createShift;
	}

	

	@Override
	public int getCreateDuration() {
		return m_createDuration;
	}


	@Override
	public void selectObject(
    	int rowIndex, int columnIndex, boolean isMetaDown, 
		boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
    	switch (m_editMode)
    	{
    		case 0:
    			selectObjectMoveMode(rowIndex, columnIndex, isControlKeyPressed, cellRect, x, y);
    			break;
    			
    		case 1:
    		case 2:
    			selectObjectCreateMode(rowIndex, columnIndex, isMetaDown);
    			break;
    			
    		default:
    			break;
    	}
    	
    	// Row selection is resynced after every click, whatever the mode, including unknown ones.
    	setupRowSelection(); 
    }

    
    @Override
    public void mouseDoubleClick(
    	int rowIndex, int columnIndex, boolean isMetaDown,
		boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
    	// OK to rt click with context menu
    	if (isMetaDown) {
    		return;
    	}

    	// Single click will select the cell but not activate the edit mode if the cell does not contain an event
    	// Double click always activate the cell
    	if (!isCellSelected(rowIndex, columnIndex, cellRect, x, y)) {
    		// Double-clicking a cell that is not yet selected selects it first, so the edit action
    		// below sees the right selection.
    		selectObject(rowIndex, columnIndex, isMetaDown, isControlKeyPressed, cellRect, x, y);
    	}
    	
    	// Single click or double click on empty cell does not fire an action event.  Double click on event should open it for edit.
    	m_fsActionEditEvent.updateEnabledState();
    	if (m_fsActionEditEvent.isEnabled()) {
	    	m_fsActionEditEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
    	}
    }


    @Override
    public void handleKeyStroke(int keyCode)
    {
        if (keyCode == KeyEvent.VK_DELETE) {
        	handleDeleteKeyStroke();
        } else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_LEFT) {
            handleArrowKeyStroke(keyCode);

        }

    }

    
    @Override
    public void handleDeleteKeyStroke()
    {
    	// Keyboard does not fire an action event.  We have to ask the action for availability and post it.
    	m_fsActionDeleteEvents.updateEnabledState();
    	if (m_fsActionDeleteEvents.isEnabled()) {
    		// The event passed uses the edit action as its source rather than the delete action.
    		m_fsActionDeleteEvents.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
    	}
    }

    
    
    @Override
	public void handleCtrlCKeyStroke()
	{
		m_fsActionCopyEvent.updateEnabledState();
    	if (m_fsActionCopyEvent.isEnabled())
        	m_fsActionCopyEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
	}

	
	@Override
	public void handleCtrlVKeyStroke()
	{
		m_fsActionPasteEvent.updateEnabledState();
    	if (m_fsActionPasteEvent.isEnabled())
    		m_fsActionPasteEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));

	}

    
    private void handleArrowKeyStroke(int keyCode) {
    	//get first selected event if any
    	Event selectedEvent = null;
    	Collection<Event> events = getSelectedEvents();
    	if(events != null && !events.isEmpty()){
    		selectedEvent = events.iterator().next();
    	}
    	
    	// If selection is empty, use fake event
    	if (selectedEvent == null) {
    		// With nothing selected, the fake event of an empty cell still gives a duration for
    		// the right-arrow step; if that is null too, the key is ignored.
    		selectedEvent = getEmptyCellFakeEvent();
    	}
    	
    	if(selectedEvent != null){
    		int nextCellRowIndex = m_selectedRowIndex;
    		int nextCellColumnIndex = m_selectedColumnIndex;
    	
	    	if (keyCode == KeyEvent.VK_UP) {
	    		//if already first row, return
	    		if(m_selectedRowIndex == 0) return;
	    		//change selection above row
	    		nextCellRowIndex = m_selectedRowIndex - 1;
	    	} else if (keyCode == KeyEvent.VK_DOWN) {
	    		//if already last row, return
	    		if(m_selectedRowIndex == getRowDataCount()-1) return;
	    		//change selection below row
	    		nextCellRowIndex = m_selectedRowIndex + 1;
	    	} else if (keyCode == KeyEvent.VK_LEFT) {
	    		//if already first column of a row, return
	    		if(m_selectedColumnIndex%getColumnCount() < 3) return;
	    		
	    		//change selection left by 15 minutes - 3 columns
	    		nextCellColumnIndex = m_selectedColumnIndex - 3;
	    	} else if (keyCode == KeyEvent.VK_RIGHT) {
	    		int eventDuration = selectedEvent.getDuration();
	    		// Each column is 5 minutes, so the right arrow jumps by the selected event's
	    		// length; a 30-minute event moves 6 columns. Durations that are not a multiple of
	    		// 5 are truncated by the integer division.
	    		int durationColumns = eventDuration/5;
	    		//if already last columns of a row, return
	    		if(m_selectedColumnIndex % getColumnCount() + durationColumns > getColumnCount()-3 ) return;
	    		
	    		//change selection move right by event duration
	    		nextCellColumnIndex = m_selectedColumnIndex + durationColumns;
			}
	    	//store last row index and column index
	    	m_lastRightClickRowIndex = nextCellRowIndex;
	    	// The stored column is relative to the visible period: the offset is subtracted here,
	    	// while nextCellColumnIndex itself stays absolute for the lookups below.
	    	m_lastRightClickColumnIndex = nextCellColumnIndex - m_currentTimePeriodOffset;

	    	TRowId rowID = getRowData(nextCellRowIndex).getID();
	    	// Level 0 is passed because keyboard navigation has no mouse position to pick a
	    	// stacked placement; when nothing is found, a 15-minute fake event keeps the empty
	    	// cell selectable.
	    	LayeredEventPlacementObj epo = findEventUnderMouse (rowID, nextCellColumnIndex, 0);
	    	if(epo == null){
	    		epo = createFakeEventForEmptyCell(rowID, nextCellColumnIndex);
	    	}
	    	setSelection(nextCellRowIndex, epo);
    	}
    }

    
    
    /**
	 * Returns true if the cell at cellRect should be drawn in the selected state.
	 * @param rowIndex the rowIndex of the cell being drawn (-1 if none)
	 * @param columnIndex the columnIndex of the cell being drawn
	 * @param cellRect the rectangle of the cell being drawn
	 * @param x the x position on the screen of the mouse click
	 * @param y the y position on the screen of the mouse click 
	 * @return true if the cell is to be drawn as the current selection
	 */
	@Override
	public boolean isCellSelected(int rowIndex, int columnIndex, Rectangle cellRect, int x, int y) {
		int realColumnIndex;
		
		boolean cellSelected = false; 
		if (m_editMode == 1 || m_editMode == 2) {
			cellSelected = false;
		} else if (rowIndex == -1) {
			cellSelected = false;
		} else {
			realColumnIndex = columnIndex + m_currentTimePeriodOffset;
			EventCell selectedCell = getRowData(rowIndex).getCellContents(realColumnIndex);
			int selectedLevel = selectedCell.getLevel(cellRect, x, y);
			
			TRowId rowID = getRowData(rowIndex).getID();
			LayeredEventPlacementObj selectedEvent = findEventUnderMouse(rowID, realColumnIndex, selectedLevel);
			
			cellSelected = m_selectedEventMap.isSelected(rowID, selectedEvent);
		}

		return cellSelected;
	}

	
	
	
	protected void selectObjectCreateMode(int rowIndex, int columnIndex,
			boolean isMetaDown) {
		int realColumnIndex;
		TRowId rowID;
		Event createEvent;
		LayeredEventPlacementObj createEPO;
		
		// Meta-clicks, and calendar-event creation on phantom rows, only clear the selection and
		// leave the drag state untouched.
		if (isMetaDown ||
			(isRowValidForEdit(rowIndex) && isCreateCalendarEventForPhantom(lookupRowID(rowIndex), m_createEventType))
		) {
			clearSelectedEvents();
			return;
		}
				
		realColumnIndex = columnIndex + m_currentTimePeriodOffset;

		// Initialize Drag Information
		m_dragStartCell = columnIndex;
		m_dragAmountStart = 0;
		m_dragAmountEnd = 0;

		// If not valid edit, return null EPO
		if (!isRowValidForEdit(rowIndex)) {
			rowID = null;
			createEvent = null;
			createEPO = null;
		}
		else {
			rowID = lookupRowID(rowIndex);

			// normalize realColumnIndex to 15 minute granularity.  15 minutes is 3 columns
			realColumnIndex = realColumnIndex - (realColumnIndex % 3);

			// Determine Start of Event (15 minutes Granularity)
			Date proposedTime = getDateFromRowAndColumnIndices(rowID, realColumnIndex);
	
			// Determine type of event (shift, absence, training, etc)
			createEvent = getDefaultEventInstance(rowID, proposedTime, null, realColumnIndex); 
			
			// Based on the event, determine end of event
			if (createEvent != null)
			{
				// Outside org mode, set the ShiftAssignment campaign id to the one of the selected SchedulingPeriod
				if(createEvent instanceof ShiftAssignment && !m_cache.isInOrgMode()){
					ShiftAssignment shiftAssignment = (ShiftAssignment) createEvent;
					shiftAssignment.setCampaignID(m_cache.getSchedulingPeriod().getID());
				}
				
				int startInterval = getIntervalFromRowIndexAndDate(rowID, createEvent.getStartTime());
				int endInterval   = getIntervalFromRowIndexAndDate(rowID, createEvent.getEndTime());
				
				// set the start of the drag to the new start
				m_dragStartCell = startInterval - m_currentTimePeriodOffset;
				
				createEPO = new LayeredEventPlacementObj(createEvent, startInterval, endInterval);
				createEPO.setNumPlacements(1);
				createEPO.setPlacementIndex(0);
			}
			else
			{
				createEPO = null;
			}
		}
		
		m_createdEPO = createEPO;
		setSelection(rowIndex, createEPO);

		// Drag type 4 marks a create drag so later mouse motion stretches the new event rather
		// than moving one.
		m_typeDrag = 4; 
			
	}

	
	protected LayeredEventPlacementObj getDefaultEPO(int rowIndex,
			int columnIndex) {
		LayeredEventPlacementObj createEPO = null;
		
		TRowId rowID = lookupRowID(rowIndex);

		int realColumnIndex = columnIndex + m_currentTimePeriodOffset;
		
		// Determine Start of Event
		Date proposedTime = getDateFromRowAndColumnIndices(rowID, realColumnIndex);

		// Determine type of event (shift, absence, training, etc)
		Event createEvent = getDefaultEventInstance(rowID, proposedTime, null, realColumnIndex); 

		// Based on the event, determine end of event
		if (createEvent != null)
		{
			// Set the ShiftAssignment campaign id to the one of the selected SchedulingPeriod
			if(createEvent instanceof ShiftAssignment){
				ShiftAssignment shiftAssignment = (ShiftAssignment) createEvent;
				shiftAssignment.setCampaignID(m_cache.getSchedulingPeriod().getID());
			}
			
			int startInterval = getIntervalFromRowIndexAndDate(rowID, createEvent.getStartTime());
			int endInterval   = getIntervalFromRowIndexAndDate(rowID, createEvent.getEndTime());
			
			// set the start of the drag to the new start
			m_dragStartCell = startInterval - m_currentTimePeriodOffset;
			
			createEPO = new LayeredEventPlacementObj(createEvent, startInterval, endInterval);
			createEPO.setNumPlacements(1);
			createEPO.setPlacementIndex(0);
		}
		else
		{
			createEPO = null;
		}
		
		return createEPO;
	}

     
	/** Returns an instance (not stored in the database) of the event implied by the current {@link #m_createEventType}, at the specified location. */
	private Event getDefaultEventInstance(TRowId rowID, Date proposedTime, Collection <ID> attendeeIDs, int realColumnIndex) {
		Event createEvent = null;

		switch (m_createEventType) {
			// shift assignments
			case 0: //same as 8, intentionally using the case fall-through
			case 8:
				createEvent = null;
				if (m_createShift == null) {
					createEvent = CreateEventUtils.getCreateShiftAssignmentInstance(getWorkResourceID(rowID), m_createActivityID, proposedTime);
				} else {
					createEvent = CreateEventUtils.getCreateShiftAssignmentInstance(getWorkResourceID(rowID), m_createShift, proposedTime, m_createDuration);
				}
				break;
			// Type 1 needs a shift assignment under the column in the current campaign; otherwise
			// no event is created.
			case 1:
				ShiftAssignment parentSA = findShiftAssignmentAt (rowID, realColumnIndex);
				if (parentSA != null && com.obritix.web.fs.swing.calendar.event.EventUtils.isShiftAssignmentInThisCampaign(parentSA, m_cache)) {
					Activity activity = m_cache.getActivity(m_createActivityID);
					createEvent = CreateEventUtils.getCreateShiftEventAssignmentInstance(parentSA, getWorkResourceID(rowID), proposedTime, activity);
				} else {
					createEvent = null;
				}
				break;
			// calendar event types
			case 2: createEvent = CreateEventUtils.getCreateCalendarEventAnytimeInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 3: createEvent = CreateEventUtils.getCreateCalendarEventOverlapShiftInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 4: createEvent = CreateEventUtils.getCreateTimeOffEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 5: createEvent = CreateEventUtils.getCreateUnavailabilityEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			case 6: createEvent = CreateEventUtils.getCreateRecurringUnavailabilityEventInstance(getWorkResourceID(rowID), proposedTime, m_createActivityID); break;
			// no event
			default: createEvent = null; break;              
		}

		// Add attendees
		if ( createEvent != null && createEvent instanceof CalendarEventAssignment && attendeeIDs != null) {
			Collection <ID> curAttendees = createEvent.getWorkResourceIDs();
			// This removes from the caller's collection, so the attendee list passed in is
			// changed; ids already on the event are not added twice.
			attendeeIDs.removeAll(curAttendees);
			if (!attendeeIDs.isEmpty()) {
				for (Iterator <ID> i = attendeeIDs.iterator(); i.hasNext(); ) {
					((CalendarEventAssignment) createEvent).addWorkResourceID(i.next());
				}
			}
		}

		return createEvent;
	}

	
	/**
	 * Only shift-assignment types (0, 8, 1) may be created for a phantom work resource; any other
	 * type counts as a calendar event and is refused.
	 */
	private boolean isCreateCalendarEventForPhantom(TRowId rowID, int createEventType) {
		ID workresourceID = getWorkResourceID(rowID);
		if (m_cache.isPhantom(workresourceID) &&
			(	createEventType != 0 &&
				createEventType != 8 && 
				createEventType != 1
			)) {
			return true;
		} else
			return false;
		
	}

	
	private void clearSelectedEvents() {
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData> ();
		clearSelectedEvents(mapRowsToBeRefreshed);
        refreshRowBorders(mapRowsToBeRefreshed);
	}


	protected boolean isRowValidForEdit(int rowIndex) {
		return rowIndex >= 0;
	}


	protected ShiftAssignment findShiftAssignmentAt(TRowId rowID, int realColumnIndex) {
		if (rowID == null) {
			return null;
		}
		
		// Retrieve all events for row
		List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
		if (listEvents == null) {
			return null;
		}
		
		// Iterate through the EPO's searching for ShiftAssignments
		Event event;
		LayeredEventPlacementObj nextEPO;
		int numEvents = listEvents.size();
		for (int i = 0; i < numEvents; i++) {
			nextEPO = listEvents.get(i);
			event = nextEPO.getEventObj();
			
			if (event instanceof ShiftAssignment) {
				// The end interval is exclusive, so an assignment ending at column 12 does not
				// cover column 12.
				if ((nextEPO.getStartInterval() <= realColumnIndex) &&
					(nextEPO.getEndInterval() > realColumnIndex)) {
					return (ShiftAssignment)nextEPO.getEventObj();
				}
			}
		}
		
		return null;
	}

	
	protected void selectObjectMoveMode(int rowIndex, int columnIndex,
                                        boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
		int realColumnIndex = columnIndex + m_currentTimePeriodOffset;
		
		LayeredEventPlacementObj selectedEvent;
		TRowId rowID;
		
		// Initialize Drag Information
		m_dragStartCell = columnIndex;
		m_dragAmountStart = 0;
		m_dragAmountEnd = 0;
		
		if (!isRowValidForEdit(rowIndex)) {
			selectedEvent = null;
			rowID = null;
			m_typeDrag = 0;
		} else {
			// Clicks past the last interval of the row are ignored, keeping the previous selection
			// and drag state.
			if ( getIntervalsForRow(rowIndex) < realColumnIndex ) {
				return;
			}
			
			// Determine if an Event was selected using rowIndex and columnIndex
			EventCell selectedCell = getRowData(rowIndex).getCellContents(realColumnIndex);
			int selectedLevel = selectedCell.getLevel(cellRect, x, y);
			
			rowID = getRowData(rowIndex).getID();
			m_typeDrag = getTypeDragAllowed(rowID, columnIndex, cellRect, x,y);
			// Drag types 2 and 3 are returned before selection changes, so the current selection
			// is kept for that drag.
			if (m_typeDrag == 2 || m_typeDrag == 3) return;

			selectedEvent = findEventUnderMouse(rowID, realColumnIndex, selectedLevel);
		}
		
		// A click that landed only on a swap event leaves the selection unchanged, since
		// findEventUnderMouse nulls it and sets this flag.
		if ((selectedEvent == null) && (m_isSelectedEventSwapEvent)) return;
		
		if (isControlKeyPressed) {
			m_isEmptyCellSelected = false;
			if (selectedEvent == null) {
				m_isEmptyCellSelected = true;
				// A control-click on an empty cell toggles a 30-minute fake event, while its
				// placement still spans only 3 columns; a plain click uses 15 minutes.
				selectedEvent = createFakeEventForEmptyCell(rowID, realColumnIndex, 30);
			}
			// Toggle current Selection
			toggleSelection(rowIndex, selectedEvent);
			
		} else {
			m_isEmptyCellSelected = false;
			if (selectedEvent == null) {
				m_isEmptyCellSelected = true;
				selectedEvent = createFakeEventForEmptyCell(rowID, realColumnIndex);
			}
			
			setSelection(rowIndex, selectedEvent);
		}
		// Recomputed after the selection change, since the drag type may depend on what is now
		// selected.
		m_typeDrag = getTypeDragAllowed(rowID, columnIndex, cellRect, x,y);
	}


	
	
	
	
	/**
	 * Create a fake event for an empty-cell selection. 
	 * @return LayeredEventPlacementObj A layered event placement object containing
	 * the fake event.
	 */
	private LayeredEventPlacementObj createFakeEventForEmptyCell(TRowId rowID, int realColumnIndex) {
		CalendarEvent fake = new CalendarEvent();
		// The fake placement always covers the 15-minute block containing the column, e.g. column
		// 7 maps to intervals 6 to 9.
		int startInterval = realColumnIndex - (realColumnIndex % 3);
		int endInterval = startInterval + 3;
		Date startTime = getDateFromRowAndColumnIndices(rowID, startInterval);
		 
		// the fake event should have the correct startTime and duration (15 minutes)
		fake.setStartTime(startTime);
		fake.setDuration(15);
		fake.addWorkResourceID(getWorkResourceID(rowID));
		
		LayeredEventPlacementObj selectedEvent = new LayeredEventPlacementObj(fake, startInterval, endInterval);
		selectedEvent.setNumPlacements(1);
		selectedEvent.setPlacementIndex(0);
		
		return selectedEvent;
	}

	
	private LayeredEventPlacementObj createFakeEventForEmptyCell(TRowId rowID, int realColumnIndex, int duration) {
		CalendarEvent fake = new CalendarEvent();
		int startInterval = realColumnIndex - (realColumnIndex % 3);
		int endInterval = startInterval + 3;
		Date startTime = getDateFromRowAndColumnIndices(rowID, startInterval);
		 
		// the fake event should have the correct startTime and the given duration
		fake.setStartTime(startTime);
		fake.setDuration(duration);
		fake.addWorkResourceID(getWorkResourceID(rowID));
		
		LayeredEventPlacementObj selectedEvent = new LayeredEventPlacementObj(fake, startInterval, endInterval);
		selectedEvent.setNumPlacements(1);
		selectedEvent.setPlacementIndex(0);
		
		return selectedEvent;
	}

	
	
	
	
	private LayeredEventPlacementObj findEventUnderMouse(TRowId rowID, int realColumnIndex, int selectedLevel) {
		
		LayeredEventPlacementObj selectedEvent = null;
		// Reset on every lookup, so the flag only describes the most recent call.
		m_isSelectedEventSwapEvent = false;
		
		List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
		if (listEvents != null) { 
			LayeredEventPlacementObj overlapShiftEPO = null;
			LayeredEventPlacementObj overtimeEventEPO = null;

			for (LayeredEventPlacementObj nextEPO : listEvents) 
			{
				// If it's the event(s) that were clicked, highlight it
				int startInterval = nextEPO.getStartInterval();
				int endInterval   = nextEPO.getEndInterval();
				int nextEPOLevel = nextEPO.getPlacementIndex(); 

				// First check to make sure it fits interval constraints
				if((startInterval <= realColumnIndex) && (endInterval > realColumnIndex)) 
				{
					// Now check to see whether conflict matches
					if ((nextEPO.getNumPlacements() == 1) || (nextEPOLevel == selectedLevel)){
						selectedEvent = nextEPO;
						
						// A stacked match is final; for single placements the loop goes on, so the
						// last matching event wins and shift and overtime candidates are recorded.
						if (nextEPO.getNumPlacements() > 1)
							break;
						
						if (selectedEvent.getEventObj() instanceof ShiftAssignment) {
							overlapShiftEPO = selectedEvent;
						} else if (m_cache.isOT(selectedEvent.getEventObj())) {
							overtimeEventEPO = selectedEvent;
						}
					}
				}
			}

			// An overtime event lying over a shift is linked to that shift as its parent.
			if ((selectedEvent != null) && (overlapShiftEPO != null) && (selectedEvent == overtimeEventEPO)) {
				selectedEvent.setParent(overlapShiftEPO);
			}
			
			
			if(overlapShiftEPO != null && selectedEvent != null){
				//selection left clic on shift and an overlapping event
				Event selectedOne = selectedEvent.getEventObj();
				//overlapping event can be edited
				if(selectedOne.getEventType() == Event.EVENT_TYPE_TIME_OFF  || selectedOne.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT)
				{
					return selectedEvent;
				}
				else {
					//selection left clic on shift 
					ShiftAssignment shift = (ShiftAssignment)overlapShiftEPO.getEventObj();
					// On an OT shift, a non-128 event of the same length as the shift selects the
					// shift instead of the event.
					if(com.obritix.ejb.bbm.activity.model.EventUtils.isOTShift(shift) &&  selectedOne.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT && shift.getDuration() == selectedOne.getDuration() ){
						//on an OT shift, a non-temporary event of the same duration selects the overlapping shift
						return overlapShiftEPO;
					}
				}
			}
				
			// Swap events are never returned as a selection; the flag lets callers tell this apart
			// from an empty cell.
			if ((selectedEvent != null) && (selectedEvent.isSwapEvent())) {
				m_isSelectedEventSwapEvent = true;
				selectedEvent = null;
			}

			return selectedEvent;

		}
		else {
			return selectedEvent;
		}
	}

	
	protected void setSelection(int rowIndex, LayeredEventPlacementObj selectedEvent) 
	{
		m_selectedRowIndex = rowIndex;
		m_lastRightClickRowIndex = rowIndex;
		// A null event still updates the row, but the previous column index is kept.
		if(selectedEvent != null)
		{
			m_selectedColumnIndex = selectedEvent.getStartInterval();
			m_lastRightClickColumnIndex = m_selectedColumnIndex - m_currentTimePeriodOffset;
		}
		
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData> ();
        // The old selection is cleared before the new event is added, so only one event stays
        // selected; the affected rows are collected and repainted once at the end.
        clearSelectedEvents(mapRowsToBeRefreshed);
		addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
		selectWorkResource(rowIndex);
        refreshRowBorders(mapRowsToBeRefreshed);
	}


  protected void addEventToSelection(int rowIndex, LayeredEventPlacementObj selectedEvent,
      Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    // A row index of -1 or a null event means there is nothing to select, and no selection-changed
    // event is fired.
    if ((rowIndex == -1) || (selectedEvent == null)) {
      return;
    }
    m_selectedEventMap.addEventToRow(rowIndex, selectedEvent, mapRowsToBeRefreshed, this);

    // A shift event and the shift that contains it are never selected together, so selecting the
    // child removes the parent from the selection.
    if(selectedEvent.getEventObj() instanceof ShiftEventAssignment){
      ShiftEventAssignment sea = (ShiftEventAssignment) selectedEvent.getEventObj();
      ShiftAssignment sa = sea.getParent();

      if(sa != null){
        LayeredEventPlacementObj saEPO = lookupEPO(rowIndex, sa);

        if(isEventCurrentlySelected(rowIndex, saEPO)){
          removeEventFromSelection(rowIndex, saEPO, mapRowsToBeRefreshed);
        }
      }
    }
    else if(selectedEvent.getEventObj() instanceof ShiftAssignment){
      ShiftAssignment sa = (ShiftAssignment) selectedEvent.getEventObj();

        Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
        while(itSEAs.hasNext()){
          ShiftEventAssignment nextSEA = itSEAs.next();
          LayeredEventPlacementObj seaEPO = lookupEPO(rowIndex, nextSEA);

          if(isEventCurrentlySelected(rowIndex, seaEPO)){
            removeEventFromSelection(rowIndex, seaEPO, mapRowsToBeRefreshed);
          }
        }

      Map<ID, Collection<Event>> eventMap =
          m_cache.getEventModel().getUnfilteredEvents(sa.getWorkResourceIDs(), sa.getStartTime(), sa.getEndTime());
      // Only the events of the first work resource of the shift are looked at.
      Collection<Event> events = eventMap.get(sa.getWorkResourceIDs().iterator().next());

      if(events != null && !events.isEmpty()){
        Event event = null;
        Iterator<Event> i = events.iterator();
        while(i.hasNext()){
          event = i.next();
          // time off events linked to this shift assignment are selected with it
          if(event.getEventType() == Event.EVENT_TYPE_TIME_OFF){

            if(((TimeOffEvent)event).getLinkedShiftAssignmentID() != null &&
               ((TimeOffEvent)event).getLinkedShiftAssignmentID().equals(sa.getID())){

              LayeredEventPlacementObj timeoffEPO = lookupEPO(rowIndex, event);

              if (isEventCurrentlySelected(rowIndex, timeoffEPO) == false) {
                m_selectedEventMap.addEventToRow(rowIndex, timeoffEPO, mapRowsToBeRefreshed, this);
              }
            }
          }
        }
      }
    }
    fireEventSelectionChanged();
  }


  protected void removeEventFromSelection(int rowIndex, LayeredEventPlacementObj event,
      Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    m_selectedEventMap.removeEPOFromRow(rowIndex, event, mapRowsToBeRefreshed, this);
    fireEventSelectionChanged();
  }


  protected void clearSelectedEvents(Map<Integer, RowRefreshData> mapRowsToBeRefreshed) {
    m_selectedEventMap.clearSelectedEPOs(mapRowsToBeRefreshed, this);

    fireEventSelectionChanged();
  }


  protected boolean isEventCurrentlySelected(int rowIndex, LayeredEventPlacementObj event) {
    return m_selectedEventMap.isSelected(rowIndex, event, this);
  }


  protected void toggleSelection(int rowIndex, LayeredEventPlacementObj selectedEvent) {
    if (rowIndex == -1) {
      return;
    }

    Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

    boolean isCurrentlySelected = isEventCurrentlySelected(rowIndex, selectedEvent);
    if (isCurrentlySelected) {
      removeEventFromSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
    }
    else {
      addEventToSelection(rowIndex, selectedEvent, mapRowsToBeRefreshed);
    }

    // Row borders are refreshed once, after every add and remove has put its rows into the map.
    refreshRowBorders(mapRowsToBeRefreshed);
  }


  protected void refreshRowBorders(Map<Integer, RowRefreshData> rowsToRefresh) {
    Iterator<RowRefreshData> itRows = rowsToRefresh.values().iterator();
    while (itRows.hasNext()) {
      RowRefreshData refreshData = itRows.next();

      int nextRowIndex = refreshData.getRowIndex();

      int intervalsForRow = getIntervalsForRow(nextRowIndex);

      Iterator<RowRefreshInterval> itIntervals = refreshData.getIntervalIterator();
      while (itIntervals.hasNext()) {

        RowRefreshInterval nextInterval = itIntervals.next();

        int nextStartInterval = nextInterval.getStartInterval();
        // Intervals are clamped to the row range before the borders are refreshed; each row then
        // fires one table change event.
        if (nextStartInterval < 0) {
          nextStartInterval = 0;
        }

        int nextEndInterval = nextInterval.getEndInterval();
        if (nextEndInterval > intervalsForRow) {
          nextEndInterval = intervalsForRow;
        }

        refreshBorders(nextRowIndex, nextStartInterval, nextEndInterval, true);
      }

      fireTableChanged(new TableModelEvent(this, nextRowIndex, nextRowIndex));
    }
  }


  protected boolean hasEventUnderMouse(int rowIndex, int colIndex) {

    // Columns on screen are offset by m_currentTimePeriodOffset to get the model interval; a shift
    // assignment counts as an event under the mouse.
    if (findShiftAssignmentAt(lookupRowID(rowIndex), colIndex + m_currentTimePeriodOffset) == null) {
      if (findEventUnderMouse(lookupRowID(rowIndex), colIndex + m_currentTimePeriodOffset, 0) == null) {
        return false;
      }
    }
    return true;
  }


  /**
   * 
   * @param columnIndex
   * @return the tooltip for the current drag, or an empty string
   */
  @Override
  public String getToolTipForDrag(int columnIndex) {
    // Keeps the previous drag offsets so that, once this call recomputes them, both the old and
    // the new painted range can be redrawn; if nothing changed, no rows are refreshed.
    int oldDragAmountStart = m_dragAmountStart;
    int oldDragAmountEnd = m_dragAmountEnd;

    String toolTip = "";

    m_isDragged = true;

    // With no event under the mouse, or in paint mode even over an event, the drag always becomes
    // a paint-to-create drag (type 4).
    if (m_hasEventUnderMouse == false||(m_hasEventUnderMouse && m_isPaintMode)) {
      m_typeDrag = 4;
    }

    // A paint drag has nothing to create when neither an activity nor a shift has been chosen, so
    // it returns an empty tooltip without touching any state.
    if (m_createActivityID == null && m_createShift == null && m_typeDrag == 4)
      return "";

    // hasPrivilege reads the first selected pair for every type except 4, so this check has to
    // come after the selection check, or an empty selection would fail on iterator().next().
    if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {

      switch (m_typeDrag) {
        case 1: {
          // Start to end or End to Start, we have a new startTime
          long dragEventColumns = columnIndex - m_dragStartCell;
          long dragEventMillis = dragEventColumns * m_currentMillisInInterval;

          List<Event> eventsToMove = getArrayListOfSelectedEvents(true);
          // The verifier may shorten the move; the column offset is then derived back from the
          // allowed milliseconds and rounded to the nearest whole interval.
          dragEventMillis = EventChangeVerifier.verifyMoveEvents(eventsToMove, dragEventMillis, m_cache);
          m_dragAmountStart = (int) Math.round((double)dragEventMillis / (double)m_currentMillisInInterval);
          // A move shifts start and end by the same amount, so the event keeps its length.
          m_dragAmountEnd = m_dragAmountStart;
          // Only the first selected event is used for the tooltip, even when several are being
          // moved.
          Event event = eventsToMove.iterator().next();
          long newStartTime = event.getStartTime().getTime() + dragEventMillis;
          Date newStart = new Date(newStartTime);
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(event.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(event, newStart, event.getDuration(), event.getActivityID());
          break;
        }
        case 2: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          // When the selected placement has a parent, the parent is selected instead and it is the
          // one resized.
          nextEPO = checkParentEPO(nextEPO);
          Event selectedEvent = nextEPO.getEventObj();
          int eventStartInterval = nextEPO.getStartInterval();
          @SuppressWarnings("unused")
          int eventEndInterval = nextEPO.getEndInterval();

          m_dragAmountStart = columnIndex - m_dragStartCell;

          Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
          Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
          // When the verifier clamps the start, the offset is recomputed as the interval distance
          // between the allowed start and the original start.
          if (newStart.equals(validStart) == false) {
            m_dragAmountStart =
                getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                    - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
          }
          m_dragAmountEnd = 0;

          // Duration is in minutes at 5 minutes per column, so dragging the start 2 columns later
          // takes 10 minutes off.
          int newDuration = (selectedEvent.getDuration() - (m_dragAmountStart * 5));
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(selectedEvent.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(selectedEvent, validStart, newDuration, selectedEvent.getActivityID());
          break;
        }
        case 3: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          nextEPO = checkParentEPO(nextEPO);
          Event selectedEvent = nextEPO.getEventObj();
          @SuppressWarnings("unused")
          int eventStartInterval = nextEPO.getStartInterval();
          int eventEndInterval = nextEPO.getEndInterval();

          m_dragAmountStart = 0;
          m_dragAmountEnd = columnIndex - m_dragStartCell;
          Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventEndInterval + m_dragAmountEnd);
          Date validEnd = EventChangeVerifier.checkNewEndTime(selectedEvent, newEnd);
          if (newEnd.equals(validEnd) == false) {
            m_dragAmountEnd =
                getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validEnd)
                    - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getEndTime());
          }

          // Dragging the end 3 columns later adds 15 minutes.
          int newDuration = (selectedEvent.getDuration() + (m_dragAmountEnd * 5));
          //Determine if this activity can be created;
          if (m_cache.canCreateEvent(selectedEvent.getActivityID()) == false) {
            return "";
          }
          toolTip = getTooltip(selectedEvent, selectedEvent.getStartTime(), newDuration, selectedEvent.getActivityID());
          break;
        }
        case 4: {
          RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
          // Creating on this row is refused here when a calendar event would be made for a
          // phantom, and the empty tooltip means no paint.
          if (isCreateCalendarEventForPhantom(rowEventIDPair.getRowID(), m_createEventType))
          {
            return "";
          }
          // The first paint step that starts over an existing event replaces the selected pair
          // with m_createdEPO; the flag makes sure this happens only once per drag.
          if (m_isPaintMode && m_hasEventUnderMouse && m_isDragPaintStart == false) {
            rowEventIDPair.stuffValues(rowEventIDPair.getRowID(), m_createdEPO);
            setSelection(lookupRowIndex(rowEventIDPair.getRowID()), m_createdEPO);
            m_isDragPaintStart = true;
          }
          // Type 1 creates an event inside a shift, so the painted column has to lie within a
          // shift assignment.
          if (findShiftAssignmentAt(rowEventIDPair.getRowID(), columnIndex + m_currentTimePeriodOffset) == null
              && m_createEventType == 1) {
            return "";
          }

          Event selectedEvent = nextEPO.getEventObj();
          int eventStartInterval = nextEPO.getStartInterval();
          int eventEndInterval = nextEPO.getEndInterval();

          int dragAmount = columnIndex - m_dragStartCell;

          // Painting a chosen shift moves a whole shift of fixed length instead of stretching it,
          // so start and end share one offset.
          if (m_createEventType == 0 && m_createShift != null) {
            //Determine if this activity can be created.
            if (m_cache.canCreateEvent(m_createShift.getActivityID()) == false) {
              return "";
            }
            m_dragAmountStart = dragAmount;
            Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
            Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
            if (newStart.equals(validStart) == false) {
              m_dragAmountStart =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
            }
            m_dragAmountEnd = m_dragAmountStart;
            // The shift assignment built here is not stored anywhere; it only supplies the values
            // for the tooltip.
            ShiftAssignment fakeShift = new ShiftAssignment();
            fakeShift.setShiftID(m_createShift.getID());
            fakeShift.setStartTime(validStart);
            fakeShift.setDuration(m_createShift.getDuration());
            toolTip = getTooltip(fakeShift, validStart, m_createShift.getDuration(), m_createShift.getActivityID());
            break;
          }

          if (m_cache.canCreateEvent(m_createActivityID) == false) {
            return "";
          }

          //We have to determine whether it is a new Shift or Event
          Event event = null;
          // Initial length in minutes of a newly painted item: 5 for an event inside a shift and
          // 15 for the other types.
          int initDuration = 5;
          switch (m_createEventType) {
            case 1: {
              ShiftEventAssignment shiftEvent = new ShiftEventAssignment();
              shiftEvent.setActivityID(m_createActivityID);
              event = shiftEvent;
              break;
            }
            case 8: {
              ShiftAssignment shift = new ShiftAssignment();
              shift.setActivityID(m_createActivityID);
              event = shift;
              initDuration = 15;
              break;
            }
            default: {
              CalendarEventAssignment calendar = new CalendarEvent();
              calendar.setActivityID(m_createActivityID);
              event = calendar;
              initDuration = 15;
            }
          }

          // A drag to the left grows the new item backwards from its start and a drag to the right
          // grows it forwards from its end; when one side grows, the other offset is reset to
          // zero.
          if (dragAmount < 0) {
            m_dragAmountStart = dragAmount;
            Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventStartInterval + m_dragAmountStart);
            Date validStart = EventChangeVerifier.checkNewStartTime(selectedEvent, newStart);
            if (newStart.equals(validStart) == false) {
              m_dragAmountStart =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validStart)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getStartTime());
            }

            // Example: a drag 3 columns to the left of a calendar event gives 3*5+15 = 30 minutes.
            toolTip = getTooltip(event, validStart, -m_dragAmountStart * 5 + initDuration, event.getActivityID());
          }
          else {
            m_dragAmountStart = 0;
          }

          if (dragAmount > 0) {
            m_dragAmountEnd = dragAmount;
            Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair.getRowID(), eventEndInterval + m_dragAmountEnd);
            Date validEnd = EventChangeVerifier.checkNewEndTime(selectedEvent, newEnd);
            if (newEnd.equals(validEnd) == false) {
              m_dragAmountEnd =
                  getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), validEnd)
                      - getIntervalFromRowIndexAndDate(rowEventIDPair.getRowID(), selectedEvent.getEndTime());
            }
            // The start is counted back from the allowed end, using the painted length in minutes
            // turned into milliseconds.
            Date validStart =
                new Date(validEnd.getTime() - ((((m_dragAmountEnd * 5) + initDuration) * 60 * 1000)));
            toolTip = getTooltip(event, validStart, m_dragAmountEnd * 5 + initDuration, event.getActivityID());
          }
          else {
            m_dragAmountEnd = 0;
          }
          break;
        }
        default: {
          m_dragAmountStart = 0;
          m_dragAmountEnd = 0;
          break;
        }
      }

      if (oldDragAmountStart != m_dragAmountStart || oldDragAmountEnd != m_dragAmountEnd) {
        Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();
        Iterator<RowEPOPair<TRowId>> itRowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs().iterator();
        while (itRowEPOPairs.hasNext()) {
          RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();
          LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair.getEPO();

          TRowId nextRowID = nextRowEPOPair.getRowID();
          int intervalsForRow = getIntervalsForRow(nextRowID);
          int rowIndex = lookupRowIndex(nextRowID);

          // Old and new positions are both offsets from the placement's own intervals, so the
          // union of the two covers every cell that may need repainting.
          int prevEventStartInterval = nextEPO.getStartInterval() + oldDragAmountStart;
          int prevEventEndInterval = nextEPO.getEndInterval() + oldDragAmountEnd;

          int newEventStartInterval = nextEPO.getStartInterval() + m_dragAmountStart;
          int newEventEndInterval = nextEPO.getEndInterval() + m_dragAmountEnd;

          // Refresh the range covering both the old and the new dragged position.
          int startInterval =
              Math.max(Math.min(prevEventStartInterval, newEventStartInterval) - 1, 0);
          int endInterval =
              Math.min(Math.max(prevEventEndInterval, newEventEndInterval), intervalsForRow);

          RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex, startInterval,
              endInterval);
        }

        refreshRowBorders(mapRowsToBeRefreshed);
      }
    }
    return toolTip;
  }


  private LayeredEventPlacementObj checkParentEPO(LayeredEventPlacementObj epo) {
    if (epo.getParent() != null) {
      // Selects the parent in the row stored in m_selectedRowIndex, which can still be -1, and
      // addEventToSelection ignores a row of -1.
      setSelection(m_selectedRowIndex, epo.getParent());
    }

    return epo.getParent() != null ? epo.getParent() : epo;
  }


  private boolean hasPrivilege(int typeDrag) {
    boolean hasPrivilege = true;
    // A paint drag needs the paint-to-create privilege, and the other drags need authorization for
    // the activity of the first selected event.
    if (typeDrag == 4) {
      if (m_cache.canPaintToCreate() == false) {
        hasPrivilege = false;
      }
    }
    else {
      RowEPOPair<TRowId> rowEventIDPair = m_selectedEventMap.getSelectedRowEPOPairs().iterator().next();
      LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
      Event selectedEvent = nextEPO.getEventObj();
      if (m_cache.isActivityAuthorized(selectedEvent.getActivityID()) == false) {
        hasPrivilege = false;
      }
    }
    return hasPrivilege;
  }


    /**
     * End an event drag/drop operation
     */
    @Override
    public void endDrag(int columnIndex) {
        // A creation drag (type 4) with neither an activity nor a leftover shift to create has
        // nothing to build, so the drag is dropped before the drag amounts are reset.
        if ((m_createActivityID == null) && (m_createShift == null) && (m_typeDrag == 4)) {
            return;
        }

        // Don't bother proceeding any further if the event start and end times didn't change
		if ((m_dragAmountStart == 0) &&
                (m_dragAmountEnd == 0) &&
                (!m_isEmptyCellSelected) &&
                ((m_typeDrag != 4) ||
                        (m_createEventType != 0) ||
                        (m_createShift == null))) {
            return;
        }

		Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

        // if there is a selection and user has the ability to move the events
        if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {
            switch (m_typeDrag) {
                case 1:
                    // Drag amounts count whole intervals, so the move is intervals times the
                    // interval length. For example, 3 intervals at the default 300000 ms is 900000
                    // ms, or 15 minutes.
                    long millisMoved = m_dragAmountStart * m_currentMillisInInterval;
                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    /*
						 * if we move events we need to check if leftover gap is created, leftover gap allowed?
						 */
                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireMoveEventsAction(millisMoved);
                    return;

                case 2:
                    Set<RowEPOPair<TRowId>> rowEPOPairs = m_selectedEventMap.getSelectedRowEPOPairs();
                    // Start and end resizing, as well as creation, act on one arbitrary element of
                    // the selection set. This relies on the selection holding a single event,
                    // which getTypeDragAllowed only grants for drag types 2 and 3.
                    RowEPOPair<TRowId> rowEventIDPair = rowEPOPairs.iterator().next();
                    LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) rowEventIDPair.getEPO();
                    Event selectedEvent = nextEPO.getEventObj();

                    millisMoved = m_dragAmountStart * m_currentMillisInInterval;

                    Date newDate = new Date(selectedEvent.getStartTime().getTime() + millisMoved);

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // Events of type 64 may not exceed 1440 minutes (24 hours). Moving the start
                    // earlier (a negative millisMoved) lengthens the event, hence the subtraction.
                    // The move is cancelled by setting it to 0 rather than returning, so the
                    // change action still fires with no movement.
                    if (selectedEvent.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT &&
                            ((selectedEvent.getDuration() - millisMoved / 60000L) > 1440L)) {
                        m_formManager.showMessage(m_formManager.getLocalizer().
                                i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "", 1, 40, 20);
                        millisMoved = 0;
                    }

                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireChangeStartEventsAction(millisMoved);
                    return;

                case 3:
                    Set<RowEPOPair<TRowId>> rowEPOPairs2 = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> rowEventIDPair2 = rowEPOPairs2.iterator().next();
                    LayeredEventPlacementObj nextEPO2 = (LayeredEventPlacementObj) rowEventIDPair2.getEPO();
                    Event selectedEvent2 = nextEPO2.getEventObj();

                    millisMoved = m_dragAmountEnd * m_currentMillisInInterval;

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // Moving the end later lengthens the event, hence the addition. The same 1440
                    // minute limit applies to type 64 events.
                    if (selectedEvent2.getEventType() == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT &&
                            ((selectedEvent2.getDuration() + millisMoved / 60000L) > 1440L)) {
                        m_formManager.showMessage(m_formManager.getLocalizer().
                                i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "", 1, 40, 20);
                        millisMoved = 0;
                    }

                    if (isShiftEventOverlapGap(millisMoved)) {
                        // leftover gap create not allow
                        millisMoved = 0; // not move, no event any change
                    }
                    fireChangeEndEventsAction(millisMoved);
                    return;

                case 4:
                    Set<RowEPOPair<TRowId>> rowEPOPairs3 = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> rowEventIDPair3 = rowEPOPairs3.iterator().next();

					// A phantom row cannot receive a calendar event of the requested type.
					// Returning here leaves the drag amounts and the selection unchanged.
					if (isCreateCalendarEventForPhantom(rowEventIDPair3.getRowID(), m_createEventType)) {
						return;
					}

                    LayeredEventPlacementObj nextEPO3 = (LayeredEventPlacementObj) rowEventIDPair3.getEPO();
                    Event selectedEvent3 = nextEPO3.getEventObj();

					// An empty cell carries only a placeholder event, so a default event is built
					// from its row, time, resources and start interval before the resize is
					// applied.
					if (isEmptyCellSelected()) {
						selectedEvent3 = getDefaultEventInstance(rowEventIDPair3.getRowID(), selectedEvent3.getStartTime(),
								selectedEvent3.getWorkResourceIDs(), nextEPO3.getStartInterval());
					}
                    int eventStartInterval = nextEPO3.getStartInterval();
                    int eventEndInterval = nextEPO3.getEndInterval();

                    if (m_dragAmountStart != 0) {
                        // drag the start time based on the start value
                        millisMoved = m_dragAmountStart * m_currentMillisInInterval;

                        // work out the new start date
                        Date newStart = getDateFromRowAndColumnIndices(rowEventIDPair3.getRowID(),
                                eventStartInterval + m_dragAmountStart);

                        // duration from the new start interval to the unchanged end interval
                        long durationInMillis =
                                ((eventEndInterval
                                        -
                                        (eventStartInterval + m_dragAmountStart)) *
                                        m_currentMillisInInterval);

                        // The cast to int truncates any partial minute.
                        int durationInMinutes = (int)(durationInMillis / 60000L);

                        // When a leftover shift is being created, a ShiftAssignment keeps its
                        // default start and duration on a start drag. The end-drag branch has no
                        // such exclusion.
                        if ((selectedEvent3 instanceof ShiftAssignment) && m_createShift == null) {
                            ((ShiftAssignment)selectedEvent3).setStartTime(newStart);
                            ((ShiftAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof ShiftEventAssignment) {
                            ((ShiftEventAssignment)selectedEvent3).setStartTime(newStart);
                            ((ShiftEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof CalendarEventAssignment) {
                            ((CalendarEventAssignment)selectedEvent3).setStartTime(newStart);
                            ((CalendarEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        }
                    } // end dragging start time
                    else if (m_dragAmountEnd != 0) {
                        // drag the end time based on the end value
                        millisMoved = m_dragAmountEnd * m_currentMillisInInterval;

                        // work out the new end date
                        Date newEnd = getDateFromRowAndColumnIndices(rowEventIDPair3.getRowID(),
                                eventEndInterval + m_dragAmountEnd);

                        // duration from the unchanged start time to the new end time
                        long durationInMillis = (newEnd.getTime() -
                                selectedEvent3.getStartTime().getTime());

                        int durationInMinutes = (int)(durationInMillis / 60000L);

                        if (selectedEvent3 instanceof ShiftAssignment) {
                            ((ShiftAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof ShiftEventAssignment) {
                            ((ShiftEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        } else if (selectedEvent3 instanceof CalendarEventAssignment) {
                            ((CalendarEventAssignment)selectedEvent3).setDuration(durationInMinutes);
                        }
                    }

                    // reset the drag amounts for the next calendarSelection of events
                    m_dragAmountStart = 0;
                    m_dragAmountEnd = 0;

                    // find selected row and EPOs to remove before bailing.
                    Set<RowEPOPair<TRowId>> selectedRowEPO = m_selectedEventMap.getSelectedRowEPOPairs();
                    RowEPOPair<TRowId> pair = null;
                    Iterator<RowEPOPair<TRowId>> i = selectedRowEPO.iterator();
                    while (i.hasNext()) {
                        pair = (i.next());
                        m_selectedEventMap.removeEPOFromRow(pair.getRowID(), pair.getEPO(), mapRowsToBeRefreshed, this);
                    }

                    // A shift event that would create a leftover gap is discarded here without
                    // firing any selection or create notification.
                    if (selectedEvent3 instanceof ShiftEventAssignment &&
                            isShiftEventOverlapGap((ShiftEventAssignment)selectedEvent3,
                                    0L)) {
                        return;
                    }

                    fireEventSelectionChanged();
                    fireCreateEventsAction(selectedEvent3);
                    return;
            }
        }

        // reset the drag amounts for the next calendarSelection of events
        m_dragAmountStart = 0;
        m_dragAmountEnd = 0;

        // ensure that the selected persons get events refreshed from cache at
        // the end of this mouse drag
        if (m_selectedEventMap.hasSelection() && hasPrivilege(m_typeDrag)) {
            // user selection has been made, get them rebuilt
            // (in case a drag has left them in a state of flux)
            Iterator<TRowId> itRowIDs =
                m_selectedEventMap.getSelectedRowIDs().iterator();
            while (itRowIDs.hasNext()) {
                TRowId rowID = itRowIDs.next();
                int intervalsForRow = getIntervalsForRow(rowID);

                int rowIndex = lookupRowIndex(rowID);

                // We need to refresh the most up-to-date events from
                // the other tables, and add them to the selection
                try {
                    placeEventsForRow(rowID,
                        getEventPlacements(rowID));
                } catch (Exception e) {
                    logException(e);
                }

                populateRowData(rowIndex);

                RowRefreshData.addSelectionToRowRefreshMap(
                    mapRowsToBeRefreshed, rowIndex, 0,
                    intervalsForRow);
            }

            refreshRowBorders(mapRowsToBeRefreshed);
        }
    }


    /**
     * Cancel an event drag/drop operation.
     */
    @Override
    public void cancelDrag() {
        // The old drag amounts must be captured before the reset, so that the refresh area covers
        // both where the drag had moved the event and where it returns to.
        int oldDragAmountStart = m_dragAmountStart;
        int oldDragAmountEnd = m_dragAmountEnd;
        m_dragAmountStart = 0;
        m_dragAmountEnd = 0;

        if (m_selectedEventMap.hasSelection()) {
            Iterator<RowEPOPair<TRowId>> itRowEPOPairs =
                m_selectedEventMap.getSelectedRowEPOPairs().iterator();
            Map<Integer, RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer, RowRefreshData>();

            while (itRowEPOPairs.hasNext()) {
                RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();

                LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj) nextRowEPOPair.getEPO();

                int rowIndex = lookupRowIndex(nextRowEPOPair.getRowID());

                // find the area that needs to be refreshed
                int prevEventStartInterval =
                    nextEPO.getStartInterval() + oldDragAmountStart;
                int prevEventEndInterval =
                    nextEPO.getEndInterval() + oldDragAmountEnd;

                int newEventStartInterval =
                    nextEPO.getStartInterval() + m_dragAmountStart;
                int newEventEndInterval =
                    nextEPO.getEndInterval() + m_dragAmountEnd;

                // put up a border from the cell before the selection
                int startInterval =
                    Math.min(prevEventStartInterval, newEventStartInterval) -
                    1;
                // put a border to the end of the persistent selection cell
                int endInterval =
                    Math.max(prevEventEndInterval, newEventEndInterval);

                RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed,
                    rowIndex, startInterval, endInterval);
            }

            refreshRowBorders(mapRowsToBeRefreshed);
        }
    }


    /**
     * Special refresh; a parameter gives control over whether or not a table change event is to be fired.
     */
    protected void refreshBorders(int rowIndex,
            int startInterval,
            int endInterval,
            boolean shouldFireTableChanged) {
        // Borders are always recalculated. Firing the change event is optional so that callers can
        // repaint once for many rows.
        calculateRowBorders(rowIndex, startInterval, endInterval);

        if (shouldFireTableChanged) {
            // fire update on model to inform the table to repaint
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex));
        }
    }


    /**
     * Determines the type of drag allowed in the passed-in cell
     *
     * @return the type of drag (4 for creation, 1 for entire event, 2 for start of event,
     *         3 for end of event, 0 for none)
     */
    public int getTypeDragAllowed(TRowId rowID,
            int columnIndex,
            Rectangle cellRect,
            int x,
            int y) {
        // In edit mode 1, any selection of a non-empty cell permits a creation drag, before any
        // other check is made.
        if (m_editMode == 1) {
            if (m_selectedEventMap.hasSelection() && !isEmptyCellSelected()) {
                return 4;
            }
        }

        // no drag allowed if there is no current selection, or if there is no EPO in the current selection for the current work resource
        if (!m_selectedEventMap.hasSelection() ||
                (m_selectedEventMap.getEPOsForRow(rowID) == null) ||
                (m_selectedEventMap.getEPOsForRow(rowID).size() == 0)) {
            return 0;
        }

        // selections holding non-campaign shift assignments cannot be dragged
        if (com.obritix.web.fs.swing.calendar.event.EventUtils.collectionHasNonCampaignShiftAssignments(
                getSelectedEvents(), m_cache)) {
            return 0;
        }

        int rowIndex = lookupRowIndex(rowID);
        // View columns are relative to the visible time period, so the offset converts them to
        // absolute interval indices. The right-click date lookup below does the same.
        int realColumnIndex = columnIndex + m_currentTimePeriodOffset;

        EventRowData<TRowId> rowData = getRowData(rowIndex);

        EventCell mouseCell = rowData.getCellContents(realColumnIndex);

        int mouseLevel = mouseCell.getLevel(cellRect, x, y);
        LayeredEventPlacementObj epoUnderMouse = findEventUnderMouse(rowID, realColumnIndex, mouseLevel);

        if (epoUnderMouse == null) {
            return 0;
        }

		// only an OT event or an EPO that is already in the current selection can be dragged
		if (!m_cache.isOT(epoUnderMouse.getEventObj()) && !m_selectedEventMap.isSelected(rowID, epoUnderMouse)) {
			return 0;
		}

		// These start values make checkX1 greater than checkX2, so the range test below always
		// fails unless one of the four boundary branches has set them.
		int checkX1 = -1;
		int checkX2 = -2;
		boolean overStart = false;

		int numEventsSelected = m_selectedEventMap.getSelectedRowEPOPairs().size();
		// represents the duration of the event
		int startColumnIndex = epoUnderMouse.getStartInterval();
		int endColumnIndex = epoUnderMouse.getEndInterval();

		// Boundary resizing is only offered for a single selected event. Multi-event selections
		// can only be moved as a whole.
		if (numEventsSelected == 1) {
			// single event is selected & mouse is directly over one of the selection endpoints
			// special processing to give us one pixel accuracy.

			// start of event
			if (realColumnIndex == startColumnIndex) {
				checkX1 = cellRect.x - 1;
				checkX2 = cellRect.x + 1;
				overStart = true;
			} else if (realColumnIndex == (startColumnIndex - 1)) {
				// similar, but testing against the end of a cell that is
				// left-adjacent to a selected endpoint
				checkX1 = cellRect.x + cellRect.width - 1;
				checkX2 = cellRect.x + cellRect.width + 1;
				overStart = true;
			} else if (realColumnIndex == endColumnIndex) {
				// special case where the mouse isn't perfectly pixel aligned
				// but is instead in the range of one pixel left or right of the event boundary
				// if the mouse is not in this range, we just don't allow moving the event boundary
				// (e.g. mouse is hovering in middle of cell will not be far enough left or right of
				//  the boundary to be able to drag the boundary. mouse needs to be one pixel left or right of
				//  the boundary in order to allow the boundary to be dragged)
				checkX1 = cellRect.x - 1;
				checkX2 = cellRect.x + 1;
				overStart = false;
			} else if (realColumnIndex == (endColumnIndex - 1)) {
				// similar, but testing against the end of the second-from-last
				// cell that is underneath the selection
				// (bounds-check)
				checkX1 = cellRect.x + cellRect.width - 2;
				checkX2 = cellRect.x + cellRect.width;
				overStart = false;
			}

			if ((x >= checkX1) && (x <= checkX2)) {
				// if user directly hovers over start time, return "drag start time"
				if (overStart) {
					return 2;
				} else {
					// otherwise is over end time, return "drag end time"
					return 3;
				}
			} else if ((realColumnIndex >= startColumnIndex) &&
					(realColumnIndex < endColumnIndex)) {
				// only move the event if it is a single event selection and the click is in between the start and end cells
				return 1;
			} else {
				return 0;
			}
		} else if ((realColumnIndex >= startColumnIndex) &&
				(realColumnIndex < endColumnIndex)) {
			// multiple events are selected, and a single event may or may not be present
			// at point of mouseover. Just allow user to drag the whole set.
			if (selectionHasNonExceptionTemplateEvent()) {
				// Can't move event with non-exception template in it -
				// Instead provide facility to change exceptions
				return 0;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
    }


	/**
	 * If there are any events in selection that are templates, (i.e. *not*
	 * exceptions), return true.
	 */
	private boolean selectionHasNonExceptionTemplateEvent() {
		Set<RowEPOPair<TRowId>> selectedRowEventIDPairs =
			m_selectedEventMap.getSelectedRowEPOPairs();
		Iterator<RowEPOPair<TRowId>> itRowEPOPairs =
			selectedRowEventIDPairs.iterator();
		while (itRowEPOPairs.hasNext()) {
			RowEPOPair<TRowId> nextRowEPOPair = itRowEPOPairs.next();
			Event event =
				((LayeredEventPlacementObj)nextRowEPOPair.getEPO()).getEventObj();

			// The parent ID marks a calendar event as coming from a template. An event with a
			// parent that is not an exception is still tied to that template.
			if ((event instanceof CalendarEventAssignment) &&
					(event.getParentID() != null) &&
					(!((CalendarEventAssignment)event).isException())) {
				return true;
			}
		}

		return false;
	}


    @Override
    public void setRightClickLocation(int rowIndex, int columnIndex) {
        m_lastRightClickRowIndex = rowIndex;
        // The column is rounded down to a multiple of 3. For example, column 7 becomes 6.
        int rem = columnIndex % 3;
        m_lastRightClickColumnIndex = columnIndex - rem;
    }


    @Override
    public ID getRightClickWorkResourceID() {
        // -1 means no right click has been recorded yet.
        if (m_lastRightClickRowIndex == -1) {
            return null;
        }
        TRowId rowID = lookupRowID(m_lastRightClickRowIndex);
        if (rowID == null) {
            return null;
        }

        return getWorkResourceID(rowID);
    }


    @Override
    public Date getRightClickDate() {
        // The stored column is already rounded down to a multiple of 3, so this returns the date
        // at the start of that group of three.
        return getRightClickDateUnderMouse(m_lastRightClickColumnIndex);
    }


    /**
     * True date of cell under right-click location.
     */
    public Date getRightClickDateUnderMouse(int columnIndex) {
        TRowId rowID = lookupRowID(m_lastRightClickRowIndex);
        if (rowID == null) {
            return null;
        }
        int realColumnIndex = columnIndex + m_currentTimePeriodOffset;

        return getDateFromRowAndColumnIndices(rowID, realColumnIndex);
    }

	
	/** Events: for each change we:
	 *   1. Collect the affected rows (for a move, this might be 2 ranges - old and new dates).
	 *   2. Update all affected placed rows and restore the selection.
	 */
	@Override
	public void eventsChanged(Collection<EventChange> collectionEventChanges)
	{
		// A null batch is ignored. An empty batch still goes through the repaint and
		// selection-change steps.
		if (collectionEventChanges == null)
		{
			return;
		}

		Iterator<EventChange> itEventChanges = collectionEventChanges.iterator();
		HashSet<TRowId> setRowsToRecalculate = new HashSet<TRowId>();
		Map<Integer,RowRefreshData> mapRowsToBeRefreshed = new HashMap<Integer,RowRefreshData>();
		Map<TRowId,Set<Event>> mapRowsAndEventsToBeAddedBackToSelection = new HashMap<TRowId, Set<Event>>();
		
		while (itEventChanges.hasNext())
		{
			EventChange nextChange = itEventChanges.next();			
			Event nextEvent = nextChange.getEvent();
			CalendarEventTemplate nextTemplate = nextChange.getTemplate();
			
			List<TRowId> listRowForEvent = new ArrayList<TRowId>();
			
			Date startUpdateDate,endUpdateDate,origStart,origEnd;
			if (nextEvent!=null) {
				Date newStart = nextChange.getNewStart();
				Date initStart = nextChange.getOrigStart();
				// Refresh the union of the old and new spans. For example, a move from 09:00–10:00
				// to 11:00–12:00 updates 09:00–12:00, so both the vacated rows and the newly
				// occupied rows are repainted.
				startUpdateDate = newStart.before(initStart) ? newStart : initStart;
				Date newEnd = nextChange.getNewEnd();
				Date initEnd = nextChange.getOrigEnd();
				endUpdateDate = newEnd.after(initEnd) ? newEnd : initEnd;
				origStart = initStart;
				origEnd = initEnd;
			}
			else {
				// A template change without a concrete event has no dates of its own, so the whole
				// loaded range from m_startDate to m_endDate is treated as affected.
				startUpdateDate = m_startDate;
				endUpdateDate = m_endDate;
				origStart = m_startDate;
				origEnd = m_endDate;
			}
			
			// Get all work resources that are affected by this update.
			Iterator<ID> itEventAttendees = null;
			if (nextEvent != null)
			{
				itEventAttendees = nextEvent.getWorkResourceIDs().iterator();				
			}
			else if (nextTemplate != null)
			{
				// For a template, the affected rows are those of every work resource that any
				// instance of the template touches.
				Collection<ID> touchedAttendees = m_cache.getEventModel().
							getAllWorkResourceIDsFromEventTemplate(nextTemplate);

				itEventAttendees = touchedAttendees.iterator();
			}
			
			// For a move, refresh both new and old.
			if (itEventAttendees != null)
			{
				while (itEventAttendees.hasNext())
				{
					ID nextAttendeeID = itEventAttendees.next();
	
					// The update range is added first and then the original range, so the same row
					// ID can appear twice in listRowForEvent. The set of rows to recalculate does
					// not hold duplicates.
					addRowsToUPdateForEventDates(nextAttendeeID, startUpdateDate, endUpdateDate, setRowsToRecalculate, listRowForEvent);					
					addRowsToUPdateForEventDates(nextAttendeeID, origStart, origEnd, setRowsToRecalculate, listRowForEvent);					
				}
			}
			
			ArrayList<LayeredEventPlacementObj> colEPOs = new ArrayList<LayeredEventPlacementObj>();
			
			switch (nextChange.getType())
			{
			// Type 3 removes placements. The events are not reselected afterwards, unlike in the
			// default branch.
			case EventChange.EVENT_DELETED:
				{
					// Removal: drop the placements and their selection from every affected row
					Iterator<TRowId> itRowsForDelete = listRowForEvent.iterator();
					
					while (itRowsForDelete.hasNext())
					{
						TRowId rowID = itRowsForDelete.next();
						List<LayeredEventPlacementObj> listEvents = getEventPlacements(rowID);
						
						// event is shift assign
						if (nextEvent instanceof ShiftAssignment)
						{
							ShiftAssignment sa = (ShiftAssignment) nextEvent;
								
							Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
							
							while (itSEAs.hasNext())
							{
								ShiftEventAssignment nextSEA = itSEAs.next();
								LayeredEventPlacementObj nextEPO = lookupEPO(rowID, nextSEA);
							
								if (nextEPO != null)
								{
									// The row may have no placements.
									if (listEvents != null)
									{
										listEvents.remove(nextEPO);
									}
								}
							}
						}							
						
						LayeredEventPlacementObj nextEPO = null;
						colEPOs.clear();
						
						if (nextEvent != null)
						{
							colEPOs.add(lookupEPO(rowID, nextEvent));
						}
						else
						{
							colEPOs.addAll(lookupEPO(rowID, nextTemplate));
						}
						
						
						if (!colEPOs.isEmpty())
						{
							Iterator<LayeredEventPlacementObj>i = colEPOs.iterator();
							while(i.hasNext())
							{
								nextEPO = i.next();		
								
								if (nextEPO != null)
								{
									// The row may have no placements.
									if (listEvents != null)
									{
										listEvents.remove(nextEPO);
									}
									
									// Each removed placement also leaves the selection, and
									// listeners are told at once.
									m_selectedEventMap.removeEPOFromRow(rowID, nextEPO, mapRowsToBeRefreshed, this);
									fireEventSelectionChanged();
								}
							}
						}
						
						// The edited list is written back even when it is null.
						setEventPlacements(rowID, listEvents);
					}
					
					break;
				}
			// Type 6 changes nothing in placements or selection, but its rows are still
			// recalculated and repainted below.
			case EventChange.TEMPLATE_CREATED:
				{
					// nothing to do
					break;
				}
			default:
				{
					// Remove from the selection and remember the events to select again later
					Iterator<TRowId> itRowsForRemoval = listRowForEvent.iterator();
					
					while (itRowsForRemoval.hasNext())
					{
						TRowId nextRowIDForRemoval = itRowsForRemoval.next();
						
						LayeredEventPlacementObj nextEPO = null;
						colEPOs.clear();
						
						if (nextEvent != null)
						{
							colEPOs.add(lookupEPO(nextRowIDForRemoval, nextEvent));
						}
						else
						{
							colEPOs.addAll(lookupEPO(nextRowIDForRemoval, nextTemplate));
						}						
						
						if (!colEPOs.isEmpty())
						{
							Iterator<LayeredEventPlacementObj>i = colEPOs.iterator();
							while(i.hasNext())
							{
								m_selectedEventMap.removeEPOFromRow(nextRowIDForRemoval, i.next(), mapRowsToBeRefreshed, this);
							}
						}		
						
						// event is shift assign
						if (nextEvent instanceof ShiftAssignment)
						{
							ShiftAssignment sa = (ShiftAssignment) nextEvent;
									
							Iterator<ShiftEventAssignment> itSEAs = sa.getChildren().iterator();
							
							while (itSEAs.hasNext())
							{
								ShiftEventAssignment nextSEA = itSEAs.next();
								LayeredEventPlacementObj nextSEAEPO = lookupEPO(nextRowIDForRemoval, nextSEA);
							
								if (nextSEAEPO != null)
								{
									m_selectedEventMap.removeEPOFromRow
										(nextRowIDForRemoval, nextSEAEPO, mapRowsToBeRefreshed, this);
								}
							}
						}						
						// Hold the event to select it again at the end!
						Set<Event>setRowEvents = mapRowsAndEventsToBeAddedBackToSelection.get(nextRowIDForRemoval);
						
						if (setRowEvents == null)
						{
							setRowEvents = new HashSet<Event>();
						}
						
						if (nextEvent != null)
						{
							setRowEvents.add(nextEvent);
						}
						else if (nextEPO != null)
						{
							setRowEvents.add(nextEPO.getEventObj());
						}
						
						mapRowsAndEventsToBeAddedBackToSelection.put(nextRowIDForRemoval, setRowEvents);
					}					
					
					// The whole selection is cleared, not only the affected rows. Only the events
					// remembered above come back.
					clearSelectedEvents(mapRowsToBeRefreshed);
					break;
				}
			}			
		}
		
		// Update the placements of all the rows that were touched.
		updateEventPlacements(setRowsToRecalculate);
		
		// Place all affected rows and add to row refresh list (for repainting).
		for (TRowId rowID : setRowsToRecalculate)
		{
			// The index is looked up before placement, and an unknown ID is only logged. That row
			// is still placed but is not repainted.
			int rowIndex = lookupRowIndex(rowID);
			
			try
			{
				// A failure while placing one row is logged so that the remaining rows are still
				// placed and repainted.
				placeEventsForRow(rowID, getEventPlacements(rowID));
			}
			catch (Exception e)
			{
				logException(e);
			}
			
			if (rowIndex == -1)
			{
				System.out.println("Unrecognized row id:" + rowID);
			}
			else
			{
				populateRowData(rowIndex);
				int intervalsForRow = getIntervalsForRow(rowID);
				// The whole row, from interval 0 to its last interval, is marked for repaint.
				RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed, rowIndex, 0, intervalsForRow);
			}
		}
		
		// now place back events
		Iterator<TRowId>itKeys = mapRowsAndEventsToBeAddedBackToSelection.keySet().iterator();
		
		while (itKeys.hasNext())
		{
			TRowId nextRow = itKeys.next();
			Set<Event> nextSetEvents = mapRowsAndEventsToBeAddedBackToSelection.get(nextRow);
			
			Iterator<Event> itEvents = nextSetEvents.iterator();
			
			while (itEvents.hasNext())
			{
				Event nextEvent = itEvents.next();
								
				// Select the event again at its new placement.
				LayeredEventPlacementObj nextEPO = lookupEPO(nextRow, nextEvent);
				
				if (nextEPO != null)
				{					
					m_selectedEventMap.addEventToRow(nextRow, nextEPO, mapRowsToBeRefreshed, this);			
				}	
			}
		}
		
		// Borders are refreshed once, covering every row collected during removal, placement and
		// reselection.
		refreshRowBorders(mapRowsToBeRefreshed);
		fireEventSelectionChanged();
	}


	private void addRowsToUPdateForEventDates(ID nextAttendeeID,
			Date startUpdateDate, Date endUpdateDate,
			Set<TRowId>setRowsToRecalculate,
			List<TRowId>listRowForEvent)
	{
		// A date outside the loaded rows gives a negative index. It is clamped to the first row if
		// it is before m_startDate, and to the last row otherwise, so a change that runs past the
		// view still covers its visible part.
		TRowId rowIDStart = getRowID(nextAttendeeID, startUpdateDate);
		int rowIndexStart = lookupRowIndex(rowIDStart);
		
		if(rowIndexStart<0) {
			if(startUpdateDate.before(m_startDate)) {
				rowIndexStart = 0;
			}
			else {
				rowIndexStart = getRowDataCount() - 1;
			}
		}
		
		TRowId rowIDEnd = getRowID(nextAttendeeID, endUpdateDate);
		int rowIndexEnd = lookupRowIndex(rowIDEnd);
		
		if(rowIndexEnd<0) {
			// An end equal to m_endDate counts as past the view and clamps to the last row.
			if(endUpdateDate.after(m_endDate) || endUpdateDate.equals(m_endDate)) {
				rowIndexEnd = getRowDataCount() - 1;
			}
			else {
				rowIndexEnd = 0;
			}
		}				

		// add all rows between two dates			
		if (rowIDStart != null || rowIDEnd != null)
		{
			for (int i=rowIndexStart;i<=rowIndexEnd;i++)
			{
				TRowId nextRowID = lookupRowID(i);
				
				if (nextRowID != null)
				{
					setRowsToRecalculate.add(nextRowID);
				}
				
				// A null row ID is still added to the list, so callers must accept null entries.
				// Only non-null IDs go into the set of rows to recalculate.
				listRowForEvent.add(nextRowID);
			}
		}
	}

	

	/*
	 * Move events
	 */
	public void fireMoveEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to move one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			// A template instance can only be moved alone. If the selection holds several events,
			// an error is shown and nothing is moved.
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"FS_CAL_ERR_CANT_MOVE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{
				// We know we are moving a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment specialEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				// Only the start shifts; the duration in minutes stays the same.
				Date newStart = new Date(specialEvent.getStartTime().getTime() + millisToMove);					
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport,
							specialEvent,
							newStart,
							specialEvent.getDuration());
				
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else 
        {  
        	// We've got a list of non-template events. Move them by the given offset;
        	// a single OT or OT gap chunk moves its whole parent shift.
        	
        	int numEventsSelected = arrayEventsToBeMoved.size();
            
            // A single OT or OT gap piece cannot move by itself. The selection is swapped for its
            // parent shift, so the whole shift moves by millisToMove.
            if (numEventsSelected == 1) {
                    Event event = arrayEventsToBeMoved.get(0);
                    
                    // check OT or OT gap
                    if (event instanceof ShiftEventAssignment) {
                            ShiftEventAssignment shiftEvent = (ShiftEventAssignment) event;
                            
                            if (m_cache.isOTGap(shiftEvent) || m_cache.isOT(shiftEvent)) {
                                    arrayEventsToBeMoved.clear();
                                    arrayEventsToBeMoved.add(shiftEvent.getParent());
                            }
                    }
            }
        	
			MoveEventsCommand moveAction =
				new MoveEventsCommand(m_commandFactorySupport, 
										arrayEventsToBeMoved,
										millisToMove);
				fireActionRequested(moveAction);
        }		
	}

	
	
	private boolean isShiftEventOverlapGap(ShiftEventAssignment shiftEvent, long millisToMove) {
		boolean isShiftEventOverlapGap = false;
		Date newStart = new Date(shiftEvent.getStartTime().getTime() + millisToMove);					
		Date newEnd = new Date(shiftEvent.getEndTime().getTime() + millisToMove);	
		Collection<ShiftEventAssignment> shiftEvents = shiftEvent.getParent().getChildren();
		
		for(Iterator<ShiftEventAssignment> i = shiftEvents.iterator(); i.hasNext();) {
			ShiftEventAssignment sEvent = i.next();
			// Two ranges overlap when each starts before the other ends. Ranges that only touch at
			// an edge do not count.
			if(m_cache.isOTGap(sEvent) && sEvent.getStartTime().before(newEnd) && sEvent.getEndTime().after(newStart)) {
				isShiftEventOverlapGap = true;
				break;
			}
		}
		
		// When an overlap is found, the message is shown here, so callers only need the returned
		// flag.
		if(isShiftEventOverlapGap) {
			m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_SHIFT_EVENT_OVERLAP_GAP"), "", 
				JOptionPane.INFORMATION_MESSAGE, 40, 20);
		}
		return isShiftEventOverlapGap;
	}


	private boolean isShiftEventOverlapGap(long millisToMove) {
		boolean isShiftEventOverlapGap = false;
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		int numEventsSelected = arrayEventsToBeMoved.size();
		
		// Only a single selected ShiftEventAssignment is checked. Any other selection returns
		// false.
		if (numEventsSelected == 1) {
			Event event = arrayEventsToBeMoved.get(0);
			
			if (event instanceof ShiftEventAssignment) {
				ShiftEventAssignment shiftEvent =
					(ShiftEventAssignment) event;				
				isShiftEventOverlapGap = isShiftEventOverlapGap(shiftEvent, millisToMove);
			}
		}
		return isShiftEventOverlapGap;
	}

	
	
	/*
	 * Change start of events
	 */    
	public void fireChangeStartEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to change one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"FS_CAL_ERR_CANT_CHANGE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{	
				// We know we are changing a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment oneEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				Date newStart = new Date(oneEvent.getStartTime().getTime() + millisToMove);
				// Moving the start later shortens the event by the same number of minutes, so the
				// end stays put. For example, +1,800,000 ms gives a start 30 minutes later and a
				// duration 30 minutes shorter. Millisecond values are rounded to the nearest whole
				// minute.
				int newDuration = oneEvent.getDuration() - Math.round(millisToMove / 60000.0f);
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport, 
							oneEvent, 
							newStart,
							newDuration);
										
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else
        {     
			// Edit one or more regular events at the same time.                    
			ChangeStartEventsCommand changeStartAction = 
				new ChangeStartEventsCommand(m_commandFactorySupport, 
						arrayEventsToBeMoved, millisToMove);
			
			fireActionRequested(changeStartAction);
        }
	}

	
    /* 
     * Change end of events
     */
	public void fireChangeEndEventsAction(long millisToMove)
	{
		List<Event> arrayEventsToBeMoved = getArrayListOfSelectedEvents();
			
		// Are we trying to change one or more templates? 
		if (selectionHasNonExceptionTemplateEvent())
		{
			int numEventsSelected = arrayEventsToBeMoved.size();
			
			if (numEventsSelected > 1)
			{
				m_formManager.showError(m_formManager.getLocalizer()
						.i18n("com.obritix.web.fs.l10n.FsWebBundle", 
								"FS_CAL_ERR_CANT_CHANGE_TEMPLATE_EVENT_IN_MULTI_EVENT_ACTION"));
				
				return;
			}
			else
			{
				// We know we are changing a template here. Create an undoable edit event for
				// a template move/modify.
				CalendarEventAssignment oneEvent = 
					(CalendarEventAssignment)arrayEventsToBeMoved.get(0);
				
				// Only the end changes, so the start is passed unchanged. For example, +900,000 ms
				// adds 15 minutes to the duration, and −900,000 ms removes 15.
				int newDuration = oneEvent.getDuration() + Math.round(millisToMove / 60000.0f);
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = 
					new UpdateTemplateInstanceCommand(m_commandFactorySupport, 
							oneEvent, 
							oneEvent.getStartTime(),
							newDuration);
							
				fireActionRequested(moveTemplateInstanceCommand);
			}
		}
		else
        {     
			// Edit one or more regular events at the same time.                    
			ChangeEndEventsCommand changeEndAction = 
				new ChangeEndEventsCommand(m_commandFactorySupport, 
						arrayEventsToBeMoved, millisToMove);
						
			fireActionRequested(changeEndAction);										
        }
	}

	
	// Leaves edit mode 2 and returns to mode 0.
	protected void updateEditMode() {
		// Only mode 2 is reset. Any other mode is left as it is, and no change event is fired.
		if(m_editMode == 2) {
			m_editMode = 0;
			m_commandFactorySupport.fireEditModeChanged(m_editMode);
		}
	}


    public void fireCreateEventsAction(Event eventToBeCreated) {
        ChangeEventsCommand changeEventsCommand = null;

        if (eventToBeCreated == null) {
            return;
        }

        if (eventToBeCreated instanceof ShiftAssignment) {
            final ShiftAssignment shiftAssignment = (ShiftAssignment) eventToBeCreated;

            // Only the first work resource is passed to the command; an empty ID collection throws
            // NoSuchElementException here.
            ID workResourceID = shiftAssignment.getWorkResourceIDs()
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
            return new ArrayList<Event>(
                    setSelectedEvents);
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
        // Until getRowHeaderModel has been called there is no row header model to notify.
        if (m_rowHeaderModel != null) {
            m_rowHeaderModel.refireTableChange(tme);
        }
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
