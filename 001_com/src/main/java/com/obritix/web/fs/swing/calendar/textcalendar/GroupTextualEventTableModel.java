package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.core.swing.ui.eventtextcell.Clickable;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.CalendarSwingUtil;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.ConflictModel;
import com.obritix.web.fs.swing.calendar.cache.ConflictUpdateEvent;
import com.obritix.web.fs.swing.calendar.cache.IConflictUpdateListener;
import com.obritix.web.fs.swing.calendar.cache.ViewingPeriod;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.supportdialog.WorkResourceConflictsPopup;
import com.obritix.web.fs.swing.calendar.supportdialog.WorkResourceSchedulePopup;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.ClickableStringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.BasicCellSeries;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to display a table model where rows are employees, columns are events, and there is only one day available at a time. This class implements IConflictUpdateListener so that as the
 * conflicts are updated, they can be shown in the employee column cell.
 * 
 */
public class GroupTextualEventTableModel extends EditableTextualEventTableModel implements IConflictUpdateListener, IDisposable {
    private final Object m_rowGroupDataLock = new Object();
    
    @GuardedBy("m_rowGroupDataLock")
    // stores the identifier of the particular row group (ie, ID of an employee) for each row.
    private ArrayList<ID> m_rowGroupIDs;

    @GuardedBy("m_rowGroupDataLock")
    private ArrayList<String> m_rowGroupNames; // stores a display name for each Row (Row Group) ie employee name

    @GuardedBy("m_rowGroupDataLock")
    // Matrix of row groups x days
    private EventTextRowData[][] m_rowGroupData;

    protected int m_totalDays;

    private final ConflictModel m_conflictModel;

    /**
     * Identifier of the current viewing mode (week, or multi-day). To be set using layoutmanager.
     */
    protected int m_currentViewMode = -1;

    /**
     * Constructs the table model
     * 
     * @param commandFactorySupport
     */
    public static GroupTextualEventTableModel createInstance(final CommandFactorySupport commandFactorySupport) {
        final GroupTextualEventTableModel model = new GroupTextualEventTableModel(commandFactorySupport);
        // Schedules are parsed after construction has finished, so the conflict listener and the
        // fields are already set up.
        model.parseSchedules();
        return model;
    }

    protected GroupTextualEventTableModel(final CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
        m_conflictModel = m_cache.getConflictModel();
        // listen to conflicts so that as they get update, the table will be
        // redrawn.
        m_conflictModel.addConflictUpdateListener(this);
    }
    public void dispose() {
        m_conflictModel.removeConflictUpdateListener(this);
    }
    

    public boolean conflictsUpdated(final ConflictUpdateEvent event, ViewingPeriod viewingPeriod) {
        for (Iterator<ID> iter = event.getEmployeeIDs().iterator(); iter.hasNext();) {
        	// The viewing period is checked before each row. Once the period is no longer current,
        	// the rest of the IDs are skipped and false is returned, so stale results are never
        	// drawn.
        	if (!m_conflictModel.isCurrentViewingPeriod(viewingPeriod)) {
        		// stop updating since we are no longer using results.
        		return false; 
        	}
            updateRow(iter.next());
        }
    	return true;
    }

