/*
 * Simulates a live adherence feed in memory: a background thread repeatedly creates or changes
 * planned, actual and exception events for a set of fake employees, and callers poll
 * getAdherenceChanges for copies of what changed since a timestamp. Every new or touched event is
 * moved to the head of its list, so each list stays newest-first, and the change query relies on
 * that order to stop early. The thread's generateEvents and every public query or approval method
 * are synchronized on the generator, so a poll never sees a list mid-update. Events are chosen
 * either at random or by a fixed walk through employees, event kinds, time slots and activities.
 */
package com.obritix.web.am.adherence.testing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.am.adherence.util.AdherenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

/**
 * A Class that runs in the background for the testing package
 * allowing various events that happen rapidly to be tested
 * in the user interface
 */
public class EventGenerator extends Thread {

    /**
     * Thirteen colours, one per fake activity; the constructor builds activities with IDs 0 to 12
     * in this order, and the array's length bounds every activity choice.
     */
    private static final String ACTIVITY_COLORS[] = { "F7FFCF", "C2FFCF","80FFCF","B7E0CF","F7CCCF","F7B4CF",
    "F78CCF","F760FF","F7FF7F","ABD3D0","83B8B4", "CBE1FF", "FF8040"};

    /**
     * These codes pick which EmployeeData list an event goes into; nextNumber also reuses them to
     * select which walk counter it reads.
     */
    private static final int SCHEDULE_EVENTTYPE = 0;
    private static final int ACTUAL_EVENTTYPE = 1;
    private static final int EXCEPTIONS_EVENTTYPE =2;

    /**
     * Number of event kinds, 3, used as the range when a kind is chosen.
     */
    private static final int EVENTTYPES = EXCEPTIONS_EVENTTYPE + 1;

    private static final int MILLISEC_IN_MINUTE = 60 * 1000;

    /**
     * Shared by all generators: a counter that gives each new SimpleEvent its own ID, and one
     * random source for random mode.
     */
    private static int m_id = 0;
    private static Random m_random = new Random();

    private int m_numEventsPerCycle;
    private long m_cycleTime;
    private boolean m_running = true;
    private Collection m_employeeIDs = Collections.EMPTY_LIST;
    /**
     * m_edMap and m_edArray hold the same EmployeeData objects, keyed by ID for lookups and by
     * position for selection and paging; initEDMapAndArray rebuilds both together.
     */
    private HashMap m_edMap;
    private EmployeeData m_edArray[];
    private HashMap m_activities;
    /**
     * Window bounds in epoch milliseconds; m_interval is the slot length in milliseconds and
     * m_slots the number of slots in the window.
     */
    private long m_start;
    private long m_end;
    private int m_interval;
    private int m_slots;
    /**
     * Set at each poll just before data is copied, and returned as that poll's timestamp so the
     * caller can pass it back as lastTimestamp on the next poll.
     */
    private Date m_validatedTimeStamp;
    /**
     * False unless the eight-argument constructor sets it, which gives the deterministic walk in
     * nextNumber.
     */
    private boolean m_isRandom;

    /**
     * Counters for the deterministic walk; they advance only when nextNumber is asked for an
     * activity.
     */
    private int m_nextEmployeeOffset = 0;
    private int m_nextEventType = 0;
    private int m_nextTimeSlot = 0;
    private int m_nextActivity = 0;

    //********************************************************
    public EventGenerator(String name,
                           int eventsPerCycle,
                           long cycleTime,
                           Collection employeeIDs,
                           Date start,
                           Date end,
                           int eventInterval) {
        super(name);
        m_numEventsPerCycle = eventsPerCycle;
        m_cycleTime = cycleTime;
        m_start = start.getTime();
        m_end = end.getTime();

        // Builds the fake employee records before slots and activities are set up.
        setEmployeeIDs(employeeIDs);

        // Example: a 15-minute interval is 900000 ms, and a window of 9:00 to 17:00 (28800000 ms)
        // then holds 32 slots.
        m_interval = eventInterval * MILLISEC_IN_MINUTE;
        m_slots = (int)(m_end - m_start) / (m_interval);

        // Activities are keyed by ID so filterEvents can look up the activity of each event it
        // returns.
        m_activities = new HashMap(16);

        Activity a;
        for (int i = 0; i < ACTIVITY_COLORS.length; i++) {
            a = new Activity();
            a.setColor(ACTIVITY_COLORS[i]);
            a.setID(new ID(i));
            a.setName("Activity " + i);
            m_activities.put(a.getID(),a);
        }
    }

