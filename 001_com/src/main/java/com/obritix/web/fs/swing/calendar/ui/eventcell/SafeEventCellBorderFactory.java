package com.obritix.web.fs.swing.calendar.ui.eventcell;

import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorderBasic;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorderCombined;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorderSelected;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.ThreadSafe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interns immutable borders so equal borders share one instance. Each border type has its own
 * mutable lookup key and lock, so lookups of different types never block each other.
 */
@ThreadSafe
public class SafeEventCellBorderFactory {
    /**
     * Each key maps to itself, so get() with an equal probe returns the stored, unmodifiable
     * instance.
     */
    private final Map<EventCellBorder, EventCellBorder> m_borders = new ConcurrentHashMap<EventCellBorder, EventCellBorder>();

    private final Object m_lookupCellBorderBasicLock = new Object();
    /**
     * Reused probe key, rewritten by stuffValues on every lookup. It is never put in the map, and
     * it must only be touched while holding its lock, since two threads filling it at once would
     * mix their values.
     */
    @GuardedBy("m_lookupCellBorderBasicLock") private final EventCellBorderBasic m_lookupCellBorderBasic;

    private final Object m_lookupCellBorderSelectedLock = new Object();
    @GuardedBy("m_lookupCellBorderSelectedLock") private final EventCellBorderSelected m_lookupCellBorderSelected;

    private final Object m_lookupCellBorderCombinedLock = new Object();
    @GuardedBy("m_lookupCellBorderCombinedLock") private final EventCellBorderCombined m_lookupCellBorderCombined;

    /** Singleton instance of border factory **/
    private final static SafeEventCellBorderFactory INSTANCE = new SafeEventCellBorderFactory();
    public static SafeEventCellBorderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor - constructs a lookup instance
     *   for each border type
     */
    private SafeEventCellBorderFactory() {
        // Placeholder values only; every lookup overwrites them before the probe is used.
        final int[] horizontalBorders = { 0 };
        final int[] verticalBordersFromLeftCell = { 0 };
        final int[] verticalBordersFromRightCell = { 0 };

        // for lookup only - not stored in the map
        m_lookupCellBorderBasic =
            new EventCellBorderBasic(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);

        // for lookup only - not stored in the map
        m_lookupCellBorderSelected =
            new EventCellBorderSelected(0, 1, 0);

        // for lookup only - not stored in the map
        m_lookupCellBorderCombined =
            new EventCellBorderCombined(m_lookupCellBorderBasic, m_lookupCellBorderBasic);
    }

    ///////////////////////////////////////////////////////////////////////////////////

    /* These just save a bit of code elsewhere... */

    private static final int[] m_lookupEmptyHorizMajorGrid = { 4 };
    /**
     * Shared arrays passed into stored borders. They must never be written to, or borders already
     * in the map would change their contents and hash.
     */
    private static final int[] m_lookupEmptyVerticalFromRightCell = { 0 };
    private static final int[] m_lookupEmptyVerticalFromLeftCellNone = { 0 };
    private static final int[] m_lookupEmptyVerticalFromLeftCellMinor = { 1 };
    private static final int[] m_lookupEmptyVerticalFromLeftCellMajor = { 4 };