    protected void doPreSetupForParseSchedules() {
        super.doPreSetupForParseSchedules();
        // Conflicts are refreshed for the employees on the current page before the schedules are
        // parsed.
        m_conflictModel.refreshConflictsForEmployees(m_cache.getCurrentViewPageEmployeeIDs());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableModel#updateSchedule(java.util.Date, java.util.Date)
     */
    public void updateSchedule(Date startDate, Date endDate) {
        m_selectedDay = m_cache.getViewingDayIndex();
        m_startDate = startDate;
        m_endDate = endDate;
        setAgentsToShow(m_cache.getCurrentViewPageEmployeeIDs());
    }

    /**
     * @see com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableModel#getEventsForRowGroup(int,
     *      java.util.Map)
     */
    protected Collection<Event> getEventsForRowGroup(final int rowGroupIndex, Map<ID, Collection<Event>> allEventsFromCache) {
        return allEventsFromCache.get(getRowGroupID(rowGroupIndex));
    }

    protected Object getRowGroupID(final int rowGroupIndex) {
        synchronized(m_rowGroupDataLock) {
            if ((rowGroupIndex >= 0) && (rowGroupIndex < m_rowGroupIDs.size())) {
                return m_rowGroupIDs.get(rowGroupIndex);
            } else {
                return null;
            }
        }
    }

    protected ID getWorkResourceIDFromRowGroupIndex(final int rowGroupIndex) {
        return (ID)getRowGroupID(rowGroupIndex);
    }

    protected void setupRowGroups() {
        setupTimePeriod();
        
        synchronized(m_rowGroupDataLock) {
            if (m_rowGroupIDs == null) {
                // initialize these matrices
                m_rowGroupIDs = new ArrayList<ID>(m_numRowGroups);
                m_rowGroupNames = new ArrayList<String>(m_numRowGroups);
            }
            // The day matrix is reallocated every time, dropping all earlier row data, while the
            // ID and name lists are created only once.
            m_rowGroupData = new EventTextRowData[m_numRowGroups][m_totalDays];
        }
    }

    protected void setupTimePeriod() {
        m_startDate = m_cache.getViewingStartDate();
        m_endDate = m_cache.getViewingEndDate();
        List<Pair<Date,Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
        // The day count comes from the campaign date pairs, not from the span between the start
        // and end dates.
        m_totalDays = datePairsForCampaign.size();
    }

    /**
     * Responsible for returning the appropriate EventTextRowData for the specific chosen row. Should only be used when in viewing a single day at a time, not for WeekMode
     * 
     * @param rowGroupIndex
     *            The index of the row group
     * @return the row data of the row group for the selected day, or null if the selected day is out of range.
     */
    protected EventTextRowData getRowGroupData(final int rowGroupIndex) {
        synchronized(m_rowGroupDataLock) {
            // Rows are indexed by selected day. If the selected day is outside this row's day
            // count, null is returned.
            if (m_selectedDay >= 0 && m_selectedDay < m_rowGroupData[rowGroupIndex].length) {
                return m_rowGroupData[rowGroupIndex][m_selectedDay];
            } else {
                // Out of bounds, shouldn't happen
                return null;
            }
        }
    }

    protected EventTextRowData getRowGroupData(final int rowGroupIndex, final int dayIndex) {
        synchronized(m_rowGroupDataLock) {
            // With no view mode set yet, dayIndex is ignored and the selected day is returned.
            // Bounds are not checked on this path.
            if (m_currentViewMode == -1) {
                return m_rowGroupData[rowGroupIndex][m_selectedDay]; //The view mode is not set yet, we default to selectedDay.
            }
            if (dayIndex >= 0 && dayIndex < m_rowGroupData[rowGroupIndex].length) {
                return m_rowGroupData[rowGroupIndex][dayIndex];
            } else {
                // Out of bounds
                return null;
            }
        }
    }

    /**
     * Obtain row group data for the given row group index, at the day index 0. If no data exist, up to you to generate. This is to be used when your view wants to ignore the current
     * selected day and the SelectedViewMode. This is intended for SingleLineTable to store hidden event information, parent events for dragging samples.
     * 
     * @return Event data for the given day and rowgroup
     */
    protected EventTextRowData getRowGroupDataIgnoreViewMode(final int rowGroupIndex, final int dayIndex) {
        synchronized(m_rowGroupDataLock) {
            // dayIndex is not used; this method always returns day 0.
            return m_rowGroupData[rowGroupIndex][0];
        }
    }

    private String getRowGroupName(final int rowGroupIndex) {
        synchronized(m_rowGroupDataLock) {
            return m_rowGroupNames.get(rowGroupIndex);
        }
    }

    public void setViewMode(final int mode) {
        if (m_currentViewMode == mode) {
            // nothing to change
            return;
        }
        // The mode is stored before the time period and row counts are recomputed, because
        // resetMaxRowCounts and getRowCount read it.
        m_currentViewMode = mode;

        // re-setup time period.
        setupTimePeriod();

        // recompute row counts.
        int oldNumTableRows = getRowCount();
        resetMaxRowCounts(m_currentViewMode);
        int newNumTableRows = getRowCount();
        fireNumRowCountChange(oldNumTableRows, newNumTableRows);

        // we need to reset all the column headers
        fireTableStructureChanged();

    }

    private void resetMaxRowCounts(final int viewMode) {
        int rowGroupMax = 0;
        int iday; // for loop
        for (int i = 0; i < getNumRowGroups(); i++) {
            try {
                synchronized (m_rowGroupDataLock) {
                    EventTextRowData[] rowData = m_rowGroupData[i];
                    rowGroupMax = 0;
                    // In multi-day modes each day's maximum table row count is fixed at 1. In
                    // single-day mode (-1) it is reset to 0.
                    if (viewMode != -1) {
                        rowGroupMax = 1;
                    }
                    for (iday = 0; iday < rowData.length; iday++) {
                        EventTextRowData dayData = m_rowGroupData[i][iday];
                        if (dayData != null) {
                            if (viewMode == -1) {
                                dayData.setMaxNumTableRows(0);
                            } else {
                                dayData.setMaxNumTableRows(rowGroupMax);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("%%%\t exception caught in getRowCount!  i=" + i + " numRowGroups=" + getNumRowGroups());
                e.printStackTrace();
            }
        }
    }

    public int getViewMode() {
        return m_currentViewMode;
    }


    protected Map<ID, Collection<Event>> getAllEventsFromCache() {
        synchronized(m_rowGroupDataLock) {
            // The ID list is copied under the lock so the event model gets a snapshot unaffected
            // by a later setAgentsToShow.
            final Collection<ID> rowGroupIDs = (Collection<ID>) m_rowGroupIDs.clone();
            return m_cache.getEventModel().getEvents(rowGroupIDs);
        }
    }

    protected Date getDayIndexDate(int dayIndex) {
    	List<Pair<Date,Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
    	if (dayIndex < 0) {
    		// user is trying to find the loaded schedule for the "first day" ie 0, but there isn't one yet. We will generate one on the fly using the same time duration of the first day. 
            final Pair<Date, Date> dayPair = datePairsForCampaign.get(0);
            Date startOfFirstDay = dayPair.getFirst();
            // A negative index is extrapolated backwards from the start of the first day in whole
            // 24-hour steps, so -1 gives exactly one day before it. Time-zone shifts are not
            // accounted for here.
            return new Date(startOfFirstDay.getTime() + dayIndex * 86400000L);
    	}
    	if (dayIndex >= datePairsForCampaign.size()) {
    		// user is trying to find the loaded schedule for the "last day" ie total date pairs size, but there isn't one yet. Generate one on the fly using the same duration of the last day
            final Pair<Date, Date> dayPair = datePairsForCampaign.get(datePairsForCampaign.size()-1);
            Date endOfLastDay = dayPair.getSecond();
            // An index past the end counts forward from the end of the last day. With 7 pairs,
            // index 7 returns that end itself and index 8 returns it plus 24 hours. This lets
            // dayIndex + 1 on the last day give a valid end bound.
            return new Date(endOfLastDay.getTime() + (dayIndex-datePairsForCampaign.size()) * 86400000L);
    	}
        final Pair<Date, Date> dayPair = datePairsForCampaign.get(dayIndex);
        return dayPair.getFirst();
    }

    public void refresh(final Collection<ID> agentIDs) {
        setAgentsToShow(agentIDs);
    }

    public void setAgentsToShow(final Collection<ID> agentIDs) {
        int oldNumTableRows = getRowCount();
        
        synchronized(m_rowGroupDataLock) {
            // The IDs and names are replaced together under the lock, so an index always refers to
            // the same employee in both lists.
            m_rowGroupIDs = new ArrayList<ID>(agentIDs);
            m_numRowGroups = m_rowGroupIDs.size();
            // delegate to employee cache to get names rather than ask server.
            // should occur a lot faster.
            m_rowGroupNames = new ArrayList<String>(m_numRowGroups);
            for (int i = 0; i < m_numRowGroups; i++) {
                m_rowGroupNames.add(m_cache.getEmployeeName(m_rowGroupIDs.get(i)));
           
            }
        } 
        // parseSchedules runs outside the lock. The row count is read before the swap so the
        // change event spans the old and new sizes.
        parseSchedules();
        resetMaxRowCounts(m_currentViewMode);
        int newNumTableRows = getRowCount();
        fireNumRowCountChange(oldNumTableRows, newNumTableRows);
    }

    private void fireNumRowCountChange(int oldNumTableRows, int newNumTableRows) {
        // The rows that exist both before and after the change are reported as updated. The
        // surplus is reported as inserted or deleted. For example, going from 5 to 8 rows updates
        // 0..4 and inserts 5..7.
        final int numOverlapTableRows = Math.min(oldNumTableRows, newNumTableRows);
        if (numOverlapTableRows > 0) {
            CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
                public void run() {
                    fireTableRowsUpdated(0, numOverlapTableRows - 1);
                }
            });
        }
        if (oldNumTableRows < newNumTableRows) {
            CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
                public void run() {
                    fireTableRowsInserted(oldNumTableRows, newNumTableRows - 1);
                }
            });
        } else if (newNumTableRows < oldNumTableRows) {
        	// the table may have changed meanwhile; log failures instead of propagating them
            CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
                public void run() {
                	try {
                		// The table may have changed in the meantime, so a failure here is logged
                		// rather than propagated.
                		fireTableRowsDeleted(newNumTableRows, oldNumTableRows - 1);
                	} catch (Exception e) {
                		LogUtil.logWithThread(e);
                	}
                }
            });
        }
    }

    protected void populateRowGroupData(final int rowGroupIndex) {
        synchronized(m_rowGroupDataLock) {
            for (int j = 0; j < m_totalDays; j++) {
                m_rowGroupData[rowGroupIndex][j] = createRowDataForDay(rowGroupIndex, j);
            }
            
          }
          
          resetMaxRowCounts(m_currentViewMode);
        
    }

    private EventTextRowData createRowDataForDay(int rowGroupIndex, int dayIndex) {
        final Date currentDayStart = getDayIndexDate(dayIndex);
        // The end of day N is the start of day N+1, so the last day relies on the past-the-end
        // handling in getDayIndexDate.
        final Date currentDayEnd = getDayIndexDate(dayIndex +1);
        // we care about the end time when looking across the matrix of events.
        final List listSAs = findShiftAssignments(rowGroupIndex, dayIndex);
        final List listEvents = findEventAssignments(rowGroupIndex, dayIndex);
        ShiftAssignment shift = null;
        if (!listSAs.isEmpty()) {
            // Only the first shift assignment is used as the day's shift. Any further ones still
            // reach createRowData through listSAs.
            shift = (ShiftAssignment)listSAs.iterator().next();
        }
        if (!listEvents.isEmpty()) {
            Event event = null;
            // drop shift events that do not belong to the shift of this day
            for (Iterator<Event> i = listEvents.iterator(); i.hasNext();) {
                event = i.next();
                // Type 256 events are cast to ShiftEventAssignment. Such an event is kept only
                // when its parent is this day's shift; with no shift for the day, all of them are
                // dropped.
                if ((event.getEventType() == Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT) &&
                        ((shift == null) || !((ShiftEventAssignment)event).getParentID().equals(shift.getID()))) {
                    i.remove();
                }
            }
        }
        if (shift != null) {
            // The shift's own children are appended after the filter, so child events of the day's
            // shift are always included even if the search above missed them.
            listEvents.addAll(shift.getChildren());
        }
        return createRowData(rowGroupIndex, listSAs, listEvents, currentDayStart, currentDayEnd);
    }

    protected BasicCellSeries getRowGroupBasicCellSeries(final int rowGroupIndex) {
        final ID rowGroupID;
        synchronized(m_rowGroupDataLock) {
            rowGroupID = m_rowGroupIDs.get(rowGroupIndex);
        }
        ClickableIconData iconData = null;
        Collection<Alert> conflicts = m_conflictModel.getConflictsForEmployee(rowGroupID);
        // Conflicts take priority over warnings; only one of icon 4 or icon 5 is shown.
        if (conflicts != null && conflicts.size() != 0) {
            iconData = new ClickableIconData(this, 4, true, true,
                    m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_TOOLTIP_SHOW_CONFLICT"));
        } else {
            Collection<Alert> warnings = m_conflictModel.getWarningsEmployee(rowGroupID);
            if (warnings != null && warnings.size() != 0) {
                iconData = new ClickableIconData(this, 5, true, true);
            } else {
                iconData = null;
            }
        }
        
        ClickableIconData poolerIconData = null;
        // Pooler takes priority over phantom when both apply.
        if (m_cache.isEmployeePooler(rowGroupID)) {
        	poolerIconData = new ClickableIconData(this, 16, false, true);
        } else if (m_cache.isPhantom(rowGroupID)) {
        	poolerIconData = new ClickableIconData(this, 17, false, true);
        }
        // make employee names clickable
        return new BasicCellSeries(iconData, poolerIconData, new ClickableStringData(rowGroupID, getRowGroupName(rowGroupIndex), 0, true, true), rowGroupID);
    }

    protected ArrayList<Event> getEventsForRowGroup(final int rowGroupIndex) {
        // this is different from the get rowGroup because this is the set of
        // events displayed in each row
        // we don't want to suppress events outside of specified range because
        // they are responsible for drawing in the cell.
        // the geometry model has to take all events into account in order to
        // size correctly.
        // the RowData item will create a rectangle clipper to clip away events
        // outside of the current day.
        synchronized(m_rowGroupDataLock) {
            final Object rowGroupID = m_rowGroupIDs.get(rowGroupIndex);
            return m_hashEventsByRowGroupIDs.get(rowGroupID);
        }
    }

    protected List findShiftAssignments(int rowGroupIndex, int dayIndex) {
        Date startDate = getDayIndexDate(dayIndex);
        Date endDate = getDayIndexDate(dayIndex + 1); // plus 1 day
        List shifts = findEvents(rowGroupIndex, new ShiftAssignmentEventFilter(), startDate, endDate, true);
        // drop shifts that started before this day.
        ShiftAssignment shift = null;
        for (Iterator i = shifts.iterator(); i.hasNext();) {
            shift = (ShiftAssignment)i.next();
            // A shift that overlaps this day but started before startDate belongs to the previous
            // day and is removed, so an overnight shift appears only on the day it starts.
            if (shift.getStartTime().before(startDate)) {
                i.remove();
            }
        }
        return shifts;
    }

    protected List<Event> findEventAssignments(int rowGroupIndex, int dayIndex) {
        Date startDate = getDayIndexDate(dayIndex);
        Date endDate = getDayIndexDate(dayIndex + 1); // plus 1 day
        return findEvents(rowGroupIndex, new ShiftEventAndCalendarEventAssignmentEventFilter(), startDate, endDate, true);
    }

    /**
     * For each column, recomputes the geometry model and then notifies listeners.
     * 
     * @param rowID
     *            The ID of the row group needing an update.
     */
    private void updateRow(final ID rowID) {
        int rowGroupIndex;
        synchronized (m_rowGroupDataLock) {
            rowGroupIndex = m_rowGroupIDs.indexOf(rowID);
        }
        if (rowGroupIndex != -1) {
            // The row data is rebuilt off the Swing thread. Only the change notification is run on
            // it, and that call waits for it to finish.
            updateRow(rowGroupIndex);
            final int indexGroup = rowGroupIndex;
            CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
                public void run() {

                    fireTableRowsUpdated(indexGroup, indexGroup);

                }
            });
        }
    }

    /**
     * For each column, recomputes the geometry model and then notifies listeners.
     * 
     * @param rowGroupIndex
     *            The index of the row group needing an update.
     */
    protected void updateRow(final int rowGroupIndex) {
        if (m_currentViewMode == -1) {
            synchronized(m_rowGroupDataLock) {
            // refresh only the current day.
            m_rowGroupData[rowGroupIndex][m_selectedDay] = createRowDataForDay(rowGroupIndex, m_selectedDay);
            resetMaxRowCounts(m_currentViewMode);
            }

        } else {
            populateRowGroupData(rowGroupIndex);
        }
        resetMaxRowCounts(m_currentViewMode);
    }

    protected int getNumRowGroups() {
        synchronized(m_rowGroupDataLock) {
            if (m_rowGroupData != null) {
                return m_rowGroupData.length;
            }
            return 0;
        }
    }

    public void cellClicked(int tableRowIndex, int columnIndex, int clickCount) {
        Object value = getValueAt(tableRowIndex, columnIndex);
        if ((value != null) && (value instanceof Clickable)) {
            Clickable clickableValue = (Clickable)value;
            if (clickableValue.isEnabled()) {
                // A type 0 value (the employee name) opens the schedule on a double click. The
                // table is refreshed only after the popup returns.
                if (clickableValue.getType() == 0 && clickCount >= 2) {
                    ID agentID = getWorkResourceIDFromTableRowIndex(tableRowIndex);
                    WorkResourceSchedulePopup schedulePopup = new WorkResourceSchedulePopup(agentID, m_cache, m_commandFactorySupport.getFormManager(),
                            m_commandFactorySupport.getUndoSupport(), !m_cache.isFishEyeView());
                    schedulePopup.setVisible(true);
                    // refresh after the popup is closed
                    refresh();
                } else if (clickableValue.getType() == 4) {
                // launch dialog detailing conflicts
                	ID agentID = getWorkResourceIDFromTableRowIndex(tableRowIndex);
            		Collection conflicts = m_conflictModel.getConflictsForEmployee(agentID);
            	    Collection warnings = m_conflictModel.getWarningsEmployee(agentID);
            		// The conflicts dialog opens only if there is at least one conflict or
            		// warning.
            		if ((conflicts != null && conflicts.size() > 0) 
                			|| ((warnings != null && warnings.size() > 0))) {
            			final WorkResourceConflictsPopup conflictsPopup = new WorkResourceConflictsPopup(m_commandFactorySupport,
            					m_commandFactorySupport.getFormManager(),
								m_commandFactorySupport.getCalendarCache(), conflicts, warnings, null);
            			conflictsPopup.setVisible(true);
                	}
                }
            }
        }
    }
    public void setDayToShow(int dayIndex) {
        // Out-of-range indexes are ignored silently, leaving the current day shown.
        if (dayIndex >= 0 && dayIndex < m_totalDays) {
            m_selectedDay = dayIndex;
            fireTableDataChanged();
        }
    }

    public int getDayToShow() {
        return m_selectedDay;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obritix.web.fs.swing.calendar.textcalendar.EditableTextualEventTableModel#getValueAt(int)
     */
    public Object getValueAt(int columnGroupIndex) {
        if (m_currentViewMode == -1) {
            // simply defer to parent behavior.
            return super.getValueAt(columnGroupIndex);
        }
        // we are in week view mode
        // must be UI colum 0, corner for headers
        if (columnGroupIndex == 0 && isHeaderTable()) {
            // Send empty string in this corner of the header, so that there will be a calendar bar
            return "";
        }
        if (m_cache.isFishEyeView() && isSlaveTable()) {
        	// the slave table starts on the day after the fish-eye day
        	columnGroupIndex = columnGroupIndex + m_cache.getFishEyeDayIndex() +1;
        }
        columnGroupIndex++;
        
        int dayIndex = columnGroupIndex - 1;
        // Lenient mode lets adding days roll over month and year boundaries. The date is computed
        // in the campaign time zone so headers match campaign days.
        Calendar tempCal = Calendar.getInstance(m_cache.getCampaignOrCurrentTimeZone());
        tempCal.setLenient(true);
        tempCal.setTime(m_startDate);
        tempCal.add(Calendar.DATE, m_selectedDay + dayIndex);
        final Date colDate = tempCal.getTime();
        final String dateString = m_commandFactorySupport.getFormManager().getLocalizer().formatDate(colDate, m_cache.getCampaignOrCurrentTimeZone(),
                "DATE_NOYEAR_DAYINWEEK_MONTHABBREV_FORMAT");
        // headers of days covered by the employee filter carry extra data.
        if (m_cache.getEmployeeFilter() != null) {
	        Date columnDateGMT = colDate;
	        tempCal.add (Calendar.DAY_OF_YEAR, 1);
	        Date columnDateGMTEnd = tempCal.getTime();
	        // we can display filtered days in bold.
	        if (columnDateGMT.before (m_cache.getEmployeeFilter().getEndDate()) && columnDateGMTEnd.after(m_cache.getEmployeeFilter().getStartDate())) {
	        	return new Pair<String, Pair>(dateString, new Pair(new Double(0.0), new Double(1.0)));
	        }
	    }
        return (dateString);

    }

    public int getColumnCount() {
        if (isHeaderTable()) {
            return m_cache.getAdditionalEmployeeHeaderCount() + 3;
        } else {
            if (m_cache.isFishEyeView()) {
            	int returnValue;
            	if (isSlaveTable()) {
            		// subtract the day index and add one for the next date pair
            		returnValue = 6 - m_cache.getFishEyeDayIndex();
            	} else {
            		returnValue = m_cache.getFishEyeDayIndex();
            	}
                return returnValue * 5;
            } else {
                if (m_currentViewMode == -1) {
                    return 10;
                } else if (m_currentViewMode == -2) {
                    return 35;
                } else {
                    return m_totalDays * getNumColumnPerDay();
                }
            }
        }
    }
    
    private boolean m_isSlaveTable = false;
    public boolean isSlaveTable() {
    	return m_isSlaveTable;
    }
    public void setIsSlaveTable(boolean value) {
    	m_isSlaveTable = value; 
    }

    public void setRightClickDate(int columnIndex) {
        // note that the passed in columnIndex here is for the UI view columns.
        // must be offsetted by the current view index
        int dayIndex = (m_cache.getViewingWeekStartIndex() + getDayIndex(columnIndex));
        if (isSlaveTable()) {
        	// its the current day + 1 + the dayindex passed in
        	dayIndex += (m_cache.getFishEyeDayIndex() + 1);
        } 
        // A negative day index, or day 0 in the day view (-1), falls back to the selected day.
        if (dayIndex > 0 || (dayIndex == 0 && m_currentViewMode != -1)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(m_startDate);
            calendar.add(Calendar.DATE, dayIndex);
            m_clickedDate = calendar.getTime();
        } else {
            // we want the current selected day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(m_startDate);
            calendar.add(Calendar.DATE, m_selectedDay);
            m_clickedDate = calendar.getTime();
        }
    }
}