    //********************************************************
    public EventGenerator(String name,
                           int eventsPerCycle,
                           long cycleTime,
                           Collection employeeIDs,
                           Date start,
                           Date end,
                           int eventInterval,
                           boolean random) {
        this(name, eventsPerCycle, cycleTime, employeeIDs, start, end, eventInterval);
        // Runs after the full setup in the other constructor; only the selection mode differs.
        m_isRandom = random;
    }

    //********************************************************
    public synchronized void setEmployeeIDs(Collection employeeIDs) {
        m_employeeIDs = employeeIDs;

        System.out.println("Now has " + m_employeeIDs.size() + " employees");
        initEDMapAndArray(employeeIDs);
    }

    public synchronized Collection getEmployeeIDs() {
        return m_employeeIDs;
    }

    //********************************************************
    private void initEDMapAndArray(Collection employeeIDs) {
        // Array positions follow the collection's iteration order, and each fake name is
        // "Employee" plus that position; the third ID, for example, becomes Employee 2.
        m_edMap = new HashMap(employeeIDs.size() * 2);
        m_edArray = new EmployeeData[employeeIDs.size()];
        int i = 0;
        Iterator empIter = employeeIDs.iterator();
        ID empID;
        EmployeeName ename;
        EmployeeData ed;
        while(empIter.hasNext()) {
            empID = (ID)empIter.next();
             ename = new EmployeeName();
            ename.setFirstName("Employee");
            ename.setLastName("" + i);
            // The event lists are ArrayLists because generateEvents and the approval methods
            // insert at index 0 through an ArrayList cast.
            ed = new EmployeeData(empID,
                                                ename,
                                                new ArrayList(),
                                                new ArrayList(),
                                                new ArrayList(), null, null, null, null, null, false, 0);
            m_edMap.put(empID,ed);
            m_edArray[i] = ed;
            i++;
        }
    }

    //********************************************************
    public void run() {
        // Each cycle generates one batch and then sleeps the whole cycle time, so terminate ends
        // the loop only after the current sleep completes.
        while (m_running) {
            generateEvents(m_numEventsPerCycle);
            unInterruptedSleep();
        }
    }

    //********************************************************
    private int nextNumber(int size, int type) {
        // Random mode returns a value in [0, size).
        if (m_isRandom) {
            return m_random.nextInt(size);
        } else {
            // Deterministic mode: generateEvents asks in the order employee, kind, slot, activity,
            // and only the activity request (any type other than the three codes) advances the
            // counters, like an odometer. The slot moves on each event, the kind moves when slots
            // wrap, and the employee moves when kinds wrap. Example with 4 slots: events 1 to 4
            // use employee 0, kind 0, slots 0 to 3; event 5 is kind 1, slot 0; event 13 moves to
            // employee 1. The activity cycles through 0 to 12 on its own.
            int ret;
            switch (type) {
                case SCHEDULE_EVENTTYPE :
                    // Only this value is reduced by size, so it stays a valid index even after the
                    // employee array shrinks.
                    ret = m_nextEmployeeOffset % size;
                    break;
                case EXCEPTIONS_EVENTTYPE :
                    ret = m_nextTimeSlot;
                    break;
                case ACTUAL_EVENTTYPE :
                    ret = m_nextEventType;
                    break;
                default :
                    ret = m_nextActivity;
                    m_nextActivity = (m_nextActivity + 1) % ACTIVITY_COLORS.length;
                    m_nextTimeSlot = (m_nextTimeSlot + 1) % m_slots;
                    if (m_nextTimeSlot == 0) {
                        m_nextEventType = (m_nextEventType + 1) % EVENTTYPES;
                        if (m_nextEventType == 0) {
                            m_nextEmployeeOffset =(m_nextEmployeeOffset + 1) % m_edArray.length;
                        }
                    }
                    break;
            }
            return ret;
        }
    }

