/*
 * Interns event cells so that callers who ask for the same colours and type share one stored
 * instance. Each create method fills a single reusable lookup cell with the requested values while
 * holding that cell's lock. It then probes the shared map with that cell, and only on a miss
 * builds a new unmodifiable cell and stores it as both key and value. There are two lookup cells,
 * one per cell class, each with its own lock, so basic requests and multi-layer requests never
 * wait on each other. The fixed empty, out-of-bounds and non-open cells use the same multi-layer
 * path with preset arguments.
 */
package com.obritix.web.fs.swing.calendar.ui.eventcell;

import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellBasic;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellVerticalMultiLayer;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.common.concurrent.ThreadSafe;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ThreadSafe
public class SafeEventCellFactory {

    /**
     * Single-level colour array whose only entry is null. The empty and empty non-open cells share
     * it, and it seeds the multi-layer lookup cell.
     */
    private final static Color[] m_emptyColors = { null };
    /**
     * Single-level colour array holding the out-of-bounds table background, used only by
     * createOutOfBoundsCell.
     */
    private final static Color[] m_outOfBoundsColors = { ColorFactory.TABLE_OUTOFBOUNDS_BACKGROUND };
    /**
     * Default colour that sets the empty non-open cell apart from the plain empty cell, which
     * passes a null default.
     */
    private final static Color m_nonOpenColor = ColorFactory.CALENDARVIEW_TABLE_NONOPEN_BACKGROUND;

    /**
     * Every cell this factory hands out is stored here as both key and value, so a get with an
     * equal lookup cell returns the one shared instance. ConcurrentHashMap rejects null keys and
     * values, and the create methods never pass null to it.
     */
    private final Map<EventCell, EventCell> m_cells = new ConcurrentHashMap<EventCell, EventCell>();

    private final Object m_lookupCellVerticalMultiLayerLock = new Object();
    /**
     * Mutable probe reused by every multi-layer request and never put in the map. stuffValues
     * overwrites its values before each lookup. Touch it only while holding the lock above, or
     * another thread could change it between stuffValues and get.
     */
    @GuardedBy("m_lookupCellVerticalMultiLayerLock") private final EventCellVerticalMultiLayer m_lookupCellVerticalMultiLayer =
        new EventCellVerticalMultiLayer(
           1,                                          /* number of levels */
           m_emptyColors,
           null                                        /* default color */
        );

    private final Object m_lookupCellBasicLock = new Object();
    /**
     * Mutable probe for shift cells, reused the same way under its own lock. Its initial null
     * colour and type 0 are overwritten before each lookup.
     */
    @GuardedBy("m_lookupCellBasicLock") private final EventCellBasic m_lookupCellBasic =
        new EventCellBasic(null, 0);

    /** Singleton instance of cell factory **/
    private final static SafeEventCellFactory INSTANCE = new SafeEventCellFactory();
    /**
     * Returns the single instance built when the class loads. The constructor is private, so no
     * other instance can exist.
     */
    public static SafeEventCellFactory getInstance() {
        return INSTANCE;
    }

    private SafeEventCellFactory() {}

    ///////////////////////////////////////////////////////////////////////////////////

    /* These just save a bit of code elsewhere... */

    public EventCell createEmptyCell() {
        // Builds or reuses the cell with one level, the null-only colour array and no default
        // colour.
        EventCell eventCell = null;
        synchronized (m_lookupCellVerticalMultiLayerLock) {
            m_lookupCellVerticalMultiLayer.stuffValues(
                1,                                          /* number of levels */
                m_emptyColors,
                null,                                       /* default color */
                0
            );

            // The get must stay inside the synchronized block: the probe is shared, and the map
            // compares stored cells against its current values.
            eventCell = m_cells.get(m_lookupCellVerticalMultiLayer);
        }
        // On a miss the new unmodifiable cell is built outside the lock, so other threads can
        // reuse the probe meanwhile. Only the map put is shared, and the concurrent map handles
        // that.
        if (eventCell == null) {
            eventCell = new UnmodifiableEventCellVerticalMultiLayer(
               1,                                          /* number of levels */
               m_emptyColors,
               null                                        /* default color */
            );
            m_cells.put(eventCell, eventCell);
        }
        return eventCell;
    }

    /**
     * Same lookup as createEmptyCell, but the single level holds the out-of-bounds background
     * colour.
     */
    public EventCell createOutOfBoundsCell() {
        EventCell eventCell = null;
        synchronized (m_lookupCellVerticalMultiLayerLock) {
            m_lookupCellVerticalMultiLayer.stuffValues(
                1,                                          /* number of levels */
                m_outOfBoundsColors,
                null,                                       /* default color */
                0
            );

            eventCell = m_cells.get(m_lookupCellVerticalMultiLayer);
        }
        if (eventCell == null) {
            eventCell = new UnmodifiableEventCellVerticalMultiLayer(
               1,                                          /* number of levels */
               m_outOfBoundsColors,
               null                                        /* default color */
            );
            m_cells.put(eventCell, eventCell);
        }
        return eventCell;
    }

