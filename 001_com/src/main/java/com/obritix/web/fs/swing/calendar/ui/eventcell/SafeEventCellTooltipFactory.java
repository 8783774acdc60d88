/*
 * Interns vertical tooltips by their per-level text. A request fills one reusable lookup tooltip
 * under its lock and probes a ConcurrentHashMap. On a miss it stores a new unmodifiable tooltip as
 * both key and value, so callers asking for equal text share one instance.
 */
package com.obritix.web.fs.swing.calendar.ui.eventcell;

import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellTooltip;
import com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip.EventCellVerticalTooltip;
import com.calbeno.common.concurrent.GuardedBy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SafeEventCellTooltipFactory {

    private final Map<EventCellTooltip, EventCellTooltip> m_tooltips = new ConcurrentHashMap<EventCellTooltip, EventCellTooltip>();

    private final Object m_lookupVerticalTooltipLock = new Object();
    /**
     * Probe reused for every lookup and never stored. It starts with one null level, which the
     * first request replaces.
     */
    @GuardedBy("m_lookupVerticalTooltipLock") private final EventCellVerticalTooltip m_lookupVerticalTooltip =
        new EventCellVerticalTooltip(
            new String[] { null }
        );

    /** Singleton instance of tooltip factory **/
    private final static SafeEventCellTooltipFactory INSTANCE = new SafeEventCellTooltipFactory();
    public static SafeEventCellTooltipFactory getInstance() {
        return INSTANCE;
    }

    private SafeEventCellTooltipFactory() {}

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Synchronized method to lookup or construct the vertical tooltip instance
     * @param tooltips the tooltip text for each level
     */
    public EventCellTooltip createEventCellVerticalTooltip(final String[] tooltips) {
        EventCellTooltip tooltip = null;
        synchronized (m_lookupVerticalTooltipLock) {
            // Setting the probe and reading the map happen under one lock, so concurrent callers
            // cannot swap the probe's text in between.
            m_lookupVerticalTooltip.stuffValues(tooltips);
            tooltip = m_tooltips.get(m_lookupVerticalTooltip);
        }

        // Only a miss allocates, and the put runs outside the lock on the concurrent map.
        if (tooltip == null) {
            tooltip = new UnmodifiableEventCellVerticalTooltip(tooltips);
            m_tooltips.put(tooltip, tooltip);
        }
        return tooltip;
    }

    /* cannot modify any of these */
    private static final class UnmodifiableEventCellVerticalTooltip
    extends EventCellVerticalTooltip {
        public UnmodifiableEventCellVerticalTooltip(final String[] levelTooltips) {
            super(levelTooltips);
        }

        @Override
        public void stuffValues(final String[] levelTooltips) {
            // Blocks the setter the factory uses on its probe, so a shared tooltip keeps the text
            // it was stored under.
            throw new UnsupportedOperationException("Cannot modify this cell instance");
        }
    }
}
