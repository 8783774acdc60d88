package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.SortEvents;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.common.concurrent.GuardedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the employee order shown by the calendar cache and re-sorts it by shift or event data of
 * one day. Sort types are negative so they never clash with a direction value of 0 or 1.
 */
public class CalendarCacheSorter {
    public static final int SORT_NONE = -1;
    public static final int SORT_STARTSHIFT = -2;
    public static final int SORT_ENDSHIFT = -3;
    public static final int SORT_LENGTHSHIFT = -4;
    public static final int SORT_TYPESHIFT = -5;
    public static final int SORT_EVENT = -6;
    public static final int SORT_WORKPATTERN = -7;

    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;
    private CalendarViewCache calendarViewCache;

    private final Object m_sortedAllEmployeeIDsLock = new Object();
    @GuardedBy("m_sortedAllEmployeeIDsLock")
    private List<ID> m_sortedAllEmployeeIDs = new ArrayList<ID>();
    /**
     * Sort state is left unguarded, so only the list itself is protected by the lock; sort,
     * reverseSort and doSort are expected to run on one thread.
     */
    int m_currentSortType = SORT_NONE; 
    int m_currentSortDayIndex = 0;
    int m_currentSortDir = SORT_ASCENDING;

    CalendarCacheSorter(CalendarViewCache cache){
        calendarViewCache = cache;
    }

    /**
     * Toggles the sort direction and sorts again for the given day.
     *
     * @param dayIndex
     */
    public void reverseSort(int dayIndex) {
        // Only the direction changes here; the last sort type is kept, so reversing after
        // SORT_NONE still yields the unsorted order.
        m_currentSortDayIndex = dayIndex;
        if (m_currentSortDir==SORT_ASCENDING){
            m_currentSortDir = SORT_DESCENDING;
        }else{
            m_currentSortDir = SORT_ASCENDING;
        }
        doSort();
    }

    /**
     * Sorts the employees by the given sort type using the events of the given day.
     *
     * @param sortType one of the SORT_* type constants
     * @param dayIndex index of a day in the current viewing period
     * @see #SORT_STARTSHIFT
     * @see #SORT_ENDSHIFT
     * @see #SORT_LENGTHSHIFT
     * @see #SORT_NONE
     */
    public void sort(int sortType, int dayIndex) {
        m_currentSortType = sortType;
        m_currentSortDayIndex = dayIndex;
        doSort();
    }

    public List<ID> getSortedEmployees(){
        synchronized(m_sortedAllEmployeeIDsLock){
            // The view wraps the current list object; a later setSortedEmployees swaps in a new
            // list that this view does not see, but add and remove calls mutate the wrapped list
            // outside the lock.
            return Collections.unmodifiableList(m_sortedAllEmployeeIDs);
        }
    }

    /**
     * Updates the sorted ID list.
     *
     * @param employeeIDs New list of IDs.
     */
    private void setSortedEmployees(List<ID> employeeIDs) {
        synchronized (m_sortedAllEmployeeIDsLock) {
            // Copies the input so later changes by the caller cannot alter the sorted order.
            m_sortedAllEmployeeIDs = new ArrayList<>(employeeIDs);
        }
    }

    /**
     * Adds the employee to the end of the list of sorted employees.
     *
     * @param employeeID ID of employee to append to sorted list
     */
    public void addEmployeeUnsorted(ID employeeID) {
        synchronized (m_sortedAllEmployeeIDsLock) {
            m_sortedAllEmployeeIDs.add(employeeID);
        }
    }

    public void addEmployeesUnsorted(List<ID> employeeIDs) {
        synchronized (m_sortedAllEmployeeIDsLock) {
            m_sortedAllEmployeeIDs.addAll(employeeIDs);
        }
    }

    public void removeSortedEmployees(Collection<ID> employeesToRemove) {
        synchronized (m_sortedAllEmployeeIDsLock) {
            m_sortedAllEmployeeIDs.removeAll(employeesToRemove);
        }
    }