    /**
     * Same lookup as createEmptyCell, but with the non-open colour as the default, so it is probed
     * with a different default than the empty cell.
     */
    public EventCell createEmptyNonOpenCell() {
        EventCell eventCell = null;
        synchronized (m_lookupCellVerticalMultiLayerLock) {
            m_lookupCellVerticalMultiLayer.stuffValues(
                1,                                          /* number of levels */
                m_emptyColors,
                m_nonOpenColor,                             /* default color */
                0
            );

            eventCell = m_cells.get(m_lookupCellVerticalMultiLayer);
        }
        if (eventCell == null) {
            eventCell = new UnmodifiableEventCellVerticalMultiLayer(
               1,                                          /* number of levels */
               m_emptyColors,
               m_nonOpenColor                              /* default color */
            );
            m_cells.put(eventCell, eventCell);
        }
        return eventCell;
    }

    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Synchronized method that first looks for a matching basic cell instance,
     *   and if one is not found, creates a new instance
     * @param cellColor the cell background color
     * @param isReserveShift whether the shift is a reserve shift
     * @param isOvertime whether the shift is overtime
     */
    public EventCell createShiftCell(
           final Color cellColor
           , final boolean isReserveShift, final boolean isOvertime) {

        // 1 = reserve, 2 = overtime, 0 = regular
        final int type =
            isReserveShift ? 1 :
                ( isOvertime ? 2 :
                    0 );

        EventCell eventCell = null;
        // Reserve takes precedence over overtime. With isReserveShift and isOvertime both true the
        // type is 1, with only isOvertime true it is 2, and with neither it is 0. The colour and
        // this type are stuffed into the basic probe before the get.
        synchronized (m_lookupCellBasicLock) {
            m_lookupCellBasic.stuffValues(cellColor, type);
            eventCell = m_cells.get(m_lookupCellBasic);
        }

        if (eventCell == null) {
            // Only the miss path allocates. The new cell carries the same colour and type as the
            // probe, so later equal requests find it.
            eventCell = new UnmodifiableEventCellBasic(cellColor, type);
            m_cells.put(eventCell, eventCell);
        }

        return eventCell;
    }

    /**
     * Synchronized method that first looks for a matching instance,
     *   and if one is not found, creates a new instance
     * @param numLayers number of layers
     * @param colors the layer colors
     * @param defaultColor the default color
     * @param type the cell type
     */
    public EventCell createVerticalMultiLayerCell(
            final int numLayers
            , final Color[] colors
            , final Color defaultColor
            , final int type) {

        EventCell eventCell = null;
        // General form of the three fixed multi-layer methods above: it takes any level count,
        // colour array, default colour and type. It shares their probe and lock, so all
        // multi-layer requests serialise on that lock.
        synchronized (m_lookupCellVerticalMultiLayerLock) {
            m_lookupCellVerticalMultiLayer.stuffValues(
                numLayers, colors, defaultColor, type);

            eventCell = m_cells.get(m_lookupCellVerticalMultiLayer);
        }

        if (eventCell == null) {
            eventCell = new UnmodifiableEventCellVerticalMultiLayer(
                numLayers, colors, defaultColor, type);
            m_cells.put(eventCell, eventCell);
        }

        return eventCell;
    }

    /* cannot modify any of these */
    private static final class UnmodifiableEventCellVerticalMultiLayer
        extends EventCellVerticalMultiLayer {
        /**
         * Four-argument form, used by createVerticalMultiLayerCell to pass the requested type.
         */
        public UnmodifiableEventCellVerticalMultiLayer(
                final int numLevels, final Color[] colors,
                final Color defaultColor, final int type) {

            super(numLevels, colors, defaultColor, type);
        }

        /**
         * Three-argument form, used for the fixed empty, out-of-bounds and non-open cells.
         */
        public UnmodifiableEventCellVerticalMultiLayer(
                final int numLevels, final Color[] colors,
                final Color defaultColor) {

            super(numLevels, colors, defaultColor);
        }

        @Override
        public void stuffValues(final int numLevels, final Color[] colors, final Color defaultColor, final int type) {
            // Blocks the four-argument setter that the factory calls on its probe, so a cell
            // already stored as a map key keeps the values it was filed under.
            throw new UnsupportedOperationException("Cannot modify this cell instance");
        }
    }

    /* cannot modify any of these */
    private static final class UnmodifiableEventCellBasic
        extends EventCellBasic {
        public UnmodifiableEventCellBasic(final Color backColor, final int type) {
            super(backColor, type);
        }

        @Override
        public void stuffValues(final Color backColor, final int type) {
            // Blocks the setter that the factory calls on its basic probe, so a shift cell stays
            // fixed once it is shared.
            throw new UnsupportedOperationException("Cannot modify this cell instance");
        }
    }
}
