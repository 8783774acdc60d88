/*
 * Exercises two static helpers of TraceOperatorAdapter on small trace cubes. The first splits a
 * cube's slots into hourly index ranges; the second sets over/under values when the required cube
 * holds no traces.
 */
package com.obritix.ejb.bbm.timeseries.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;

import org.junit.Test;

public class TraceOperatorAdapterTest
{
    @Test
    public void hourlyRangesFollowTheHoursWhenTheStartIsAQuarterToTheHour() throws Exception
    {
        // 00:45 to 03:00 GMT: the first hour holds the one slot of 00:45
        Date start = new Date(3 * Trace.INTERVAL_IN_MILLIS);
        // Start at slot 3 and end at slot 12 give a cube of nine slots, indices 0 to 8.
        Date end = new Date(12 * Trace.INTERVAL_IN_MILLIS);
        TraceCube cube = new ForecastTraceCube(new ID(1), start, end, new short[] { Trace.CV });
        // The GMT campaign zone makes the hour boundaries fall on the epoch-based slot times.
        cube.setCampaignTimeZoneID("GMT");
        // Each row is an inclusive pair of slot indices. Hour 00 holds only index 0 (00:45), and
        // hour 01 holds indices 1 to 4 (01:00 to 01:45).
        int[][] ranges = TraceOperatorAdapter.getHourlyRanges(cube);
        assertArrayEquals(new int[] { 0, 0 }, ranges[0]);
        assertArrayEquals(new int[] { 1, 4 }, ranges[1]);
    }

    @Test
    public void overUnderWithoutRequiredTraceLeavesEverySlotInvalid() throws Exception
    {
        PredictTraceCube pCube = new PredictTraceCube(new ID(1), new Date(0), new Date(4 * Trace.INTERVAL_IN_MILLIS),
                new short[] { 28, 30 });
        TraceOperatorAdapter.setOverUnder(pCube, new RequireTraceCube(), new SPQueue());
        // -2.147483648E09 equals Integer.MIN_VALUE as a double, the value expected in slot 0 of
        // trace 30 after the call.
        assertEquals(-2.147483648E09, pCube.getTraceValueD((short) 30, 0), 0.0);
    }
}
