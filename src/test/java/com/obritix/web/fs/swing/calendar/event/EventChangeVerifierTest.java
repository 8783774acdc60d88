/*
 * A time-off event linked to shift assignment 7, with no cache available, has its new start of 290
 * seconds rounded up to 300 seconds.
 */
package com.obritix.web.fs.swing.calendar.event;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;

import java.util.Date;

import org.junit.Test;

/**
 * Checking a new start time for an event.
 */
public class EventChangeVerifierTest {

    @Test
    public void linkedTimeOffWithoutCacheGetsRoundedStart() {
        TimeOffEvent timeOff = new TimeOffEvent();
        timeOff.setLinkedShiftAssignmentID(new ID(7));

        assertEquals(new Date(300000L), EventChangeVerifier.checkNewEventTime(timeOff, new Date(290000L)));
    }
}