    //********************************************************
    private synchronized void generateEvents(int count) {
        // With no employees there is nothing to generate, and returning here keeps the index
        // choice below from being made with a size of zero.
        if (m_edArray == null || m_edArray.length == 0) {
            return;
        }

        Collection eventList;
        EmployeeData ed;
        AdherenceEvent event;
        ID id;
        int eventType;
        long start_time, end_time;

        for (int i = 0; i < count; i++) {
            //find an employee
            ed = m_edArray[nextNumber(m_edArray.length, SCHEDULE_EVENTTYPE)];

            //Set the type of event
            eventType = nextNumber(EVENTTYPES, ACTUAL_EVENTTYPE);
            // Kind 0 goes to planned events, kind 1 to actual events and kind 2 to adherence
            // violations.
            switch (eventType) {
                case SCHEDULE_EVENTTYPE :
                    eventList = ed.getPlannedEvents();
                    break;
                case ACTUAL_EVENTTYPE :
                    eventList = ed.getActualEvents();
                    break;
                default :
                    eventList = ed.getAdheranceViolations();
                    break;
            }

            //set the time
            start_time = m_start + nextNumber(m_slots, EXCEPTIONS_EVENTTYPE) * m_interval;
            end_time = start_time + m_interval;

            //Find an existing event or create a new one
            event = getEvent(eventList, start_time);

            //set the activity
            id = new ID(nextNumber(ACTIVITY_COLORS.length, -1));
            // Each list holds at most one event per slot start: a new event is created only when
            // none starts at this time, otherwise the existing one is changed.
            if (event == null) {
                if (eventType == EXCEPTIONS_EVENTTYPE) {
                    // New exceptions start unapproved and carry the current time as their change
                    // timestamp.
                    event = new RTAAException(ed.getEmployeeID(),
                                              new Date(start_time),
                                              new Date(end_time),
                                              id,
                                              false,
                                              new Date(System.currentTimeMillis()));
                } else {
                    // SimpleEvent IDs come from the static counter shared by all generators.
                    event = new SimpleEvent(new ID(m_id++),
                                            0,
                                            "SimpleEvent",
                                            new Date(start_time),
                                            new Date(end_time),
                                            id,
                                            false,
                                            false,
                                            null,
                                            new Date(System.currentTimeMillis()));
                }
                //Add to event list
                ((ArrayList)eventList).add(0,event);
            } else {
                // A fresh timestamp marks the event as changed, so the next poll with an older
                // lastTimestamp returns it; exceptions also flip their approval each time they are
                // hit.
                event.setActivityID(id);
                event.setTimestamp(new java.util.Date(System.currentTimeMillis()));

                //if we're changing the approval status
                if (event instanceof RTAAException) {
                    ((RTAAException)event).setApproved(!((RTAAException)event).isApproved());
                }

                //remove and readd to the beginning of the list.
                eventList.remove(event);
                ((ArrayList)eventList).add(0,event);
            }
        }
    }

    //********************************************************
    private AdherenceEvent getEvent(Collection list, long startTime) {
        AdherenceEvent event;
        // Linear search on the exact start millisecond; returns the first match, or null when none
        // matches, including for an empty list.
        Iterator eventIter = list.iterator();
        while(eventIter.hasNext()) {
            event = (AdherenceEvent)eventIter.next();
            if (event.getStartTime().getTime() == startTime) {
                return event;
            }
        }
        return null;
    }

