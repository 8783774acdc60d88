/*
 * Builds a recurring floating template with different start and end offsets on days 2 and 4, edits
 * it through EditEventsCommandFactory, then undoes the edit and checks that each day gets back its
 * own values. The cache mock returns this same template object for ID 7, so the edit, the undo and
 * the asserts all act on one instance.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.editevents;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Editing a template and undoing the edit.
 */
public class EditEventsCommandFactoryTest {

    @Test
    public void undoOfRecurringFloatingEditRestoresOffsetsOnTheirOwnWeekdays() {
        RecurringFloatingEventTemplate template = new RecurringFloatingEventTemplate();
        template.setID(new ID(7));
        template.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Each day gets distinct offsets, so an undo that wrote one day's values onto the other
        // would fail the asserts.
        template.setDayMap(new HashSet<Integer>(Arrays.asList(2, 4)));
        template.setDayStartOffset(2, 480);
        template.setDayEndOffset(2, 1020);
        template.setDayStartOffset(4, 600);
        template.setDayEndOffset(4, 900);

        CalendarViewCache cache = mock(CalendarViewCache.class);
        when(cache.getTemplate(new ID(7))).thenReturn(template);
        // Deep stubs make the other calls on support return mocks instead of null.
        CommandFactorySupport support = mock(CommandFactorySupport.class, RETURNS_DEEP_STUBS);
        when(support.getCalendarCache()).thenReturn(cache);

        Pair<Integer, Integer> window = new Pair<Integer, Integer>(60, 120);
        // Seven entries, one per position; the window sits at indexes 1 and 3, and the assert
        // after the edit shows index 3 lands on day 4.
        List<Pair<Integer, Integer>> days = new ArrayList<Pair<Integer, Integer>>(
                Arrays.asList(null, window, null, window, null, null, null));
        CalendarEventDialogReturn edit = CalendarEventDialogReturn.getUpdateRecurringFloatingInstance(
                template, TimeZone.getTimeZone("GMT"), new Date(0), null, 30, 0, 0, new ID(1),
                new ArrayList<ID>(), 1, null, days, "", (short) 1);

        FSUndoableEdit command = new EditEventsCommandFactory(support).generateCommand(edit);
        // Proves the edit changed day 4 from 600 to 60 before the undo, so the values checked
        // after the undo show the undo worked and not an edit that did nothing.
        assertEquals(60, template.getDayStartOffset(4));
        command.undo();

        // Day 2 must return to 480 and 1020, and day 4 to 600 and 900.
        assertEquals(480, template.getDayStartOffset(2));
        assertEquals(1020, template.getDayEndOffset(2));
        assertEquals(600, template.getDayStartOffset(4));
        assertEquals(900, template.getDayEndOffset(4));
    }
}
