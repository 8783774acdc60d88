package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateAttendee;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.ValueObjectAggEventTemplate;
import com.obritix.ejb.bbm.util.DateAndTimeUtils;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.ThreadSafe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingWorker;

/**
 * State is split across three monitors: this object guards the event cache and the in-memory
 * employee set, m_eventTemplateCacheLock guards the template caches, and m_employeeConflictLock
 * guards the conflict map. Where two are nested, m_employeeConflictLock is taken before this object, and this
 * object before m_eventTemplateCacheLock.
 */
@ThreadSafe
public class EventModel {
    private final CalendarViewCache m_cache;

    @GuardedBy("this")
    private Map<ID, Collection<Event>> m_eventsCache = null;

    @GuardedBy("this")
    private final Collection<ID> m_scheduleInMemoryEmployeeIDs = new HashSet<>();

    private final Object m_eventTemplateCacheLock = new Object();

    @GuardedBy("m_eventTemplateCacheLock")
    private final Map<ID, CalendarEventTemplate> m_eventTemplateCache = new ConcurrentHashMap<>();

    /**
     * This is a negative cache of template IDs the server returned nothing for, so getTemplate
     * does not ask again. It is emptied only by clearEventCache.
     */
    @GuardedBy("m_eventTemplateCacheLock")
    private final Set<ID> m_unavailableTemplateIDs = new HashSet<>();

    private final Object m_employeeConflictLock = new Object();

    @GuardedBy("m_employeeConflictLock")
    private Map<ID, Collection<Alert>> m_mapAllEmpConflicts = null;

    /**
     * This is written by the SwingWorker's done() on the event dispatch thread and read from other
     * threads, hence volatile.
     */
    private volatile boolean isLoadingDone = false;

    EventModel(CalendarViewCache cache) {
        m_cache = cache;
    }

    /**
     * Each of the three caches is cleared under its own lock, one after the other. Another thread
     * can therefore see the events cleared while the templates or conflicts are still present.
     */
    public void clearEventCache() {
        synchronized (this) {
            m_eventsCache = null;
            m_scheduleInMemoryEmployeeIDs.clear();
        }
        synchronized (m_eventTemplateCacheLock) {
            m_eventTemplateCache.clear();
            m_unavailableTemplateIDs.clear();
        }
        synchronized (m_employeeConflictLock) {
            m_mapAllEmpConflicts = null;
        }
    }

    public synchronized Collection<Collection<Event>> getAllUnfilteredEvents() {
        if (m_eventsCache == null) {
            return Collections.emptySet();
        }
        // This is a live read-only view. Later cache changes show through it, and iterating it
        // outside this monitor is not guarded.
        return Collections.unmodifiableCollection(m_eventsCache.values());
    }

    public synchronized Collection<Event> getUnfilteredEvents(ID workResourceID) {
        if (m_eventsCache == null) {
            return Collections.emptySet();
        }
        // A cache entry can be missing while the cache exists, for example after
        // clearEventCacheForWorkResources has removed one employee.
        Collection<Event> events = m_eventsCache.get(workResourceID);
        // protection against threading issues. WorkResource ID may not be in cache yet
        if (events == null) {
            LogUtil.logWithThread("Tried to retrieve events for workResourceID " + workResourceID
                + " but got null, retrieve again!");
            List<ID> listWorkResourceIDs = new ArrayList<>(1);
            listWorkResourceIDs.add(workResourceID);
            // The server request runs while this monitor is held, so other event cache readers
            // wait for it. getEventFromDBDirect also stores the result in m_eventsCache.
            events = getEventFromDBDirect(listWorkResourceIDs).get(workResourceID);
        }
        // The returned view wraps the same collection object held in the cache, so later in-place
        // updates from updateEventCacheForWorkResources are visible through it.
        return Collections.unmodifiableCollection(events);
    }

    public synchronized Collection<ID> getScheduleInMemoryEmployeeIDs() {
        return Collections.unmodifiableCollection(m_scheduleInMemoryEmployeeIDs);
    }

    /**
     * This method takes as argument a list of employee ids and returns a map of employee id to the associated
     * collection of filtered events. If the requested events are within the lookback range, the events are
     * retrieved from the cache. If the requested events are outside the lookback range, all the cached data
     * (events etc.) is discarded and the data is loaded again.
     * 
     * @param employeeIds
     * @return
     */
    public Map<ID, Collection<Event>> getEvents(Collection<ID> employeeIds) {
        // request the viewing period to clear the cache if the request is outside current lookback range
        Date adjustedEndDateWithEarlierOffsetAtOverlap = DateAndTimeUtils.subtractOneMinute(
            m_cache.getSchedulingPeriodEndDate(), m_cache.getCurrentTimeZone().toZoneId(), true);
        // isRefreshingData is true here, so a background load is only started when the cache was
        // empty.
        Map<ID, Collection<Event>> unfilteredEvents = getUnfilteredEvents(employeeIds, m_cache.getViewingStartDate(),
            adjustedEndDateWithEarlierOffsetAtOverlap, true);
        // check the legend to get the attributes currently being used
        m_cache.getLegendModel().checkLegendAttributes();
        // the legend attributes are required while filtering the events
        return m_cache.filterEvents(unfilteredEvents);
    }

    public Map<ID, Collection<Event>> getEvents(Collection<ID> employeeIds, Date startDate, Date endDate) {
        Map<ID, Collection<Event>> unfilteredEvents = getUnfilteredEvents(employeeIds, startDate, endDate);
        return m_cache.filterEvents(unfilteredEvents);
    }

