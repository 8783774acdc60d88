/*
 * Interns event cell patterns by their level array and type. A request fills one reusable lookup
 * pattern under its lock and probes a Hashtable of stored patterns. On a miss it stores a new
 * unmodifiable pattern as both key and value. The out-of-bounds pattern takes the same path with a
 * fixed single level of 0 and type 0.
 */
package com.obritix.web.fs.swing.calendar.ui.eventcell;

import com.obritix.web.core.swing.eventtable.ui.eventcell.pattern.EventCellPattern;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.ThreadSafe;

import java.util.Hashtable;
import java.util.Map;

@ThreadSafe
public class SafeEventCellPatternFactory {

    /**
     * Stored patterns, each keyed by itself. Hashtable methods synchronize on the table, so the
     * put on a miss can run outside the probe lock.
     */
    Map<EventCellPattern, EventCellPattern> m_patterns;

    private final Object m_lookupCellPatternLock = new Object();
    /**
     * Reusable probe that is never stored. Each lookup overwrites its initial single level of -1
     * and its type 0.
     */
    @GuardedBy("m_lookupCellPatternLock") EventCellPattern m_lookupCellPattern;

    /**
     * Level array for the out-of-bounds pattern: one level with value 0.
     */
    int[] outOfBoundPatterns;

    /** Singleton instance of pattern factory **/
    private final static SafeEventCellPatternFactory INSTANCE = new SafeEventCellPatternFactory();
    public static SafeEventCellPatternFactory getInstance() {
        return INSTANCE;
    }

    private SafeEventCellPatternFactory() {
        m_patterns = new Hashtable<EventCellPattern, EventCellPattern>();

        outOfBoundPatterns = new int[] { 0 };

        final int[] patterns = { -1 };
        m_lookupCellPattern = new EventCellPattern(
            patterns, 0);

    }

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Synchronized method to lookup or construct the pattern instance
     * @param patterns the level patterns
     * @param type the pattern type
     */
    public EventCellPattern createEventCellPattern(final int[] patterns, final int type) {
        EventCellPattern pattern = null;
        synchronized (m_lookupCellPatternLock) {
            // Stuffing the probe and reading the map happen together under the lock; otherwise
            // another caller could overwrite the probe before the map compares against it.
            m_lookupCellPattern.stuffValues(patterns, type);
            pattern = m_patterns.get(m_lookupCellPattern);
        }
        // On a miss, a new unmodifiable pattern with the same arguments is built outside the lock
        // and stored.
        if (pattern == null) {
            pattern = new UnmodifiableEventCellPattern(patterns, type);
            m_patterns.put(pattern, pattern);
        }
        return pattern;
    }

    /**
     * Same lookup as createEventCellPattern with the out-of-bounds level array and type 0. Both
     * methods share the one probe and its lock.
     */
    public EventCellPattern createEventCellPatternForOutOfBounds() {
        EventCellPattern pattern = null;
        synchronized (m_lookupCellPatternLock) {
            m_lookupCellPattern.stuffValues(outOfBoundPatterns, 0);
            pattern = m_patterns.get(m_lookupCellPattern);
        }
        if (pattern == null) {
            pattern = new UnmodifiableEventCellPattern(
                    outOfBoundPatterns, 0);
            m_patterns.put(pattern, pattern);
        }
        return pattern;
    }

    /* cannot modify any of these */
    private static final class UnmodifiableEventCellPattern
        extends EventCellPattern {
        public UnmodifiableEventCellPattern(final int[] levelPatterns, final int type) {
            super(levelPatterns, type);
        }

        @Override
        public void stuffValues(final int[] levelPatterns, final int type) {
            // Blocks the setter, so a pattern stored as a map key keeps the values it was filed
            // under.
            throw new UnsupportedOperationException("Cannot modify this cell instance");
        }
    }
}