    //********************************************************
    public synchronized RTAAData getAdherenceChanges(Collection employeeIDs,
                                         java.util.Date startDate,
                                         java.util.Date endDate,
                                         Date lastTimestamp,
                                         int pageNum,
                                         int pageSize,
                                         int sortKey) {
        //Reset internal values only if necessary
        if (startDate.getTime() != m_start
            || endDate.getTime() != m_end) {
            // A different window makes every generated event invalid, so all lists are emptied in
            // place before the new bounds are stored; m_interval and m_slots keep their
            // constructor values.
            cleanEventLists();
            m_start = startDate.getTime();
            m_end = endDate.getTime();
        }

        //Now find out new employees if any
        if (lastTimestamp == null) {

            // Only a full fetch (null lastTimestamp) may replace the employee set, and only when
            // the IDs differ, because replacing it discards all events.
            if (!AdherenceUtils.areCollectionsEqual(m_employeeIDs, employeeIDs)) {
                System.out.println("Setting employee IDs to new list " + employeeIDs + " with " + employeeIDs.size() + " employees");
                setEmployeeIDs(employeeIDs);
            }
        }

        HashMap activities = new HashMap();
        Collection selectedEmployeeIDs = employeeIDs;

        //convert set to List here and sort/page
        if (pageNum >= 0) {
            // With a page number, the employees come from the generator's own array in page order
            // rather than from the passed IDs; a negative page number uses the passed IDs as
            // given.
            selectedEmployeeIDs = sort(pageNum, pageSize, sortKey);
        }

        Collection employeeData = new ArrayList(selectedEmployeeIDs.size());
        // Taken before the copy, and generateEvents cannot run while this method holds the lock,
        // so any later change gets a timestamp at or after this one and shows up on the next poll.
        m_validatedTimeStamp = new Date(System.currentTimeMillis());

        // Fills employeeData and activities in place.
        fetchChangedData(employeeData, activities, selectedEmployeeIDs, startDate, endDate, lastTimestamp);

        RTAAData ret = new RTAAData(employeeData, activities, startDate, endDate,null);

        ret.setTimestamp(m_validatedTimeStamp);
        // The result reports the employees actually used, which may be a page rather than the
        // requested IDs.
        ret.setEmployeeIDs(selectedEmployeeIDs);

        return ret;
    }

    //********************************************************
    private Collection sort(int startIndex, int length, int sortCell) {
        // Only pages, whatever sortCell is: it returns page startIndex of size length. Example:
        // with 25 employees and length 10, page 2 starts at index 20 and is cut to 5 entries.
        EmployeeData[] tmpED = new EmployeeData[m_edArray.length];
        System.arraycopy(m_edArray,0,tmpED,0,tmpED.length);
        switch (sortCell) {
            case -1:
            default:
                //just page, don't sort
                int start = startIndex * length;
                if (start + length > m_edArray.length) {
                    length = m_edArray.length - start;
                }
                EmployeeData[] sortedEmployeeData = new EmployeeData[length];
                System.arraycopy(tmpED, start, sortedEmployeeData, 0, length);
                ArrayList returnList = new ArrayList(length);
                for (int i = 0; i < length; i++) {
                    returnList.add(sortedEmployeeData[i].getEmployeeID());
                }
                return returnList;
        }
    }

    private Collection difference(Collection original, Collection newItems) {
        HashSet diffSet = new HashSet(original.size());
        Iterator iter = newItems.iterator();
        ID newID;
        while (iter.hasNext()) {
            newID = (ID)iter.next();
            if (!original.contains(newID)) {
                diffSet.add(newID);
            }
        }
        return diffSet;
    }

    //********************************************************
    private EmployeeData getEmployeeData(ID employeeID) {
        // Returns null for an ID that is not in the current set.
        System.out.println("Getting employee data for " + employeeID);
        return (EmployeeData)m_edMap.get(employeeID);
    }

    //********************************************************
    public synchronized void authorizeExceptions(Collection exceptions) {
        // Both delegate to exceptionApprovalHelper, which matches exceptions by employee and start
        // time.
        exceptionApprovalHelper(exceptions, true);
    }

    //********************************************************
    public synchronized void unauthorizeExceptions(Collection exceptions) {
        exceptionApprovalHelper(exceptions, false);
    }

    //********************************************************
    public synchronized void massApproveExceptions(ID employeeID, Collection timeRangesToAuthorize, Collection timeRangesToUnauthorize) {
        // The timeRanges are unsorted, sort them now so we can iterate
        // over both lists simultaneously
        Collection sortedTimeRangesToAuthorize = AdherenceUtils.sortTimeRangeList(timeRangesToAuthorize);
        // Each pass walks the exceptions against the sorted ranges in a single merge; authorizing
        // runs first, so an exception that overlaps ranges in both lists ends up unapproved.
        Collection sortedTimeRangesToUnauthorize = AdherenceUtils.sortTimeRangeList(timeRangesToUnauthorize);
        // employeeID must be in the current set, since the record is used without a null check.
        EmployeeData empData = getEmployeeData(employeeID);
        Collection unsortedAdheranceViolations = empData.getAdheranceViolations();
        massAuthorizeExceptions(unsortedAdheranceViolations, sortedTimeRangesToAuthorize, true);
        massAuthorizeExceptions(unsortedAdheranceViolations, sortedTimeRangesToUnauthorize, false);
    }

