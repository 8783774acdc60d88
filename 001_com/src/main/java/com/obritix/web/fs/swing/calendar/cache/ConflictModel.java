package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.NamedThreadFactory;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.ThreadSafe;
import com.calbeno.web.core.swing.applet.IDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The ConflictModel is used to load employee conflicts
 * given by the server. To load the conflicts a list of
 * employee ids has to be set as loading request to the ConflictModel.
 * 
 */
@ThreadSafe
public final class ConflictModel implements IDisposable {

    /** Listeners of type IConflictUpdateListener */
    private final List<IConflictUpdateListener> m_listeners = new CopyOnWriteArrayList<IConflictUpdateListener>();
    
    /** The time in the wait state */
    private static final int WAITING_TIME_THREAD = 500;

    /**
     * One lock guards both maps so a reader never sees the conflicts and warnings of an employee
     * from different loads.
     */
    private final Object m_conflictsAndWarningsLock = new Object();
    
    /**
     * Maps, EmployeeID -> collection of conflicts.
     */
    @GuardedBy("m_conflictsAndWarningsLock")
    private final Map<ID, Collection<Alert>> m_mapConflictsPerEmployee = new HashMap<>();
    
    /**
     * Maps, EmployeeID -> collection of warnings, make sure not to mix with conflicts.
     */
    @GuardedBy("m_conflictsAndWarningsLock")
    private final Map<ID, Collection<Alert>> m_mapWarningsPerEmployee = new HashMap<>();
    
    /** The cache! We need this to fetch conflicts from the server. */
    private final CalendarViewCache m_cache;

    /** A thread pool to create the thread to load the conflicts */
    private final ExecutorService conflictExecutorService = Executors.newCachedThreadPool(new NamedThreadFactory("ConflictModel"));

    /**
     * Requests are only queued here; a loader task started by handleViewingPeriodChange drains
     * them, so nothing loads before the first viewing period is set.
     */
    private final Object m_requestLock = new Object();
    @GuardedBy("m_requestLock")
    private final List<ID> m_idsForConflictLoading = new LinkedList<ID>();

    /**
     * Used to keep track of viewing period changes so that loader
     * tasks for an old viewing period can stop.
     */
    private final Object viewingPeriodParametersLock = new Object();    
    @GuardedBy("viewingPeriodParametersLock")
    private ViewingPeriod viewingPeriod;

    /**
     * Creates a new conflict model.
     */
    ConflictModel(CalendarViewCache cache) {
        m_cache = cache;
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        
        // Interrupts running loader tasks; their sleep then throws InterruptedException and they
        // end quietly.
        conflictExecutorService.shutdownNow();
                
    }
    
    /**
     * Asynchronously fetches the conflicts for the employee with the 
     * specified <code>employeeID</code> and updates the cache for fast
     * access to the conflicts (warnings).  However, keep in mind that the conflicts
     * are a snapshot for when they were fetched and may change as
     * viewing intervals change etc on the calendar. 
     * 
     * @param employeeID the employee ID to load
     */
    public void refreshConflictsForEmployee(ID employeeID) {
        // Add the id to internal data structure, used by loader task.
        synchronized (m_requestLock) {
            // Duplicates are allowed here; the loader copies the queue into a set, so each ID is
            // fetched once per batch.
            m_idsForConflictLoading.add(employeeID);
        }
    }

    /**
     * Asynchronously fetches the conflicts for employees with the 
     * specified <code>employeeIDs</code> collection and updates the cache for fast
     * access to the conflicts (warnings).  However, keep in mind that the conflicts
     * are a snapshot for when they were fetched and may change as
     * viewing intervals change etc on the calendar. 
     * 
     * @param employeeIDs the employees to refresh conflicts
     */
    public void refreshConflictsForEmployees(Collection<ID> employeeIDs) {
        synchronized (m_requestLock) {
            m_idsForConflictLoading.addAll(employeeIDs);
        }
    }

    /**
     * Retrieve current conflicts for employee with given ID.
     * 
     * @param employeeID
     * @return a collection of {@link Alert} objects <code>null</code> if the 
     * 		   employee ID couldn't be found. 
     */
    public Collection<Alert> getConflictsForEmployee(ID employeeID) {
        synchronized (m_conflictsAndWarningsLock) {
            // Callers get the stored list itself, not a copy; it is replaced rather than changed
            // on the next load.
            return m_mapConflictsPerEmployee.get(employeeID); // reference
        }
    }
    
    /**
     * Retrieve current warnings for employee with given ID.
     * 
     * @param employeeID
     * @return a collection of {@link Alert} objects <code>null</code> if the 
     * 		   employee ID couldn't be found. 
     */
    public Collection<Alert> getWarningsEmployee(ID employeeID) {
        synchronized (m_conflictsAndWarningsLock) {
            return m_mapWarningsPerEmployee.get(employeeID); // reference
        }
    }

    /**
     * Add an ConflictUpdateListener to this Conflict Model.
     * 
     * @param l
     */
    public void addConflictUpdateListener(IConflictUpdateListener l) {
        // Check and add are not atomic, so two threads adding the same listener at once can
        // register it twice.
        if (m_listeners.contains(l)) {
            return;
        }
        m_listeners.add(l);
    }

    /**
     * Remove an ConflictUpdateListener from this Conflict Model.
     * 
     * @param l
     */
    public void removeConflictUpdateListener(IConflictUpdateListener l) {
        m_listeners.remove(l);
    }

