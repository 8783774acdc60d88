/*
 * Provides the text table model for a single work resource, with one row group per date range,
 * each labelled by its start date. Row groups come from the cache's campaign date pairs, or, in
 * view mode -2, from splitting the model's own start-to-end range into single days. Each group is
 * keyed by an IDDatePair of the work resource and its range. Its row data comes from the shift
 * assignments and shift/calendar event assignments found in that range. The right-click helpers
 * map the last right-clicked row back to its group's date and index, and the employee helpers
 * always return the single work resource.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.calendardata.IDDatePair;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.BasicCellSeries;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IndividualTextualEventTableModel extends EditableTextualEventTableModel {

    protected FormManager m_formManager;
    protected ID m_workResourceID;
    protected EventTextRowData[] m_rowGroupData;
    protected ArrayList<IDDatePair> m_rowGroupIDs;
    protected ArrayList<String> m_rowGroupNames;
    /**
     * The default pattern is replaced in the constructor by the localized day-in-week pattern.
     */
    protected String DAY_FORMAT = "E, MMMM d,yyyy";
    /**
     * Starts at -1. Mode -2 makes setupRowGroups keep the current date range and split it into
     * days.
     */
    protected int m_currentViewMode = -1;

    /**
     * Runs parseSchedules only after the constructor has set the form manager, work resource and
     * day format.
     */
    public static IndividualTextualEventTableModel createInstance(CommandFactorySupport commandFactorySupport, ID workResourceID) {

        IndividualTextualEventTableModel model = new IndividualTextualEventTableModel(commandFactorySupport, workResourceID);

        model.parseSchedules();

        return model;
    }

    protected IndividualTextualEventTableModel(CommandFactorySupport commandFactorySupport, ID workResourceID) {
        super(commandFactorySupport);

        m_formManager = commandFactorySupport.getFormManager();
        m_workResourceID = workResourceID;
        
        // The localized format for the current time zone is cast to SimpleDateFormat, which throws
        // ClassCastException for any other DateFormat. Only its pattern is kept, for naming row
        // groups.
        SimpleDateFormat format = (SimpleDateFormat)commandFactorySupport.getFormManager().getLocalizer().
               getDateFormat(commandFactorySupport.getCurrentTimeZone(),"DATE_DAYINWEEK_FORMAT");
        DAY_FORMAT = format.toPattern();
        
        isIndividualCalendar = true;
    }

    protected void setupRowGroups() {
        // View mode -2 keeps the date range set by updateSchedule
        if (m_currentViewMode != -2) {
            m_startDate = m_cache.getViewingStartDate();
            m_endDate = m_cache.getViewingEndDate();
        }
        // The IDs, data array and names are parallel and indexed by row group. m_rowGroupData
        // entries stay null until populateRowGroupData or updateRow fills them.
        List<Pair<Date, Date>> datePairsForCampaign = getDatePairsForCampaign();
        m_numRowGroups =  datePairsForCampaign.size();
        m_rowGroupIDs = new ArrayList<IDDatePair>(m_numRowGroups);
        m_rowGroupData = new EventTextRowData[m_numRowGroups];
        m_rowGroupNames = new ArrayList<String>(m_numRowGroups);
        
        for (int i = 0; i < m_numRowGroups; i++) {
            Pair<Date, Date> nextPair = datePairsForCampaign.get(i);
            Date nextStartDate = nextPair.getFirst();
            Date nextEndDate = nextPair.getSecond();
            m_rowGroupIDs.add(new IDDatePair(m_workResourceID, nextStartDate, nextEndDate));
            m_rowGroupNames.add(TempUtils.getUserDateStringFromGMTDate(nextStartDate, DAY_FORMAT));
        }
    }
    
    /**
     * In mode -2 the range is split into consecutive one-day pairs. Example: a start of 1 March
     * 00:00 and an end of 4 March 00:00 give three pairs. The Calendar uses the current time zone,
     * so a day across a daylight-saving change stays a calendar day. A start not before the end
     * gives an empty list and no row groups. An end that falls mid-day makes the last pair run
     * past it.
     */
    protected List<Pair<Date, Date>> getDatePairsForCampaign(){
        if (m_currentViewMode != -2) 
          return m_cache.getDatePairsForCampaign();
        // Split the own date range into single days
        ArrayList<Pair<Date, Date>> listDatePairs = new ArrayList<Pair<Date, Date>>();
        Date nextStart = m_startDate;
        Calendar tempCal = Calendar.getInstance(m_commandFactorySupport.getCurrentTimeZone(), m_commandFactorySupport.getCurrentLocale());
        while (nextStart.before(m_endDate)) {
          tempCal.setTime(nextStart);
          tempCal.add(Calendar.DATE, 1);
          Date nextEnd = tempCal.getTime();
          Pair<Date, Date> nextPair = new Pair<Date, Date>(nextStart, nextEnd);
          listDatePairs.add(nextPair);
          nextStart = nextEnd;
        }
        return listDatePairs;
    }

    /**
     * Only stores the mode. The row groups follow it the next time setupRowGroups runs.
     */
    public void setViewMode(int mode) {
        m_currentViewMode = mode;
    }

    public int getViewMode() {
        return m_currentViewMode;
    }

    /**
     * Rebuilds the row data from the events currently found for the group, in the same way as
     * populateRowGroupData.
     */
    protected void updateRow(int rowGroupIndex) {
        m_rowGroupData[rowGroupIndex] = createRowDataForRowGroup(rowGroupIndex);
    }

    protected void populateRowGroupData(int rowGroupIndex) {
        m_rowGroupData[rowGroupIndex] = createRowDataForRowGroup(rowGroupIndex);
    }

    /**
     * Both searches and createRowData use the same group range from its IDDatePair.
     */
    protected EventTextRowData createRowDataForRowGroup(int rowGroupIndex) {
        IDDatePair idDatePair = (IDDatePair)getRowGroupID(rowGroupIndex);

        Collection listSAs = findShiftAssignments(rowGroupIndex);
        Collection listEvents = findEventAssignments(rowGroupIndex);

        return createRowData(rowGroupIndex, listSAs, listEvents, idDatePair.getStartDate(), idDatePair.getEndDate());
    }

    protected Collection findShiftAssignments(int rowGroupIndex) {
        IDDatePair idDatePair = (IDDatePair)getRowGroupID(rowGroupIndex);
        return findEvents(rowGroupIndex, new ShiftAssignmentEventFilter(), idDatePair.getStartDate(), idDatePair.getEndDate(), false);
    }

    protected List findEventAssignments(int rowGroupIndex) {
        IDDatePair idDatePair = (IDDatePair)getRowGroupID(rowGroupIndex);
        return findEvents(rowGroupIndex, new ShiftEventAndCalendarEventAssignmentEventFilter(), idDatePair.getStartDate(), idDatePair.getEndDate(), false);
    }

    protected BasicCellSeries getRowGroupBasicCellSeries(int rowGroupIndex) {
        Object rowGroupID = m_rowGroupIDs.get(rowGroupIndex);
        return new BasicCellSeries(null, null, new StringData(rowGroupID, m_rowGroupNames.get(rowGroupIndex), 1));
    }

    /**
     * Returns null when the events map has no entry for the group's key.
     */
    protected ArrayList<Event> getEventsForRowGroup(int rowGroupIndex) {
        Object rowGroupID = m_rowGroupIDs.get(rowGroupIndex);
        return m_hashEventsByRowGroupIDs.get(rowGroupID);
    }

    protected EventTextRowData getRowGroupData(int rowGroupIndex) {
        return m_rowGroupData[rowGroupIndex];
    }

    /**
     * The day index is ignored, since each row group already covers one date range.
     */
    protected EventTextRowData getRowGroupData(int rowGroupIndex, int dayIndex) {
        return getRowGroupData(rowGroupIndex);
    }

    /**
     * Asks the event model for this work resource only, so the map holds at most its events.
     */
    protected Map<ID, Collection<Event>> getAllEventsFromCache() {
        ArrayList<ID> listOneWorkResource = new ArrayList<ID>(1);
        listOneWorkResource.add(m_workResourceID);
        return m_cache.getEventModel().getEvents(listOneWorkResource);
    }

    protected int getNumRowGroups() {
        return m_numRowGroups;
    }

    /**
     * The column count is fixed at 11, whatever the view mode.
     */
    public int getColumnCount() {
        return 11;
    }

    // Localized header labels of the column groups
    public Object getValueAt(int columnGroupIndex) {
        switch( columnGroupIndex )
        {
        case 0:
            return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_DATE");
        case 1:
            return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_SHIFT");
        case 2:
            return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_ACTIVITY");
        default:
            return "";
        }
    }

    /**
     * Returns an empty list rather than null when the work resource has no entry. Otherwise it
     * holds all of the resource's events that fall within the group's range.
     */
    protected Collection<Event> getEventsForRowGroup(int rowGroupIndex, Map<ID, Collection<Event>> allEventsFromCache) {
        Collection<Event> eventsForWorkResource = allEventsFromCache.get(m_workResourceID);
        ArrayList<Event> eventsToReturn = new ArrayList<Event>();
        if (eventsForWorkResource != null) {
            IDDatePair idDatePair = m_rowGroupIDs.get(rowGroupIndex);
            Collection<Event> filteredEvents = findEvents(eventsForWorkResource, new AnyEventFilter(), idDatePair.getStartDate(), idDatePair.getEndDate(), false);
            eventsToReturn.addAll(filteredEvents);
        }
        return eventsToReturn;
    }

    /**
     * Returns null for any index outside the list, such as -1 or the list size.
     */
    protected Object getRowGroupID(int rowGroupIndex) {
        if ((rowGroupIndex >= 0) && (rowGroupIndex < m_rowGroupIDs.size())) {
            return m_rowGroupIDs.get(rowGroupIndex);
        }
        return null;
    }

    protected ID getWorkResourceIDFromRowGroupIndex(int rowGroupIndex) {
        Object rowGroupID = getRowGroupID(rowGroupIndex);
        if (rowGroupID == null)
            return null;
        return ((IDDatePair) rowGroupID).getID();
    }

    /**
     * Always returns the single work resource, whichever row was clicked.
     */
    public ID getRightClickWorkResourceID() {
        return m_workResourceID;
    }

    /**
     * Gives null when no valid row was right-clicked, for example when the index is -1. Otherwise
     * it gives the start date of the clicked row's group.
     */
    public Date getRightClickDate() {
        if( m_lastRightClickRowIndex >= 0 && m_lastRightClickRowIndex < getRowCount() )
        {
            int rowGroupIndex = getRowGroupIndexFromTableRowIndex(m_lastRightClickRowIndex);
            IDDatePair idDatePair = (IDDatePair)getRowGroupID(rowGroupIndex);
            return idDatePair.getStartDate();
        }
        return null;
    }

    /**
     * The day index is the row group index, so in mode -2 index 0 is the first day of the range.
     * It is -1 when no valid row was right-clicked.
     */
    public int getRightClickDayIndex()
    {
        if( m_lastRightClickRowIndex >= 0 && m_lastRightClickRowIndex < getRowCount() )
        {
            int rowGroupIndex = getRowGroupIndexFromTableRowIndex(m_lastRightClickRowIndex);

            return rowGroupIndex;
        }
        return -1;
    }

    /**
     * Ignores the selected cells and always returns a one-element list of this model's work
     * resource.
     */
    public List<ID> getEmployeesFromCells (List listSelectedCells)
    {
        ArrayList<ID> list = new ArrayList<ID>(1);
        list.add(m_workResourceID);
        return list;
    }
}