    //********************************************************
    public synchronized void groupAuthorizeExceptions(Collection empIDs, java.util.Date start,
        java.util.Date end, boolean authorized) {
        Iterator empIter = empIDs.iterator();
        while (empIter.hasNext()) {
            ID empID = (ID)empIter.next();
            EmployeeData empData = getEmployeeData(empID);
            Collection exceptions = empData.getAdheranceViolations();

            // Make sure exceptions are in time order!
            ArrayList sortedExceptions = new ArrayList(AdherenceUtils.sortExceptionList(exceptions));
            int size = sortedExceptions.size();

            for (int i = 0; i < size; i++) {
                RTAAException exc = (RTAAException) sortedExceptions.get(i);
                // The copy is sorted by start time, so once one exception starts after end, no
                // later one can overlap.
                if (exc.getStartTime().after(end)) {
                    break;
                }

                if (AdherenceUtils.dateRangesOverlap(exc.getStartTime(), exc.getEndTime(),
                        start, end)) {
                    // A fresh timestamp plus the move to the head keeps the list newest-first for
                    // filterEvents.
                    exc.setTimestamp(new Date(System.currentTimeMillis()));
                    exc.setApproved(authorized);

                    //remove and readd to the beginning of the list.
                    exceptions.remove(exc);
                    ((ArrayList)exceptions).add(0,exc);
                }
            }
        }
    }

    //********************************************************
    /**
     * Internal helper method invoked by massApproveExceptions.
     */
    private void massAuthorizeExceptions(Collection listOriginalExceptions, Collection listSortedTimeRanges, boolean authorize) {
        // An employee with no exception list is left alone.
        if (listOriginalExceptions == null) {
            return;
        }

        // We depend on the exceptions being sorted in time order so that
        // both lists can be walked in a single pass
        ArrayList listSortedExceptions = new ArrayList(AdherenceUtils.sortExceptionList(listOriginalExceptions));
        int numExceptions = listSortedExceptions.size();

        ArrayList listNotInTimeRange = new ArrayList(numExceptions);
        int nextTimeRangeIndex = 0;
        // toArray lets the walk step through the ranges by index; an empty list gives a null
        // current range, and the loop below then stops on its first exception.
        TimeRange timeRanges[] = (TimeRange[])listSortedTimeRanges.toArray(new TimeRange[0]);
        TimeRange nextTimeRange = timeRanges.length == 0
            ? null
            : timeRanges[nextTimeRangeIndex];

        RTAAException nextException;
        for (int i = 0; i < numExceptions; i++) {
            nextException = (RTAAException)listSortedExceptions.get(i);

            // if the next time range ends before the next exception begins, we can ignore it and
            // move on to the next time range (if there are any)
            while (
                nextTimeRange != null &&
                !nextTimeRange.getEndDate().after(nextException.getStartTime())
            ) {
                // A skipped range can never match again, because later exceptions start no
                // earlier. Example: with ranges 9:00-10:00 and 11:00-12:00 and an exception
                // starting at 10:00, the first range ends exactly at 10:00, so the walk moves to
                // the second.
                nextTimeRangeIndex++;
                nextTimeRange = (nextTimeRangeIndex < timeRanges.length) ? timeRanges[nextTimeRangeIndex] : null;
            }

            // If there are no more time ranges, we can just stop
            if (nextTimeRange == null) {
                break;
            }

            // If the exception overlaps the current time range, update its approval status
            if (
                AdherenceUtils.dateRangesOverlap(
                    nextException.getStartTime(),
                    nextException.getEndTime(),
                    nextTimeRange.getStartDate(),
                    nextTimeRange.getEndDate()
                )
            )  {
                // Same stamping and move-to-head as the other approval paths.
                nextException.setTimestamp(new Date(System.currentTimeMillis()));
                nextException.setApproved(authorize);

                //remove and readd to the beginning of the list.
                listOriginalExceptions.remove(nextException);
                ((ArrayList)listOriginalExceptions).add(0, nextException);
            }
        }
    }