    /**
     * Fire this ConflictUpdateEvent to all ConflictUpdateListeners.
     * 
     * @param employeeIDs
     * @return true if all listeners handled the event, false as soon as one did not
     */
    private boolean fireConflictsUpdated(Collection<ID> employeeIDs, ViewingPeriod vp) {
        ConflictUpdateEvent event = new ConflictUpdateEvent(this, employeeIDs);
        for (IConflictUpdateListener listener : m_listeners) {
            // Stops at the first listener returning false; later listeners are not notified and
            // the loader task then ends.
            if (!listener.conflictsUpdated(event, vp)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Handles viewing period changes.
     * 
     * Stores the new viewing period and starts a loader task for it, unless it equals
     * the current viewing period.
     * 
     * @param newPeriod new viewing period
     */
    public void handleViewingPeriodChange(ViewingPeriod newPeriod) {
        // When the same vp again, no need to initiate loading!
        synchronized (viewingPeriodParametersLock) {
            // A null current period never matches, so the first call always starts a task.
            if (viewingPeriod != null) {
                if (isCurrentViewingPeriod(newPeriod)) {
                    return;
                }
            }
            // Set before the task is submitted so any older task sees itself as obsolete at its
            // next check.
            viewingPeriod = newPeriod;
        }
        conflictExecutorService.execute(new ConflictLoaderTask(newPeriod));
    }
    
    public boolean isCurrentViewingPeriod(ViewingPeriod other) {
        synchronized (viewingPeriodParametersLock) {
            // A null viewing period matches a null viewing period.
            return other == viewingPeriod || (other != null && other.equals(viewingPeriod));
        }
    }

    /**
     * Thread implementation used to load the conflicts on the calendar.
     * Runs until interrupted or until its viewing period is no longer current.
     */
    private class ConflictLoaderTask implements Runnable {
        
        /** The view period that the task started to load by default. */
        private ViewingPeriod viewingPeriodForConflicts;
        
        /** @param vp viewing period for conflict loading */
        public ConflictLoaderTask(ViewingPeriod vp) {
            viewingPeriodForConflicts = vp;
        }
        
        /** {@inheritDoc} */
        public void run() {
            try {
                // process conflict requests as long as 
                // there are new requests in the cache
                while (true) {
                    Set<ID> requestedIDs = null;

                    synchronized (m_requestLock) {
                        // Takes the whole queue in one step so requests added during the fetch go
                        // to the next batch.
                        if (!m_idsForConflictLoading.isEmpty()) {
                            requestedIDs = new HashSet<ID>(m_idsForConflictLoading);
                            m_idsForConflictLoading.clear();
                        }
                    }

                    // sleep until there are new requests
                    if (requestedIDs == null) {
                        // Polls every 500 ms instead of waiting on a signal, so a new request can
                        // wait up to that long.
                        TimeUnit.MILLISECONDS.sleep(WAITING_TIME_THREAD);
                        continue;
                    }
                        
                    // setup next set of conflicts
                    if (!setupAllConflicts(requestedIDs)) {
                        // This task is obsolete; hand the batch back so the current task loads it.
                        if (!isCurrentViewingPeriod(viewingPeriodForConflicts)) {
                            synchronized (m_requestLock) {
                                m_idsForConflictLoading.addAll(requestedIDs);
                            }
                        }
                        return;
                    }
                }
            } catch (InterruptedException ex) {
                // the thread has been interrupted and should be terminated
            } catch (Exception ex) {
                // Any other failure is logged and ends this task; no new task starts until the
                // viewing period changes.
                LogUtil.logWithThread(ex);
            }
        }
        
        /**
         * Retrieve all conflicts for given employees.
         * Stops without storing them if the viewing period of this task is no longer current.
         * 
         * @param employeeIDs list of IDs for whom to retrieve conflicts. 
         * @return false if the viewing period changed or a listener did not handle the update, else true.
         */
        private boolean setupAllConflicts(Collection<ID> employeeIDs) {
            Map<ID, Collection<Alert>> mapAllConflicts;

            // The fetch happens outside all locks and may be slow; the period check after it keeps
            // stale results from overwriting a newer task's data.
            mapAllConflicts = m_cache.getEventModel().getConflicts(employeeIDs);
            if (!isCurrentViewingPeriod(viewingPeriodForConflicts)) { // check before we wipe out the data for other viewing period possibly from another task
                return false;
            }

            Collection<Alert> colAllConflicts;

            for (ID rowID : employeeIDs) {
                ID workResourceID = rowID;
                // Employees missing from the result get empty lists, not null, via
                // sortAndHashConflicts.
                colAllConflicts = mapAllConflicts.get(workResourceID); // storing refs only
                sortAndHashConflicts(workResourceID, colAllConflicts);
            }

            return fireConflictsUpdated(employeeIDs, viewingPeriodForConflicts);
        }
        
        private void sortAndHashConflicts(ID employeeID, Collection<Alert> colAllConflicts) {
            List<Alert> colConflicts = new ArrayList<Alert>();
            List<Alert> colWarnings = new ArrayList<Alert>();
            Iterator<Alert> itAllConflicts;
            Alert nextAlert;

            if (colAllConflicts != null) {
                // Split into separate collections.
                itAllConflicts = colAllConflicts.iterator();
                while (itAllConflicts.hasNext()) {
                    nextAlert = itAllConflicts.next();

                    // Type 1 alerts count as warnings; every other type is filed as a conflict.
                    if (nextAlert.getType() == 1) {
                        colWarnings.add(nextAlert);
                    } else {
                        colConflicts.add(nextAlert);
                    }
                }
            }

            synchronized (m_conflictsAndWarningsLock) {
                m_mapConflictsPerEmployee.put(employeeID, colConflicts);
                m_mapWarningsPerEmployee.put(employeeID, colWarnings);
            }
        }
    }
}