    /**
     * Sorts the employees according to the current sort type, day index and direction,
     * then rebuilds the employee list of the cache.
     */
    protected void doSort() {
        // The day index is checked against this list before any date pair is read, so get() below
        // cannot go out of range.
        List<Pair<Date, Date>> datePairsForCampaign = calendarViewCache.getDatePairsForCampaign();

        // Day index outside the viewing period: keep the unsorted order.
        if (m_currentSortDayIndex < 0 || m_currentSortDayIndex >= datePairsForCampaign.size()) {
            setSortedEmployees(calendarViewCache.getAllUnsortedEmployeeIDs());
        }
        else {// valid day index
            Date startDate;
            Date endDate;
            // Zoom modes -3 and -2 sort over the whole viewing period, or the week pair for
            // multi-week periods at -2; every other mode, and fish-eye view, sorts over the single
            // chosen day.
            int zoomMode = calendarViewCache.getApplet().getZoomMode();
            if (calendarViewCache.isFishEyeView()) {
                Pair<Date, Date> dayDatePair = datePairsForCampaign.get(m_currentSortDayIndex);
                startDate = dayDatePair.getFirst();
                endDate = dayDatePair.getSecond();
            }
            else {
                switch (zoomMode) {
                    case -3 :
                        startDate = calendarViewCache.getViewingStartDate();
                        endDate = calendarViewCache.getViewingEndDate();
                        break;
                    case -2 :
                        if (calendarViewCache.isMultiWeekSP()) {
                            Pair<Date, Date> dayDatePair = calendarViewCache.getWeekPairForCampaign();
                            startDate = dayDatePair.getFirst();
                            endDate = dayDatePair.getSecond();
                            break;
                        }
                        startDate = calendarViewCache.getViewingStartDate();
                        endDate = calendarViewCache.getViewingEndDate();
                        break;
                    default: {
                        Pair<Date, Date> dayDatePair = datePairsForCampaign.get(m_currentSortDayIndex);
                        startDate = dayDatePair.getFirst();
                        endDate = dayDatePair.getSecond();
                        break;
                    }
                }
            }

            // Shift sorts pass 128 to keep only shift assignments; SORT_EVENT passes 1600, which
            // makes shouldSort keep every event that is not a shift.
            switch (m_currentSortType) {
                case SORT_STARTSHIFT :
                    shouldSort("start", 128, startDate, endDate);
                    break;
                case SORT_ENDSHIFT :
                    shouldSort("end", 128, startDate, endDate);
                    break;
                case SORT_LENGTHSHIFT :
                    shouldSort("length", 128, startDate, endDate);
                    break;
                case SORT_TYPESHIFT :
                    shouldSort("shift-type", 128, startDate, endDate);
                    break;
                case SORT_WORKPATTERN :
                    shouldSort("work-pattern", 128, startDate, endDate);
                    break;
                case SORT_EVENT :
                    shouldSort("start", 1600, startDate, endDate);
                    break;
                default : // No sorting
                    setSortedEmployees(calendarViewCache.getAllUnsortedEmployeeIDs());
                    break;
            }
        }
        // Runs on every path, including the unsorted fallback, so the cache's employee list always
        // reflects the new order.
        calendarViewCache.setupEmployeeList_Pure();
    }

    /**
     * Sorts the employees with events in the date range, then appends the rest in their unsorted
     * order, so every employee appears exactly once.
     */
    private void shouldSort(String sortTypeString, int sortEventType, Date startDate, Date endDate) {
        Map<ID, Collection<Event>> events = calendarViewCache.getEventModel().getEvents(calendarViewCache.getAllUnsortedEmployeeIDs(), startDate, endDate);

        List<Event> listAllEvents = new ArrayList<Event>();

        for (Collection<Event> listEventsSingleWorkResource : events.values()) {
            // Employees without events may map to null; they are skipped here and appended at the
            // end.
            if (listEventsSingleWorkResource == null) {
                continue;
            }
            for (Event event : listEventsSingleWorkResource) {
                if (sortEventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                    if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                        ShiftAssignment sea = (ShiftAssignment) event;
                        // A shift starting exactly at startDate is kept; only shifts starting
                        // strictly earlier are dropped.
                        if (startDate.after(sea.getStartTime())) {
                            continue; // Filter any that begin before start date of first day.
                        }
                        listAllEvents.add(event);
                    }
                    else { // not shift
                        continue;
                    }
                }
                else { // not shift
                    if (event.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                        listAllEvents.add(event);
                    }
                }
            }
        }

        setSortedEmployees(sortEmployeeIdsByEventsHelper(listAllEvents, sortTypeString, m_currentSortDir));