    //********************************************************
    private void exceptionApprovalHelper(Collection exceptions, boolean shouldApprove) {
        AdherenceEvent event;
        Collection adheranceViolations;

        Iterator itExceptions = exceptions.iterator();
        while(itExceptions.hasNext()) {
            RTAAException nextException = (RTAAException)itExceptions.next();

            // Each passed exception must name an employee in the current set; it is matched
            // against the stored violations by start time only, and the stored object, not the
            // passed one, is changed.
            ID nextEmpID = nextException.getEmployeeID();

            EmployeeData ed = getEmployeeData(nextEmpID);
            adheranceViolations = ed.getAdheranceViolations();
            event = getEvent(adheranceViolations, nextException.getStartTime().getTime());
            if ((event != null) && (event instanceof RTAAException)) {

                // Times in the log are offsets from the window start in milliseconds.
                System.out.println("setting event for ID=" +
                    nextEmpID + " starting at " +
                    (nextException.getStartTime().getTime() - m_start)
                    + " to be " + (shouldApprove ? "approved" : "unapproved")
                );

                ((RTAAException)event).setApproved(shouldApprove);
                event.setTimestamp(new Date(System.currentTimeMillis()));

                //remove and readd to the beginning of the list.
                adheranceViolations.remove(event);
                ((ArrayList)adheranceViolations).add(0,event);
            }
            else {
                //Internal Exception
                System.out.println("FAILED TO UN/APPROVE EXCEPTION:");
                // On a miss, the stored violations are dumped with the same offsets so the two can
                // be compared.
                System.out.println("looking for event for employee ID = " + nextEmpID + " starting at " +
                    (nextException.getStartTime().getTime() - m_start)
                );
                System.out.println("exceptions in memory:");
                dumpEventList(adheranceViolations, m_start);
            }

        }
    }

    //********************************************************
    private void cleanEventLists() {
        // Clears in place, so the EmployeeData objects held in the map and the array stay in use.
        Collection edCollection = m_edMap.values();
        Iterator edIter = edCollection.iterator();
        EmployeeData ed;
        while (edIter.hasNext()) {
            ed = (EmployeeData)edIter.next();
            ed.getPlannedEvents().clear();
            ed.getActualEvents().clear();
            ed.getAdheranceViolations().clear();

        }
    }

    //********************************************************
    private void fetchChangedData(Collection employeeData,
                                  HashMap activities,
                                  Collection employeeIDs,
                                  Date startDate,
                                  Date endDate,
                                  Date lastTimestamp) {
        Iterator empIter = employeeIDs.iterator();
        EmployeeData srcED, destED;
        ID empID;
        Date timestamp;
        Collection scheduled;
        Collection actual;
        Collection exceptions;
        while (empIter.hasNext()) {
            empID = (ID)empIter.next();
            // IDs not in the current set are skipped, so the result can hold fewer employees than
            // were requested.
            srcED =(EmployeeData)m_edMap.get(empID);
            if (srcED == null) {
                continue;
            }

            timestamp = lastTimestamp;
            scheduled = filterEvents(activities, startDate, endDate, timestamp,srcED.getPlannedEvents());
            actual = filterEvents(activities, startDate, endDate, timestamp,srcED.getActualEvents());
            exceptions = filterEvents(activities, startDate, endDate, timestamp,srcED.getAdheranceViolations());
            // The returned record holds copies, so callers never share mutable events with the
            // generator thread.
            destED = new EmployeeData(empID, srcED.getEmployeeName(), scheduled, actual, exceptions, null, null, null, null, null, false, 0);
            employeeData.add(destED);
        }
    }