    /**
     * This method saves our callers some time when creating the borders
     *   for empty cells
     * @param isNextToMajorGridLine
     *            whether the cell is next to a major grid line
     * @param isNextToMinorGridLine
     *            whether the cell is next to a minor grid line
     */
    public EventCellBorder createEmptyEventCellBorder(
            final boolean isNextToMajorGridLine
            ,final boolean isNextToMinorGridLine) {

        // Major wins over minor. When both flags are true, the left-cell value is 4, not 1.
        final int[] verticalBordersFromLeftCell =
                isNextToMajorGridLine ? m_lookupEmptyVerticalFromLeftCellMajor :
                    ( isNextToMinorGridLine ? m_lookupEmptyVerticalFromLeftCellMinor :
                        m_lookupEmptyVerticalFromLeftCellNone
                    )
                ;

        // Empty cells always use the major horizontal value, 4, and a right-cell value of 0.
        return createEventCellBorderBasic(
            m_lookupEmptyHorizMajorGrid, verticalBordersFromLeftCell, m_lookupEmptyVerticalFromRightCell);
    }

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Synchronized method to lookup or construct a basic border
     * @param horizontalBorders
     *       horizontal border styles
     * @param verticalBordersFromLeftCell
     *       vertical border styles from the left cell
     * @param verticalBordersFromRightCell
     *       vertical border styles from the right cell
     * @return <code>EventCellBorder</code>
     */
    public EventCellBorder createEventCellBorderBasic(
            final int[] horizontalBorders
            ,final int[] verticalBordersFromLeftCell
            ,final int[] verticalBordersFromRightCell) {
        EventCellBorder eventCellBorder = null;
        // Filling the probe and reading the map must happen under one lock so no other thread can
        // refill the probe between the two steps.
        synchronized (m_lookupCellBorderBasicLock) {
            m_lookupCellBorderBasic.stuffValues(
                horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
            eventCellBorder = m_borders.get(m_lookupCellBorderBasic);
        }
        // The check and the put happen outside the lock. Two threads can both miss and each build
        // a border; the later put replaces the earlier one, and the caller that lost may hold an
        // equal but separate instance.
        if (eventCellBorder == null) {
            // The caller's arrays are passed to the stored border, so callers must not change them
            // afterwards.
            eventCellBorder = new UnmodifiableEventCellBorderBasic(
                horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
            // Stored as its own key; its stuffValues throws, so the key's hash cannot change while
            // it is in the map.
            m_borders.put(eventCellBorder, eventCellBorder);
        }

        return eventCellBorder;
    }

    /**
     * Synchronized method to lookup or construct a selected border
     * @param type
     *            border type
     * @param numPlacements
     *            number of placements for this event
     * @param placementIndex
     *            position of this event in the list of placements
     * @return <code>EventCellBorder</code>
     */
    public EventCellBorder createEventCellBorderSelected(
            final int type, final int numPlacements, final int placementIndex) {

        EventCellBorder eventCellBorder = null;
        // Uses the selected-border lock, so it can run at the same time as basic or combined
        // lookups.
        synchronized (m_lookupCellBorderSelectedLock) {
            m_lookupCellBorderSelected.stuffValues(
                type, numPlacements, placementIndex);

            eventCellBorder = m_borders.get(m_lookupCellBorderSelected);
        }
        if (eventCellBorder == null) {
            eventCellBorder = new UnmodifiableEventCellBorderSelected(
                type, numPlacements, placementIndex);

            m_borders.put(eventCellBorder, eventCellBorder);
        }

        return eventCellBorder;
    }

    /**
     * Synchronized method to lookup or construct a combination border
     * @param bottomLayerContents the bottom layer border
     * @param topLayerContents the top layer border
     * @return <code>EventCellBorder</code>
     */
    public EventCellBorder createEventCellBorderCombined(
            final EventCellBorder bottomLayerContents,
            final EventCellBorder topLayerContents) {

        EventCellBorder eventCellBorder = null;
        // The probe holds references to the two layer borders, so equality depends on how those
        // layers compare.
        synchronized (m_lookupCellBorderCombinedLock) {
            m_lookupCellBorderCombined.stuffValues(
                bottomLayerContents, topLayerContents);

            eventCellBorder = m_borders.get(m_lookupCellBorderCombined);
        }
        // As with the other types, a race may store a second equal instance.
        if (eventCellBorder == null) {
            eventCellBorder = new UnmodifiableEventCellBorderCombined(
                bottomLayerContents, topLayerContents);

            m_borders.put(eventCellBorder, eventCellBorder);
        }

        return eventCellBorder;
    }

    /* cannot modify any of these */
    private static final class UnmodifiableEventCellBorderBasic
        extends EventCellBorderBasic {
        public UnmodifiableEventCellBorderBasic(
                final int[] horizontalBorders,
                final int[] verticalBordersFromLeftCell,
                final int[] verticalBordersFromRightCell) {
            super(horizontalBorders, verticalBordersFromLeftCell, verticalBordersFromRightCell);
        }

        /**
         * Blocks changes to an instance used as a map key, since changing it would leave it filed
         * under a stale hash.
         */
        @Override
        public void stuffValues(
                final int[] horizontalBorders,
                final int[] verticalBordersFromLeftCell,
                final int[] verticalBordersFromRightCell) {
            throw new UnsupportedOperationException("Cannot modify this cell border instance");
        }
    }

    private static final class UnmodifiableEventCellBorderSelected
    extends EventCellBorderSelected {
        public UnmodifiableEventCellBorderSelected(final int type, final int numPlacements, final int placementIndex) {
            super(type, numPlacements, placementIndex);
        }

        @Override
        public void stuffValues(final int type, final int numPlacements, final int placementIndex) {
            throw new UnsupportedOperationException("Cannot modify this cell border instance");
        }
    }

    private static final class UnmodifiableEventCellBorderCombined
    extends EventCellBorderCombined {
        public UnmodifiableEventCellBorderCombined(
                final EventCellBorder bottomLayerBorder, final EventCellBorder topLayerBorder) {

            super(bottomLayerBorder, topLayerBorder);
        }

        @Override
        public void stuffValues(
                final int[] horizontalBorders,
                final int[] verticalBordersFromLeftCell,
                final int[] verticalBordersFromRightCell) {

            // Both stuffValues overloads inherited from the combined border must throw, or the
            // three-array form could still change a stored key.
            throw new UnsupportedOperationException("Cannot modify this cell border instance");
        }

        @Override
        public void stuffValues(
                final EventCellBorder bottomLayerBorder,
                final EventCellBorder topLayerBorder) {

            throw new UnsupportedOperationException("Cannot modify this cell border instance");
        }
    }
}
