/*
 * Checks how placeEvents splits one calendar row into bands. Overlapping events get separate
 * placement indexes and share a band count, and an event with no overlaps fills the row. The band
 * count is capped at MAX_PLACEMENTS, and overlapping events of one shift do not force extra bands.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Banding of the events of one row of the graphical calendar.
 */
public class LayeredEventPlacementObjTest {

    private static void place(List<LayeredEventPlacementObj> row) {
        // Every test uses the same frame: start at time 0, 288 intervals of 300000 ms, five
        // minutes each, which covers one day, GMT, and a null last argument.
        LayeredEventPlacementObj.placeEvents(row, new Date(0), 288, 300000L, TimeZone.getTimeZone("GMT"), false, null);
    }

    @Test
    public void overlappingEventsShareBandsAndLoneEventFillsRow() {
        LayeredEventPlacementObj a = new LayeredEventPlacementObj(mock(Event.class), 0, 10);
        LayeredEventPlacementObj b = new LayeredEventPlacementObj(mock(Event.class), 5, 15);
        LayeredEventPlacementObj c = new LayeredEventPlacementObj(mock(Event.class), 20, 30);
        // a and b overlap from 5 to 10, so they take bands 0 and 1 of 2; c starts after both end
        // and keeps a single band.
        place(Arrays.asList(a, b, c));

        assertEquals(0, a.getPlacementIndex());
        assertEquals(1, b.getPlacementIndex());
        assertEquals(2, a.getNumPlacements());
        assertEquals(2, b.getNumPlacements());
        assertEquals(0, c.getPlacementIndex());
        assertEquals(1, c.getNumPlacements());
    }

    @Test
    public void moreOverlapsThanBandsGoToLastBand() {
        LayeredEventPlacementObj[] epos = new LayeredEventPlacementObj[4];
        for (int i = 0; i < epos.length; i++) {
            // Event i runs from i to 20, so all four overlap; the fourth ends up at index
            // MAX_PLACEMENTS - 1, and every one reports the capped count.
            epos[i] = new LayeredEventPlacementObj(mock(Event.class), i, 20);
        }
        place(Arrays.asList(epos));

        assertEquals(LayeredEventPlacementObj.MAX_PLACEMENTS - 1, epos[3].getPlacementIndex());
        for (LayeredEventPlacementObj epo : epos) {
            assertEquals(LayeredEventPlacementObj.MAX_PLACEMENTS, epo.getNumPlacements());
        }
    }

    @Test
    public void shiftFillsRowAndEventsOfOneShiftDoNotCrowd() {
        ID shiftID = new ID("7");
        ShiftEventAssignment first = mock(ShiftEventAssignment.class);
        ShiftEventAssignment second = mock(ShiftEventAssignment.class);
        when(first.getParentID()).thenReturn(shiftID);
        when(second.getParentID()).thenReturn(shiftID);
        // e1 and e2 overlap from 20 to 30 and share parent ID 7, yet both stay in band 0 with a
        // count of 1, and the shift under them keeps one band.
        LayeredEventPlacementObj shift = new LayeredEventPlacementObj(mock(ShiftAssignment.class), 0, 100);
        LayeredEventPlacementObj e1 = new LayeredEventPlacementObj(first, 10, 30);
        LayeredEventPlacementObj e2 = new LayeredEventPlacementObj(second, 20, 40);
        place(Arrays.asList(shift, e1, e2));

        assertEquals(1, shift.getNumPlacements());
        assertEquals(0, e1.getPlacementIndex());
        assertEquals(0, e2.getPlacementIndex());
        assertEquals(1, e2.getNumPlacements());
    }
}
