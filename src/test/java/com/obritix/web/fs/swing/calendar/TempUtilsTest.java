/*
 * Places a shift's fixed cafeteria event into a night-shift assignment that crosses midnight and
 * checks that the event lands on the next day.
 */
package com.obritix.web.fs.swing.calendar;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Fixed events placed into a new shift assignment.
 */
public class TempUtilsTest {

    @Test
    public void cafeteriaEventAfterMidnightGoesIntoNightShift() {
        // shift 1970-01-01 22:00 to 1970-01-02 06:00 GMT, cafeteria break at 01:00 for 30 minutes
        ShiftAssignment sa = new ShiftAssignment();
        sa.setStartTime(new Date(22 * 3600000L));
        sa.setDuration(480);
        sa.addWorkResourceID(new ID(5));
        ShiftEvent se = new ShiftEvent();
        se.setIsCafeteria(true);
        se.setStart(60);
        se.setDuration(Duration.fromMinutes(30));
        se.setActivityID(new ID(7));
        Shift shift = new Shift();
        shift.setShiftEvents(Collections.singletonList(se));

        // The shift runs 480 minutes from hour 22 GMT, and the event's 60 is read as minutes into
        // the day, 01:00, which falls after midnight, so the expected start is hour 25 after the
        // epoch rather than hour 1.
        TempUtils.addShiftEventAssignments(sa, shift, TimeZone.getTimeZone("GMT"));

        assertEquals(1, sa.getChildren().size());
        ShiftEventAssignment sea = sa.getChildren().iterator().next();
        assertEquals(new Date(25 * 3600000L), sea.getStartTime());
    }
}
