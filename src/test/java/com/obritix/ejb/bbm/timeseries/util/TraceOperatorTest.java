/*
 * Checks how TraceOperator aggregates, combines, distributes and scales trace cubes. The cubes are
 * one-hour forecast cubes of four intervals, holding call volume (CV) and average handle time
 * (AHT). Over a period, volume is summed and TRACENA intervals are skipped. Handle time and
 * required abandonment are averaged weighted by volume. combineQueue sums the queues' volumes
 * interval by interval, and distributeQueue writes a changed combined value back to the queues in
 * proportion to their volumes.
 */
package com.obritix.ejb.bbm.timeseries.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class TraceOperatorTest
{
    private static final Date START = new Date(0L); // a GMT midnight
    /**
     * Four intervals of Trace.INTERVAL_IN_MILLIS each.
     */
    private static final Date END = new Date(4 * Trace.INTERVAL_IN_MILLIS); // one hour: 4 intervals

    private static ForecastTraceCube cube(int queue, double[] cv, double[] aht) throws Exception
    {
        ForecastTraceCube cube = new ForecastTraceCube(new ID(queue), START, END, new short[] { Trace.CV, Trace.AHT });
        cube.setTraceValue(Trace.CV, cv, false);
        cube.setTraceValue(Trace.AHT, aht, false);
        return cube;
    }

    @Test
    public void volumeIsSummedAndHandleTimeWeightedByVolume() throws Exception
    {
        TraceCube cube = cube(1, new double[] { 10, 30, 0, Trace.TRACENA }, new double[] { 100, 200, 999, 50 });
        // Indexes 0 to 3 give 10 + 30 + 0 = 40, and the TRACENA interval adds nothing.
        assertEquals(40.0, TraceOperator.aggregatePeriod(cube, Trace.CV, 0, 3), 1e-9);
        // (10 * 100 + 30 * 200) / 40; the interval without volume weighs nothing
        assertEquals(175.0, TraceOperator.aggregatePeriod(cube, Trace.AHT, 0, 3), 1e-9);
    }

    @Test
    public void excludedPointsAndMissingDataTakeNoPart() throws Exception
    {
        TraceCube cube = cube(1, new double[] { 10, 30, 5, 7 }, new double[] { 100, 200, 300, 400 });
        // The true entry leaves out interval 1, so the sum is 10 + 5 + 7 = 22.
        assertEquals(22.0, TraceOperator.aggregatePeriod(cube, Trace.CV, 3, new boolean[] { false, true, false, false }), 1e-9);
        TraceCube empty = cube(1, new double[] { Trace.TRACENA, Trace.TRACENA, Trace.TRACENA, Trace.TRACENA },
                new double[] { 1, 1, 1, 1 });
        // With no data at all the result is TRACENA, not 0.
        assertEquals(Trace.TRACENA, TraceOperator.aggregatePeriod(empty, Trace.CV, 0, 3), 0);
    }

    @Test
    public void combinedQueueSumsVolumesAndWeighsHandleTimes() throws Exception
    {
        TraceCube a = cube(1, new double[] { 10, 10, 10, 10 }, new double[] { 100, 100, 100, 100 });
        TraceCube b = cube(2, new double[] { 30, 30, 30, Trace.TRACENA }, new double[] { 200, 200, 200, 200 });
        // Each of the first three intervals sums to 10 + 30 = 40. Interval 3 is TRACENA, because
        // one queue has no value there.
        TraceCube combined = TraceOperator.combineQueue(new TraceCube[] { a, b }, true, new HashMap<ID, ID>());
        assertTrue(combined instanceof ForecastTraceCube);
        assertArrayEquals(new double[] { 40, 40, 40, Trace.TRACENA }, combined.getTraceValueD(Trace.CV, 0, 3), 1e-9);
        // Weighted by volume: (10 * 100 + 30 * 200) / 40 = 175.
        assertEquals(175.0, combined.getTraceValueD(Trace.AHT, 0), 1e-9);
    }

    @Test
    public void distributedVolumeKeepsTheQueuesProportions() throws Exception
    {
        TraceCube a = cube(1, new double[] { 10, 10, 10, 10 }, new double[] { 100, 100, 100, 100 });
        TraceCube b = cube(2, new double[] { 30, 30, 30, 30 }, new double[] { 200, 200, 200, 200 });
        TraceCube combined = TraceOperator.combineQueue(new TraceCube[] { a, b }, true, new HashMap<ID, ID>());
        // The combined volume of interval 0 goes from 40 to 80.
        combined.setTraceValue(Trace.CV, 80, 0, true);
        // The queues keep their 10:30 share, so 80 splits into 20 and 60. Interval 1 was not
        // changed and stays at 10.
        TraceOperator.distributeQueue(combined, new TraceCube[] { a, b }, Trace.CV, START, END, new HashMap<ID, ID>());
        assertEquals(20.0, a.getTraceValueD(Trace.CV, 0), 1e-9);
        assertEquals(60.0, b.getTraceValueD(Trace.CV, 0), 1e-9);
        assertEquals(10.0, a.getTraceValueD(Trace.CV, 1), 1e-9);
    }

    @Test
    public void scalingAPeriodSpreadsTheNewTotal() throws Exception
    {
        TraceCube cube = cube(1, new double[] { 0, 0, 0, 0 }, new double[] { 0, 0, 0, 0 });
        // The end lies one second before END, inside the last interval, and the four intervals
        // must then total 10.
        TraceOperator.scalePeriodTrace(cube, Trace.CV, 10, START, new Date(END.getTime() - 1000L));
        assertEquals(10.0, TraceOperator.aggregatePeriod(cube, Trace.CV, 0, 3), 1e-9);
    }

    @Test
    public void requiredAbandonmentIsWeightedByVolume() throws Exception
    {
        TraceCube cube = new AggrRequiredTraceCube(new ID(1), START, END,
                new short[] { Trace.PCA, Trace.ABANDONMENT }); // PCA brings the volume (CV) in
        cube.setTraceValue(Trace.CV, new double[] { 10, 30, 0, 0 });
        cube.setTraceValue(Trace.ABANDONMENT, new double[] { 10, 20, 0, 0 });
        // (10 * 10 + 30 * 20) / 40; the intervals without volume weigh nothing
        assertEquals(17.5, TraceOperator.aggregatePeriod(cube, Trace.ABANDONMENT, 0, 3), 1e-9);
    }

    @Test
    public void handleTimeAggregationNeedsVolume()
    {
        // Volume adds up over time, and getAggTraceType puts CV next to AHT because the
        // handle-time average needs the volume.
        assertEquals(TraceOperator.AggregationType.SUM, TraceOperator.getAggregationTypeForTimeAggregation(Trace.CV, false));
        assertArrayEquals(new short[] { Trace.AHT, Trace.CV }, TraceUtil.getAggTraceType(new short[] { Trace.AHT }));
    }
}