        // Append employees that have no sorted events.
        for (ID id : calendarViewCache.getAllUnsortedEmployeeIDs()) {
            // contains on an ArrayList makes this loop quadratic in the number of employees; it
            // reads the list outside the lock, relying on the single sorting thread.
            if (!m_sortedAllEmployeeIDs.contains(id)) {
                addEmployeeUnsorted(id);
            }
        }
    }

    /**
     * Sorts the given events with the sorter matching sortBy and returns the employee IDs in that order.
     * For shift type and work pattern sorting it first builds a map of IDs to names from the given shift assignments.
     *
     * @param listAllEvents List of Events and ShiftAssignments to sort.
     * @param sortBy Indicates which sorter to use for the events.
     * @param sortDir sort direction
     * @return list of employee IDs in sorted order.
     */
    private List<ID> sortEmployeeIdsByEventsHelper(List listAllEvents, String sortBy, int sortDir) {
        Comparator eventSorter;

        // The shift-type and work-pattern branches cast every event to ShiftAssignment, so the
        // list must hold only shifts, as the 128 filter guarantees.
        if ("shift-type".equals(sortBy)) {
            // Collect all shift IDs referenced by the shift assignments.
            Iterator itSAs = listAllEvents.iterator();
            HashSet setSAIDs = new HashSet();
            HashMap mapShiftNames = new HashMap();

            ID shiftID = null;

            while (itSAs.hasNext()) {
                ShiftAssignment nextSA = (ShiftAssignment) itSAs.next();
                if (nextSA.getShiftID() != null) {
                    setSAIDs.add(nextSA.getShiftID());
                }
            }
            for (Iterator i = setSAIDs.iterator(); i.hasNext();) {
                shiftID = (ID) i.next();
                mapShiftNames.put(shiftID, calendarViewCache.getShift(shiftID).getName());
            }
            // ID -1 is given the name "custom shift" so the sorter finds a name for custom shifts.
            mapShiftNames.put(new ID(-1), "custom shift"); // Name entry for custom shifts.
            eventSorter = new SortEvents().getEventSorterByAttribute(sortBy, sortDir, mapShiftNames, (HashMap) calendarViewCache.getEmployeeNames(calendarViewCache.getAllUnsortedEmployeeIDs(), false), calendarViewCache.getLocalizer());
        }
        else if ("work-pattern".equals(sortBy)) {
            // Collect all work pattern IDs referenced by the shift assignments.
            Iterator itSAs = listAllEvents.iterator();
            HashSet setWorkPatternIDs = new HashSet();
            while (itSAs.hasNext()) {
                ShiftAssignment nextSA = (ShiftAssignment) itSAs.next();
                ID nextWPID = nextSA.getWorkPatternID();
                if (nextWPID != null) {
                    setWorkPatternIDs.add(nextSA.getWorkPatternID());
                }
            }
            // Create map of work pattern id/name.
            Collection<ShiftPattern> workPatterns = calendarViewCache.getWorkPattern(setWorkPatternIDs);
            HashMap<ID, String> mapWorkPatternNames = new HashMap<ID, String>(workPatterns.size());
            Iterator<ShiftPattern> itWorkPatternValues = workPatterns.iterator();
            while (itWorkPatternValues.hasNext()) {
                ShiftPattern nextWorkPattern = itWorkPatternValues.next();
                mapWorkPatternNames.put(nextWorkPattern.getID(), nextWorkPattern.getName());
            }
            eventSorter = new SortEvents().getEventSorterByAttribute(sortBy, sortDir, mapWorkPatternNames, (HashMap) calendarViewCache.getEmployeeNames(calendarViewCache.getAllUnsortedEmployeeIDs(), false), calendarViewCache.getLocalizer());
        }
        else {
            eventSorter = new SortEvents().getEventSorter(sortBy, sortDir, (HashMap) calendarViewCache.getEmployeeNames(calendarViewCache.getAllUnsortedEmployeeIDs(),false), calendarViewCache.getLocalizer());
        }
        // Sorting in place reorders the caller's list; only the first event of each employee
        // decides that employee's position.
        Collections.sort(listAllEvents, eventSorter);
        return getSortedListIds(listAllEvents, calendarViewCache.getAllUnsortedEmployeeIDs());
    }

    /**
     * From list of sorted events generate list of distinct IDs in respective order.
     * Note parameter listAllEvents must be a type-casted collection of Event.
     *
     * @param listAllEvents list of (sorted) Events containing resource IDs
     * @param unsortedIDs IDs allowed in the result
     * @return new List of distinct IDs in order of events
     */
    List<ID> getSortedListIds(List listAllEvents, List unsortedIDs) {
        ArrayList<ID> listIds = new ArrayList<ID>();
        Iterator it = listAllEvents.iterator();
        while (it.hasNext()) {
            Event event = (Event) it.next();
            for (Iterator it2 = event.getWorkResourceIDs().iterator(); it2.hasNext();) {
                ID workResourceID = (ID) it2.next();
                // Keeps only the first occurrence of each ID, and drops IDs not in unsortedIDs,
                // such as other resources attached to a shared event.
                if (!listIds.contains(workResourceID) && unsortedIDs.contains(workResourceID)) {
                    listIds.add(workResourceID);
                }
            }
        }
        return listIds; // only IDs that are also in unsortedIDs
    }

}
