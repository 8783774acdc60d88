package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Date;

// Used as a thread.
public class EngineMonitor implements Runnable {
    protected CalendarViewCache m_cache;
    protected int m_type;
    protected EngineListener m_listener;
    protected Date m_origLastRecalcDate;
    /**
     * Also used for polling, so a scheduling period change in the cache does not redirect the
     * monitor.
     */
    protected ID m_origSPID; // hold copy of SP id in case of change in cache
    
    protected static final int SLEEP_MILLIS = 1000; // Sleep interval before querying for change

    EngineMonitor(CalendarViewCache cache, int type, EngineListener listener) {
        m_cache = cache;
        m_type = type;
        m_listener = listener;
        SchedulingPeriod schedulingPeriod = m_cache.getSchedulingPeriod();
        m_origSPID = (schedulingPeriod == null ? null : schedulingPeriod.getID());

        Pair recalcState = m_cache.getRecalcState(m_origSPID); 
        // A null date means no recalc yet; then any non-null date seen later counts as a finished
        // run.
        m_origLastRecalcDate = (Date) recalcState.getSecond();
    }

    public void run() {
        try {
            if (m_origSPID == null) {
                // Without a scheduling period there is nothing to watch and the listener is never
                // called.
                return;
            }

            while (true) {
                // Loops with no time limit until the recalc date advances or the thread is
                // interrupted.
                Thread.sleep(SLEEP_MILLIS);

                Pair recalcState = m_cache.getRecalcState(m_origSPID);
                Date newLastRecalcDate = (Date) recalcState.getSecond();
                // Keep waiting until the last recalc date is newer than the original one.
                if (newLastRecalcDate == null
                        || (m_origLastRecalcDate != null && !newLastRecalcDate.after(m_origLastRecalcDate))) {
                    continue;
                }

                // Engine ran for real
                if (m_listener != null) {
                    // Fired at most once; the monitor ends right after.
                    m_listener.engineFinished(m_type, m_origSPID); // originating SP ID
                }
                return;
            }
        }
        catch (InterruptedException iex) {
        }
    }

}