    //********************************************************
    private Collection filterEvents(HashMap activities,
                                    Date startDate,
                                    Date endDate,
                                     Date lastTimestamp,
                                    Collection events) {
        Collection eventList = new ArrayList();

        AdherenceEvent event, retEvent;
        ID activityID;
        Iterator eventIter = events.iterator();
        while (eventIter.hasNext()) {
            event = (AdherenceEvent)eventIter.next();

            // lists are kept newest first, so stop at the first older event
            if (!isMoreRecent(event.getTimestamp(), lastTimestamp)) {
                break;
            }

            // Changed events outside the requested window are skipped, but they do not stop the
            // scan.
            if (AdherenceUtils.dateRangesOverlap(event.getStartTime(),
                                                 event.getEndTime(),
                                                 startDate,
                                                 endDate)) {
               // The copies keep ID, times, activity, approval and timestamp; SimpleEvent copies
               // are rebuilt with fixed values for their other fields.
               if (event instanceof SimpleEvent) {
                   retEvent = new SimpleEvent(((SimpleEvent)event).getID(),
                                            0,
                                            "SimpleEvent",
                                            event.getStartTime(),
                                            event.getEndTime(),
                                            event.getActivityID(),
                                            false,
                                            false,
                                            null,
                                            event.getTimestamp());
                } else {
                    retEvent = new RTAAException(((RTAAException)event).getEmployeeID(),
                                              event.getStartTime(),
                                              event.getEndTime(),
                                              event.getActivityID(),
                                              ((RTAAException)event).isApproved(),
                                              event.getTimestamp());
                }
                eventList.add(retEvent);
                activityID = event.getActivityID();
                // Each returned activity is collected once, keyed by ID, so the response carries
                // the activities its events use.
                activities.put(activityID, m_activities.get(activityID));
            }
        }
        if (eventList.size() == 0) {
            // An empty result is the shared immutable empty list.
            return Collections.EMPTY_LIST;
        }

        return eventList;
    }

    //........................................................................
    private boolean isMoreRecent(Date eventTimeStamp, Date validatedTimeStamp) {
        // A null timestamp means a full fetch, so every event counts; an event stamped exactly at
        // the timestamp also counts.
        if (validatedTimeStamp == null) {
            return true;
        }
        if (eventTimeStamp.compareTo(validatedTimeStamp) >= 0) {
            return true;
        }
        return false;
    }

    //********************************************************
    private void unInterruptedSleep() {
        // Recomputes the remaining time after each interrupt, so the thread always sleeps the
        // whole cycle and an interrupt cannot end it early.
        long now = System.currentTimeMillis();
        long endOfSleepTime = now + m_cycleTime;
        while (now < endOfSleepTime) {
            try {
                sleep(endOfSleepTime - now);
            } catch (InterruptedException e) {

            }
            now = System.currentTimeMillis();
        }
    }

    //********************************************************
    public void terminate() {
        // Takes effect when run next checks the flag, after the current batch and sleep.
        m_running = false;
    }

    //********************************************************
    public void memoryDump() {
        // Prints each employee's three lists with absolute times.
        EmployeeData ed;
        for (int i = 0; i < m_edArray.length; i++) {
            ed = m_edArray[i];
            System.out.println(">>>>>>> Employee ID= " + ed.getEmployeeID() + " <<<<<<<");
            System.out.println("  >>>>> ScheduledEvents<<<<<<<");
            dumpEventList(ed.getPlannedEvents());
            System.out.println("  >>>>> ActualEvents<<<<<<<");
            dumpEventList(ed.getActualEvents());
            System.out.println("  >>>>> ScheduledEvents<<<<<<<");
            dumpEventList(ed.getAdheranceViolations());
        }
    }

    //********************************************************
    public static void dumpEventList(Collection list, long offset) {
        // The offset is subtracted from start and end so they read as milliseconds into the
        // window; the timestamp is printed as an absolute value.
        Iterator eventIter = list.iterator();
        AdherenceEvent event;
        while(eventIter.hasNext()) {
            event = (AdherenceEvent)eventIter.next();
            System.out.println("    ST=" + (event.getStartTime().getTime() - offset)
                               + " ET=" + (event.getEndTime().getTime() - offset)
                               + " Act=" + event.getActivityID()
                               + " TS=" + event.getTimestamp().getTime()
                               );
        }
    }

    public static void dumpEventList(Collection list) {
        // A zero offset prints absolute epoch milliseconds.
        dumpEventList(list,0);
    }

    //********************************************************
}