    public Map<ID, Collection<Event>> getUnfilteredEvents(Collection<ID> employeeIdsFromClient, Date startDate,
        Date endDate) {
        return getUnfilteredEvents(employeeIdsFromClient, startDate, endDate, false);
    }

    /**
     * This method takes as argument a list of employee ids and returns a map of employee id to the associated
     * collection of unfiltered events. If the requested events are within the lookback range, the events
     * are retrieved from the cache. If the requested events are outside the lookback range, all the cached data
     * (events etc.) is discarded and the data is loaded again.
     * 
     * Employees of the current view page that are not cached yet are loaded along with the requested ones. The
     * isRefreshingData flag indicates whether we just refresh data for a specific date range; in that case the
     * background load of the remaining employees is only checked when the cache is empty.
     */
    public Map<ID, Collection<Event>> getUnfilteredEvents(Collection<ID> employeeIdsFromClient, Date startDate,
        Date endDate, boolean isRefreshingData) {
        // Null and empty input both return an empty map without touching the cache or starting a
        // background load.
        if ((employeeIdsFromClient == null) || employeeIdsFromClient.isEmpty()) {
            return new HashMap<>();
        }

        // The input is copied because IDs found in the cache are removed from this list, and
        // current page IDs are added to it. The caller's collection is left unchanged.
        List<ID> employeeIds = new ArrayList<>(employeeIdsFromClient);
        Map<ID, Collection<Event>> eventsToReturn = new HashMap<>(employeeIds.size());
        // The lookback dates must be set before the interval check. Otherwise the very first
        // request would compare against null bounds.
        m_cache.setLookbackDatesIfNull(startDate, endDate);
        boolean requestDateWithinLookback = m_cache.isIntervalWithinLookbackDates(startDate, endDate);

        // get rid of the cached entries if the requested dates are beyond the ones held in the lookback cache
        if (!requestDateWithinLookback) {
            // if the requested dates are outside the lookback range, clear the cache.
            clearEventCache();
        }
        List<ID> currentViewPageEmployeeIDs = m_cache.getCurrentViewPageEmployeeIDs();
        boolean needToCheckForBackgroundLoad = false;
        synchronized (this) {
            if (m_eventsCache != null) {
                Iterator<ID> employeeIdIterator = employeeIds.iterator();
                while (employeeIdIterator.hasNext()) {
                    ID employeeId = employeeIdIterator.next();
                    Collection<Event> eventsCollection = m_eventsCache.get(employeeId);
                    if (eventsCollection != null) {
                        // Cached collections cover the whole lookback range, so each one is
                        // trimmed to the requested interval. A copy is returned, not the cached
                        // collection.
                        List<Event> listEventsWithinRequestedTime = getWeededList(eventsCollection, startDate,
                            endDate);
                        eventsToReturn.put(employeeId, listEventsWithinRequestedTime);
                        // remove this from list of employee ids to be fetched
                        employeeIdIterator.remove();
                    }
                }
                if (currentViewPageEmployeeIDs != null) {
                    ArrayList<ID> listEmpIDsToAdd = new ArrayList<ID>(currentViewPageEmployeeIDs.size());
                    for (ID employeeId : currentViewPageEmployeeIDs) {
                        if (employeeId == null) {
                            continue;
                        }
                        Collection<Event> eventsCollection = m_eventsCache.get(employeeId);
                        // Current page employees are fetched in the same request as the requested
                        // ones. The check against employeeIds keeps duplicates out of the request.
                        if ((eventsCollection == null) && !employeeIds.contains(employeeId)) {
                            listEmpIDsToAdd.add(employeeId);
                        }
                    }
                    employeeIds.addAll(listEmpIDsToAdd);
                }
                // all data is already in the cache
                if (employeeIds.isEmpty()) {
                    // Every ID was served from the cache, so no server request or background load
                    // is started.
                    return eventsToReturn;
                }
            } else {
                // empty cache. so include current view page employees since we need their data as well.
                if (currentViewPageEmployeeIDs != null) {
                    for (ID id : currentViewPageEmployeeIDs) {
                        if (!employeeIds.contains(id)) {
                            employeeIds.add(id);
                        }
                    }
                }
            }
            // m_eventsCache is null here only when the cache was empty on entry, so a refresh
            // still starts the background load after a full clear.
            if (!isRefreshingData || (m_eventsCache == null)) {
                needToCheckForBackgroundLoad = true;
            }
        }
        // This is called outside the monitor so the server request does not block other readers.
        // Only IDs present in employeeIdsFromClient are put into eventsToReturn, while every
        // fetched ID is cached.
        getEventsAndPutInCache(employeeIds, employeeIdsFromClient, eventsToReturn, startDate, endDate);
        if (needToCheckForBackgroundLoad) {
            // Without a scheduling period, the sorted roster employees are the full set to load.
            Collection<ID> allIdsToLoad = m_cache.getSchedulingPeriod() != null ? m_cache.getSPEmployees()
                : m_cache.getCalendarCacheSorter().getSortedEmployees();
            synchronized (this) {
                // are all the employees in SP already loaded into memory?
                if (m_scheduleInMemoryEmployeeIDs.size() < allIdsToLoad.size()) {
                    SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                        @Override
                        public Void doInBackground() {
                            // The scheduling period ID is captured when the worker starts. The
                            // loop uses it to stop if the period changes.
                            backgroundLoadOtherEmployeesSchedule(m_cache.getSchedulingPeriod() != null
                                ? m_cache.getSchedulingPeriod().getID() : null);
                            return null;
                        }

                        @Override
                        public void done() {
                            // done() also runs when doInBackground ends with an exception, so the
                            // flag is set even if loading stops early.
                            isLoadingDone = true;
                        }
                    };
                    worker.execute();
                } else {
                    isLoadingDone = true;
                }
            }
        }
        // The worker usually has not finished yet at this point. In that case isLoadingAborted
        // returns true and the ribbon and weekly-hours refresh is skipped.
        if (needToCheckForBackgroundLoad && !isLoadingAborted()) {
            finishLoadingAllEmployeeEvents();
        }
        return eventsToReturn;
    }

    protected boolean isLoadingAborted() {
        // This is a size comparison only. It is true while any scheduling period employee is still
        // missing from memory, whether the background load is still running or has stopped.
        if ((m_cache.getSchedulingPeriod() != null)
            && (m_cache.getSPEmployees().size() > m_scheduleInMemoryEmployeeIDs.size())) {
            // there are other employees other than those just loaded, and background load has been aborted
            return true;
        }
        return false;
    }

    protected void finishLoadingAllEmployeeEvents() {
        // Only the agent-selected mode needs the statistics ribbons, weekly hours and graphical
        // service level table recalculated.
        if (!m_cache.isAgentSelected()) {
            // do this only if wkr mode
            return;
        }
        m_cache.getStatisticsModel().markCalculatedRibbonsDirty();
        m_cache.getPersonCache().clearWeeklyHours(null, null);
        m_cache.refreshGraphicalServiceLevelsTable();
    }

    private void backgroundLoadOtherEmployeesSchedule(ID spID) {
        isLoadingDone = false;
        int chunkSize = m_cache.getEmployeeChunkSize();
        // all the employees for which we have a roster, in the order they are in the roster table
        Collection<ID> bkLoadEmpSet = new LinkedHashSet<>(m_cache.getCalendarCacheSorter().getSortedEmployees());
        // all the employees that need to be loaded
        Collection<ID> allIdsToLoad = m_cache.getSchedulingPeriod() != null ? m_cache.getSPEmployees() : m_cache
            .getCalendarCacheSorter().getSortedEmployees();
        bkLoadEmpSet.addAll(allIdsToLoad);
        // remove employees whose data has already been loaded
        synchronized (this) {
            bkLoadEmpSet.removeAll(m_scheduleInMemoryEmployeeIDs);
        }
        // This value is read outside the monitor and is used only to number the log message.
        int numPreloadedEmps = m_scheduleInMemoryEmployeeIDs.size();
        int chunkNum = 0;
        List<ID> bkLoadEmpList = new ArrayList<>(bkLoadEmpSet);
        Collection<ID> employeeIDList = null;
        while (!bkLoadEmpList.isEmpty()) {
            Collection<ID> chunk = bkLoadEmpList.subList(0, Math.min(chunkSize, bkLoadEmpList.size()));
            // The chunk is copied because subList is a view of bkLoadEmpList. Removing the chunk
            // from that list later would invalidate the view.
            employeeIDList = new ArrayList<>(chunk);
            // This is for log numbering only. For example, with 20 preloaded employees, a chunk
            // size of 50 and chunkNum 2, the message reads "employees 121 to 170".
            int startEmpInChunk = numPreloadedEmps + (chunkNum * chunkSize);
            int endEmpInChunk = startEmpInChunk + Math.min(chunkSize, employeeIDList.size());
            LogUtil.logWithThread("Loading schedules for employees " + (startEmpInChunk + 1) + " to " + endEmpInChunk
                + " of " + allIdsToLoad.size());
            // This call loads one chunk. The check after it sees a scheduling period change only
            // once the chunk has finished loading.
            m_cache.setupEmployeeLookbacks(employeeIDList, true);
            // sched period changed while loading, so abort rest of the loading since the next SP
            // will be loading employee data anyway
            if ((m_cache.getSchedulingPeriod() == null) ? (spID != null)
                : !m_cache.getSchedulingPeriod().getID().equals(spID)) {
                break;
            }
            // remove employees from the list that were part of this chunk
            bkLoadEmpList.removeAll(employeeIDList);
            chunkNum++;
        }
    }

    /**
     * Are all the employees data loaded in the calendar map?
     * 
     * @return true if the event cache exists and the background loading has finished
     */
    public boolean isBackgroundLoadingDone() {
        // The event cache is read here without the monitor.
        return (m_eventsCache != null) && isLoadingDone;
    }

    protected void getEventsAndPutInCache(Collection<ID> employeeIds, Collection<ID> employeeIdsFromClient,
            Map<ID, Collection<Event>> eventsToReturn, Date startDate, Date endDate) {
        if (!employeeIds.isEmpty()) {
            // The fetch always covers the full lookback range, not just the requested dates. This
            // way the cache can serve later requests inside that range.
            Pair<Collection<Collection<Event>>, Collection<Collection<CalendarEventTemplate>>> rawEventAndTemplateData
                = bkGetEvents(employeeIds, m_cache.getLookbackStartDate(),
                m_cache.getLookbackEndDate());
            Collection<Collection<Event>> eventsFromDb = rawEventAndTemplateData.getFirst();
            // If there's an error, just return what we have
            if (eventsFromDb == null) {
                // On failure, eventsFromDb is null and eventsToReturn keeps only the entries
                // served from the cache. Those IDs are also not marked as in memory.
                return;
            }
            // Templates are added before the events are published, so a reader that finds an event
            // can already look up its template.
            populateTemplates(rawEventAndTemplateData.getSecond());
            synchronized (this) {
                if (m_eventsCache == null) {
                    m_eventsCache = new HashMap<>(eventsFromDb.size());
                }
                Iterator<Collection<Event>> eventsIterator = eventsFromDb.iterator();
                Iterator<ID> employeeIterator = employeeIds.iterator();
                // The server returns one collection per employee, in request order. The two
                // iterators are paired by position and stop at the shorter one.
                while (eventsIterator.hasNext() && employeeIterator.hasNext()) {
                    ID employeeId = employeeIterator.next();
                    Collection<Event> eventsCollection = eventsIterator.next();
                    // got null for that employee, return an initialised collection
                    if (eventsCollection == null) {
                        // An employee with no events is cached with an empty list. This keeps it
                        // from being fetched again.
                        eventsCollection = new ArrayList<>();
                    }
                    m_eventsCache.put(employeeId, eventsCollection);
                    if (employeeIdsFromClient.contains(employeeId)) {
                        List<Event> listEventsWithinRequestedTime = getWeededList(eventsCollection, startDate, endDate);
                        eventsToReturn.put(employeeId, listEventsWithinRequestedTime);
                    }
                }
            }
        }
    }

    /*
     * Loads the events of the given work resources directly from the server and puts them into the event cache.
     */
    Map<ID, Collection<Event>> getEventFromDBDirect(Collection<ID> listWorkResourceIDs) {
        // This is called from getUnfilteredEvents(ID) while this monitor is held. The template
        // lock is then taken inside it, which keeps the "this before template lock" order.
        Pair<Collection<Collection<Event>>, Collection<Collection<CalendarEventTemplate>>> rawEventAndTemplateData
            = bkGetEvents(listWorkResourceIDs, m_cache.getLookbackStartDate(),
            m_cache.getLookbackEndDate());
        Collection<Collection<Event>> rawEventsFromDb = rawEventAndTemplateData.getFirst();
        Map<ID, Collection<Event>> mapEventsFromDb;
        if (rawEventsFromDb != null) {
            // The template lock is taken inside this monitor here.
            populateTemplates(rawEventAndTemplateData.getSecond());
            mapEventsFromDb = new HashMap<>();
            // the returned collections are in the same order as the passed WorkResourceIDs
            Iterator<Collection<Event>> eventsIterator = rawEventsFromDb.iterator();
            Iterator<ID> employeeIterator = listWorkResourceIDs.iterator();
            while (eventsIterator.hasNext() && employeeIterator.hasNext()) {
                ID employeeId = employeeIterator.next();
                Collection<Event> eventsCollection = eventsIterator.next();
                // got null for that employee, return an initialised collection
                if (eventsCollection == null) {
                    eventsCollection = new ArrayList<>(0);
                }
                mapEventsFromDb.put(employeeId, eventsCollection);
                // don't move this code into the next block. We'd rather get it in the cache. For that we have to do
                // this off the eventCollection variable
                m_eventsCache.put(employeeId, eventsCollection);
            }
        } else {
            // On failure, every requested ID still gets an empty list, so callers can index the
            // result without a null check. Nothing is cached in this case.
            mapEventsFromDb = new HashMap<>();
            // put an empty event collection for every requested WorkResourceID. anti-NPE measure
            Iterator<ID> employeeIterator = listWorkResourceIDs.iterator();
            while (employeeIterator.hasNext()) {
                ID employeeId = employeeIterator.next();
                mapEventsFromDb.put(employeeId, new ArrayList<Event>());
            }
        }
        return mapEventsFromDb;
    }

    private void populateTemplates(Collection<Collection<CalendarEventTemplate>> templateData) {
        // Null or empty template data is a no-op. Individual null collections for an employee are
        // skipped below.
        if ((templateData == null) || templateData.isEmpty()) {
            return;
        }
        synchronized (m_eventTemplateCacheLock) {
            Iterator<Collection<CalendarEventTemplate>> templateDataIterator = templateData.iterator();
            while (templateDataIterator.hasNext()) {
                Collection<CalendarEventTemplate> templatePerEmp = templateDataIterator.next();
                // got null for that employee, don't add
                if (templatePerEmp == null || templatePerEmp.isEmpty()) {
                    continue;
                }
                Iterator<CalendarEventTemplate> templateIterator = templatePerEmp.iterator();
                while (templateIterator.hasNext()) {
                    CalendarEventTemplate template = templateIterator.next();
                    // A template already in the cache with the same ID is replaced by the newer
                    // copy.
                    m_eventTemplateCache.put(template.getID(), template);
                }
            }
        }
    }

    private
    Pair<Collection<Collection<Event>>, Collection<Collection<CalendarEventTemplate>>> bkGetEvents(
        Collection<ID> employeeIds, Date startDate, Date endDate) {

        Pair<Collection<Collection<Event>>, Collection<Collection<CalendarEventTemplate>>> currentReturnCollection
            = new Pair<>(null, null);
        // If either lookback bound is unset, no request is made and a pair of nulls is returned,
        // which callers treat as failure.
        if ((startDate == null) || (endDate == null)) {
            return currentReturnCollection;
        }
        try {
            m_cache.setAppletStatusMessage("FS_CAL_MSG_GETTING_EVENTS");
            LogUtil.logWithThread(">>>> Dealing with request for events in-line");
            // The request runs synchronously on the calling thread, which may be the background
            // SwingWorker.
            ServerRequest appletRequest
                = m_cache.getFormManager().getServerRequest("", "APPLET_GET");
            appletRequest.addRequestParam("GET_TYPE", "GET_EVENTS");
            appletRequest.addRequestParam("EMPLOYEE_IDS", employeeIds);
            appletRequest.addRequestParam("START_DATE", startDate);
            appletRequest.addRequestParam("END_DATE", endDate);
            appletRequest.run();
            if (!appletRequest.isSuccess()) {
                m_cache.setAppletErrorMessage("FS_CAL_ERR_ERROR_GETTING_EVENTS");
                m_cache.showRequestError(appletRequest);
            } else {
                if (appletRequest.getResponseParam("APPLET_ERROR") != null) {
                    m_cache.showRequestError(appletRequest);
                } else {
                    @SuppressWarnings("unchecked")
                    Pair<Collection<Collection<Event>>, Collection<Collection<CalendarEventTemplate>>>
                        appletData = (Pair<Collection<Collection<Event>>,
                        Collection<Collection<CalendarEventTemplate>>>)
                        appletRequest.getResponseParam("APPLET_DATA");
                    currentReturnCollection = appletData;
                    synchronized (this) {
                        // IDs are marked as in memory only after a response without errors. Failed
                        // requests leave them eligible for a later load.
                        m_scheduleInMemoryEmployeeIDs.addAll(employeeIds);
                    }
                }
            }
            // The status message is cleared only on the normal path. An exception skips this line.
            m_cache.clearAppletStatusMessage();
        } catch (final Exception e) {
            LogUtil.logWithThread("Caught an exception while getting events from db.\n" + e.getLocalizedMessage());
            LogUtil.logWithThread(e);
        }
        LogUtil.logWithThread("<<<< Done dealing with request for events in-line");
        return currentReturnCollection;
    }

    void clearEventCacheForEvents(Collection<? extends Event> eventsToGetWorkResourceIDsFrom) {
        Collection<ID> listWorkResourceIDs = getWorkResourceIDsFromEvents(eventsToGetWorkResourceIDsFrom);
        clearEventCacheForWorkResources(listWorkResourceIDs);
    }

    void clearEventCacheForEvent(Event event) {
        clearEventCacheForEvents(Collections.singleton(event));
    }

    void clearEventCacheForTemplateException(EventTemplateExceptionCreateData exceptionCreateData) {
        Collection<ID> listWorkResourceIDs = getWorkResourceIDsFromEventExceptionCreateData(exceptionCreateData);
        clearEventCacheForWorkResources(listWorkResourceIDs);
    }

    /**
     * For any updated or created template, clear the cache for its employees and remove the template from
     * the event template cache.
     * 
     * @param calendarEventTemplate
     */
    void clearEventCacheForTemplate(CalendarEventTemplate calendarEventTemplate) {
        // This is the full attendee list including removed attendees, so former attendees' cached
        // events are also dropped.
        Collection<ID> listWorkResourceIDs = getAllWorkResourceIDsFromEventTemplate(calendarEventTemplate);
        clearEventCacheForWorkResources(listWorkResourceIDs);
        if (calendarEventTemplate.getID() != null) {
            synchronized (m_eventTemplateCacheLock) {
                m_eventTemplateCache.remove(calendarEventTemplate.getID());
            }
        }
    }

    void clearEventCacheForEventsAndTemplates(Collection<? extends Event> events,
            Collection<? extends CalendarEventTemplate> templates) {
        Collection<ID> listWorkResourceIDs = getWorkResourceIDsFromEventsAndTemplates(events, templates);
        clearEventCacheForWorkResources(listWorkResourceIDs);
    }

    void clearEventCacheForWorkResources(Collection<ID> listWorkResourceIDs) {
        Iterator<ID> itWorkResources = listWorkResourceIDs.iterator();
        // Each employee's weekly hours are cleared twice, around the cache removal. The conflict
        // lock is taken after this monitor is released.
        synchronized (this) {
            while (itWorkResources.hasNext()) {
                ID nextResourceID = itWorkResources.next();
                m_cache.getPersonCache().clearWeeklyHours(nextResourceID, null);
                if (m_eventsCache != null) {
                    m_eventsCache.remove(nextResourceID);
                }
                // Removing the ID from the in-memory set lets the background-load size comparison,
                // and the next request, load this employee again.
                if (m_scheduleInMemoryEmployeeIDs != null) {
                    m_scheduleInMemoryEmployeeIDs.remove(nextResourceID);
                }
                m_cache.getPersonCache().clearWeeklyHours(nextResourceID, null);
            }
        }
        clearConflictsForWorkResources(listWorkResourceIDs);
    }

    void clearConflictsForWorkResources(Collection<ID> workResourceIDs) {
        synchronized (m_employeeConflictLock) {
            // If no conflicts have been loaded yet, there is nothing to remove.
            if (m_mapAllEmpConflicts != null) {
                for (ID nextResourceID : workResourceIDs) {
                    m_mapAllEmpConflicts.remove(nextResourceID);
                }
            }
        }
    }

    /**
     * Updates the cached events of the affected work resources with the given events, so that a subsequent GUI
     * refresh reads the latest data from the cache. Depending on the update mode, the events are added, replaced
     * or removed. For updated CalendarEventAssignments, the old event is also removed from the cache of the
     * work resources that were removed from it.
     * 
     * @param events
     *            A list of the events updated at the server.
     */
    synchronized void updateEventCacheForWorkResources(Collection<? extends Event> events,
            Collection<? extends Event> oldEvents, UpdateMode updateMode) {

        // for each affected employee, get the cache entry.
        // for each event that was changed, replace the cache entry with the changed data

        if (m_eventsCache == null) {
            return;
        }
        // a) go through the events and see which employees they are assigned to.
        Map<ID, Collection<Event>> wkrsEvents = groupEventsByWorkResource(events);

        { // b) iterate through this map and update the cache of each employee
            // The same Event object is added to the list of every attendee.
            Iterator<Map.Entry<ID, Collection<Event>>> entryIterator = wkrsEvents.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<ID, Collection<Event>> entry = entryIterator.next();
                Collection<Event> eventsInCache = m_eventsCache.get(entry.getKey());
                m_cache.getPersonCache().clearWeeklyHours(entry.getKey(), null);
                if (eventsInCache == null) {
                    // nothing in the cache, just put it there.
                    m_eventsCache.put(entry.getKey(), entry.getValue());
                } else {

                    // 1. if this is an add, then just addAll the events
                    if (updateMode == UpdateMode.CREATE) {
                        eventsInCache.addAll(entry.getValue());
                    }

                    // 2. if this is an update or an delete, then remove them, and addAll them too, if update.
                    if ((updateMode == UpdateMode.UPDATE) || (updateMode == UpdateMode.DELETE)) {

                        Collection<Event> updatedEvents = entry.getValue();

                        /*
                         * Remove every cached event that matches an updated
                         * event by both its ID and its event type.
                         */
                        Collection<ID> updatedEventIDs = new ArrayList<>(updatedEvents.size());
                        // updatedEventIDs is filled but not read afterwards.
                        Iterator<Event> updatedEventIterator = updatedEvents.iterator();
                        while (updatedEventIterator.hasNext()) {
                            Event updatedEvent = updatedEventIterator.next();
                            updatedEventIDs.add(updatedEvent.getID());
                        }
                        // iterate through the events in cache
                        Iterator<Event> cachedEventIterator = eventsInCache.iterator();
                        while (cachedEventIterator.hasNext()) {
                            Event cachedEvent = cachedEventIterator.next();
                            for (Event updatedEvent : updatedEvents) {
                                // if id of updated event matches id of cached event and events are of
                                // same type then delete
                                if (cachedEvent.getEventType() == updatedEvent.getEventType()
                                    && cachedEvent.getID().equals(updatedEvent.getID())) {
                                    // If more than one updated event matches, remove() runs again
                                    // on the same element and throws IllegalStateException. This
                                    // cannot happen while updated events are distinct by ID and
                                    // type.
                                    cachedEventIterator.remove();
                                }
                            }
                        }

                        if (updateMode == UpdateMode.UPDATE) {
                            // just addAll all the updated events in the cache and be done with it. fast.
                            eventsInCache.addAll(updatedEvents);
                        }
                    }
                }
            } // move to the next updated employee's events
        } // end of employee table loop

        // c) This is specifically for CalendarEventAssignment. If removeWorkResourcesIDs has been populated, remove the
        // event from the cache for those particular workresources

        if (updateMode == UpdateMode.UPDATE) {
            CalendarEventAssignment cea = null;
            Iterator<? extends Event> oldEventIterator = oldEvents.iterator();
            while (oldEventIterator.hasNext()) {
                Event updatedEvent = oldEventIterator.next();
                if (updatedEvent instanceof CalendarEventAssignment) {
                    cea = (CalendarEventAssignment) updatedEvent;
                    Collection<ID> removedAttendees = cea.getRemovedWorkResourceIDs();
                    if (!removedAttendees.isEmpty()) {
                        Iterator<ID> attendeeIterator = removedAttendees.iterator();
                        while (attendeeIterator.hasNext()) {
                            // This reassigns the parameter. Removal uses Event.equals against the
                            // old event object.
                            events = m_eventsCache.get(attendeeIterator.next());
                            // the removed attendee may have no events in the cache
                            if (events != null) {
                                events.remove(updatedEvent);
                            }
                        }
                    }
                }
            }
        }
    }

    private Map<ID, Collection<Event>> groupEventsByWorkResource(Collection<? extends Event> events) {
        // a) go through the events and see which employees they are assigned to.
        Map<ID, Collection<Event>> map = new HashMap<>();
        Event event = null;
        Iterator<? extends Event> eventIterator = events.iterator();
        Collection<Event> wkrsEvents = null;
        Collection<ID> attendees = null;
        ID wkrsID = null;
        while (eventIterator.hasNext()) {
            event = eventIterator.next();
            // A null getWorkResourceIDs() throws here. The collectors below guard against null,
            // but this method does not.
            attendees = event.getWorkResourceIDs();
            Iterator<ID> attendeeIterator = attendees.iterator();
            while (attendeeIterator.hasNext()) {
                wkrsID = attendeeIterator.next();
                wkrsEvents = map.get(wkrsID);
                if (wkrsEvents == null) {
                    wkrsEvents = new ArrayList<>();
                    map.put(wkrsID, wkrsEvents);
                }
                wkrsEvents.add(event);
            } // end of attendees for the event
        } // end of events
        return map;
    }

    Collection<ID> getWorkResourceIDsFromEvent(Event event) {
        return getWorkResourceIDsFromEvents(Collections.singletonList(event));
    }

    Collection<ID> getWorkResourceIDsFromEvents(Collection<? extends Event> eventsToUpdate) {
        // The Set removes duplicates, so an employee shared by several events is counted once.
        Set<ID> allWorkResourceIDs = new HashSet<>();
        Iterator<? extends Event> itEvents = eventsToUpdate.iterator();
        // loop through our events to be updated and collect up the employees that will be affected
        while (itEvents.hasNext()) {
            Event nextEvent = itEvents.next();
            Collection<ID> workResourceIDs = nextEvent.getWorkResourceIDs();
            if (workResourceIDs != null) {
                allWorkResourceIDs.addAll(workResourceIDs);
            }
        }
        return allWorkResourceIDs;
    }

    private Collection<ID> getWorkResourceIDsFromEventsAndTemplates(Collection<? extends Event> events,
            Collection<? extends CalendarEventTemplate> templates) {
        HashSet<ID> listWorkResourceIDs = new HashSet<>();
        // loop through our events to be updated and collect up the employees that will be affected
        for (Event event : events) {
            Collection<ID> workResourceIDs = event.getWorkResourceIDs();
            if (workResourceIDs != null) {
                listWorkResourceIDs.addAll(workResourceIDs);
            }
        }
        for (CalendarEventTemplate template : templates) {
            Collection<ID> workResourceIDs = getAllWorkResourceIDsFromEventTemplate(template);
            if (workResourceIDs != null) {
                listWorkResourceIDs.addAll(workResourceIDs);
            }
        }
        return listWorkResourceIDs;
    }

    /**
     * This method should not be use with template exceptions as it will add all historical employees that have ever
     * been part of the containing repeating template
     * Use getWorkResourceIDsFromEventExceptionCreateData instead to get employees for template exceptions
     */
    public
    Collection<ID> getAllWorkResourceIDsFromEventTemplate(CalendarEventTemplate eventTemplateToBeUpdated) {
        // The deleted attendees are added straight into the collection returned by
        // getWorkResourceIDs(), not into a copy made here.
        Collection<ID> touchedAttendees = eventTemplateToBeUpdated.getWorkResourceIDs();
        // add the deleted employees, to include any employees which used to be part of the
        // template
        // earlier but not now
        Collection<CalendarEventTemplateAttendee> deleted
            = ((ValueObjectAggEventTemplate) eventTemplateToBeUpdated).getAggregatedTemplate().
                getDeletedChildObjects(0);
        // only bother if there were deletes.
        if ((deleted != null) && !deleted.isEmpty()) {

            Iterator<CalendarEventTemplateAttendee> it = deleted.iterator();
            while (it.hasNext()) {
                CalendarEventTemplateAttendee attendee = it.next();
                touchedAttendees.add(attendee.getWorkResourceID());
            }
        }
        return touchedAttendees;
    }

    Collection<ID> getWorkResourceIDsFromEventExceptionCreateData(EventTemplateExceptionCreateData exceptionCreateData) {
        // This combines the template's current attendees with the exception's new ones. Deleted
        // historical attendees are not included.
        Set<ID> listWorkResourceIDs = new HashSet<>();
        Collection<ID> workResourceIDs = exceptionCreateData.getTemplate().getWorkResourceIDs();
        if (workResourceIDs != null) {
            listWorkResourceIDs.addAll(workResourceIDs);
        }
        workResourceIDs = exceptionCreateData.getNewWorkResourceIDs();
        if (workResourceIDs != null) {
            listWorkResourceIDs.addAll(workResourceIDs);
        }
        return listWorkResourceIDs;
    }

    /**
     * Overlap is strict on both ends, so an event that only touches the range is dropped. For
     * example, an event from 9:00 to 10:00 checked against 10:00 to 11:00 is excluded, because its
     * end is not after 10:00.
     */
    private List<Event> getWeededList(Collection<? extends Event> eventsCollection, Date startDate, Date endDate) {
        if (eventsCollection == null) {
            return new ArrayList<>();
        }
        List<Event> listEventsWithinRequestedTime = new ArrayList<>(eventsCollection);
        Iterator<Event> itListToBeWeeded = listEventsWithinRequestedTime.iterator();
        // weed out the events too far!
        while (itListToBeWeeded.hasNext()) {
            Event nextEvent = itListToBeWeeded.next();
            // if this falls within the requested dates, then you keep it
            if (nextEvent.getStartTime().before(endDate) && nextEvent.getEndTime().after(startDate)) {
                continue;
            }
            itListToBeWeeded.remove();
        }
        return listEventsWithinRequestedTime;
    }

    public Map<ID, Collection<Alert>> getConflicts(Collection<ID> employeeIdsFromClient) {
        // A null argument throws here. Only an empty collection gets an empty map.
        if (employeeIdsFromClient.isEmpty()) {
            return new HashMap<>();
        }
        List<ID> employeeIDs = new ArrayList<>(employeeIdsFromClient);
        Map<ID, Collection<Alert>> conflictsToReturn = new HashMap<>(employeeIDs.size());

        synchronized (m_employeeConflictLock) {
            if (m_mapAllEmpConflicts == null) {
                Map<ID, Collection<Alert>> conflictsFromDb = null;
                // The server call runs while m_employeeConflictLock is held. It also goes through
                // getUnfilteredEvents, which takes this monitor.
                conflictsFromDb = bkGetEmployeeConflicts(employeeIDs);

                if (conflictsFromDb != null) {
                    // bkGetEmployeeConflicts returns an empty map on failure, not null, so the
                    // cache is created even then. Missing employees are stored with null values.
                    m_mapAllEmpConflicts = new HashMap<>(conflictsFromDb.size());
                    Iterator<ID> employeeIterator = employeeIDs.iterator();
                    while (employeeIterator.hasNext()) {
                        ID employeeID = employeeIterator.next();
                        Collection<Alert> conflictsCollection = conflictsFromDb.get(employeeID);
                        m_mapAllEmpConflicts.put(employeeID, conflictsCollection);
                        conflictsToReturn.put(employeeID, conflictsCollection);
                    }
                }
            } else {
                Iterator<ID> employeeIdIterator = employeeIDs.iterator();
                while (employeeIdIterator.hasNext()) {
                    ID employeeId = employeeIdIterator.next();

                    // A stored null counts as not cached, so that employee is requested again.
                    Collection<Alert> conflictsCollection = m_mapAllEmpConflicts.get(employeeId);

                    if (conflictsCollection != null) {
                        conflictsToReturn.put(employeeId, conflictsCollection);
                        employeeIdIterator.remove();
                    }
                }

                if (!employeeIDs.isEmpty()) {
                    Map<ID, Collection<Alert>> conflictsFromDb = null;
                    conflictsFromDb = bkGetEmployeeConflicts(employeeIDs);

                    if (conflictsFromDb != null) {
                        Iterator<ID> employeeIterator = employeeIDs.iterator();
                        while (employeeIterator.hasNext()) {
                            ID employeeID = employeeIterator.next();
                            Collection<Alert> conflictsCollection = conflictsFromDb.get(employeeID);
                            m_mapAllEmpConflicts.put(employeeID, conflictsCollection);
                            conflictsToReturn.put(employeeID, conflictsCollection);
                        }
                    }
                }
            }
        } // end synchronized block
        return conflictsToReturn;
    }

    private Map<ID, Collection<Alert>> bkGetEmployeeConflicts(Collection<ID> employeesIDs) {
        Map<ID, Collection<Alert>> returnMap = new HashMap<>(employeesIDs.size());
        try {
            Map<ID, Collection<Event>> events
                = getUnfilteredEvents(employeesIDs, m_cache.getLookbackStartDate(), m_cache.getLookbackEndDate());
            returnMap = m_cache.getConflictsForEmployeesAndEvents(employeesIDs, events);
        } catch (WorkRuleException e) {
            LogUtil.logWithThread("Caught an exception while getting employee conflicts."
                    + e.getLocalizedMessage());
            LogUtil.logWithThread(e);
        } catch (Exception e) {
            LogUtil.logWithThread("Caught an exception while getting employee conflicts.\n" + e.getLocalizedMessage());
            LogUtil.logWithThread(e);
        }
        // Exceptions are logged and an empty or partial map is returned, never null.
        return returnMap;
    }

    public CalendarEventTemplate getTemplate(ID templateID) {
        // A miss makes a server request while the template lock is held, so concurrent template
        // lookups wait for it.
        synchronized (m_eventTemplateCacheLock) {
            CalendarEventTemplate calendarEventTemplate = m_eventTemplateCache.get(templateID);
            if (calendarEventTemplate != null) {
                return calendarEventTemplate;
            }
            if (m_unavailableTemplateIDs.contains(templateID)) { // already know it's unavailable
                return null;
            }
            // not already cached...
            Collection<CalendarEventTemplate> templates
                = loadEventTemplatesAndAddToCache(Collections.singleton(templateID));
            if (templates.isEmpty()) {
                m_unavailableTemplateIDs.add(templateID);
                return null;
            }
            // The request was for one ID, so the first element is taken as the result.
            return templates.iterator().next();
        }
    }

    private Collection<CalendarEventTemplate> loadEventTemplatesAndAddToCache(Collection<ID> ids) {
        Collection<CalendarEventTemplate> list = null;
        if (!ids.isEmpty()) {
            LogUtil.log(">>>> Dealing with request for calendar event templates");
            try {
                m_cache.setAppletStatusMessage("FS_CAL_MSG_GETTING_CALENDAR_EVENT_TEMPLATES");
                ServerRequest appletRequest = null;
                appletRequest = m_cache.getFormManager().getServerRequest("", "APPLET_GET");
                appletRequest.addRequestParam("GET_TYPE", "GET_EVENTTEMPLATES");
                appletRequest.addRequestParam("EVENTTEMPLATE_ID", ids);
                appletRequest.run();
                if (!appletRequest.isSuccess()) {
                    m_cache.setAppletErrorMessage("FS_CAL_ERR_ERROR_GETTING_CALENDAR_EVENT_TEMPLATES");
                    m_cache.showRequestError(appletRequest);
                    appletRequest = null;
                } else {
                    if (appletRequest.getResponseParam("APPLET_ERROR") != null) {
                        m_cache.showRequestError(appletRequest);
                        appletRequest = null;
                    } else {
                        list = (Collection<CalendarEventTemplate>)
                            appletRequest.getResponseParam("EVENT_TEMPLATE");
                        if ((list != null) && !list.isEmpty()) {
                            // This re-enters the monitor that getTemplate already holds, which
                            // Java permits.
                            synchronized (m_eventTemplateCacheLock) {
                                for (CalendarEventTemplate template : list) {
                                    m_eventTemplateCache.put(template.getID(), template);
                                }
                            }
                        }
                    }
                }
                m_cache.clearAppletStatusMessage();
            } catch (Exception e) {
                LogUtil.logWithThread(e);
            }
            LogUtil.log("<<<< Done dealing with request for calendar event templates");
        }
        // Failure and an empty response both come back as an empty set, never null.
        return list == null ? Collections.<CalendarEventTemplate>emptySet() : list;
    }

    Collection<CalendarEventTemplate> getAllTemplates() {
        synchronized (m_eventTemplateCacheLock) {
            // This is a live view of the ConcurrentHashMap values. Returning it under the lock
            // does not guard later iteration, but iteration does not throw
            // ConcurrentModificationException.
            return Collections.unmodifiableCollection(m_eventTemplateCache.values());
        }
    }

    enum UpdateMode {
        UPDATE,
        CREATE,
        DELETE
    }
}
