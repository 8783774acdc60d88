/*
 * Runs the real buildTimeMap on a Mockito mock made with CALLS_REAL_METHODS. A 20-minute shift
 * from time 0, over a one-hour range in 5-minute blocks, marks the blocks at 0, 5, 10 and 15
 * minutes, four bits. The block at 20 minutes, where the shift ends, stays off.
 */
package com.obritix.ejb.rm.requests.common.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * The time map of the planned events marks the 5-minute blocks an event covers and no more.
 */
public class ValidationCacheTest {

    private static final long MINUTE = 60000L;

    @Test
    public void shiftEndingOnABlockBoundaryDoesNotMarkTheNextBlock() throws Exception {
        Date start = new Date(0);
        ShiftAssignment shift = new ShiftAssignment();
        shift.setStartTime(start);
        shift.setDuration(20);
        // No constructor runs, so buildTimeMap may use only its arguments, not state a constructor
        // would set.
        ValidationCache cache = mock(ValidationCache.class, CALLS_REAL_METHODS);

        // The range 0 to 60 minutes in 5-minute blocks gives 12 blocks.
        TimeMap map = cache.buildTimeMap(Collections.singletonList(shift),
                new TimeRange(start, new Date(60 * MINUTE)), 5 * MINUTE);

        assertEquals(4, map.countBitsOn());
        assertFalse(map.get(new Date(20 * MINUTE)));
    }
}
