/*
 * Checks that a TraceCubeTimeSeries over a forecast trace cube rejects a negative value set across
 * a range. The cube's stored values must be left untouched.
 */
package com.calbeno.web.core.swing.model.compatibility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraintsViolatedAfterConversionException;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.calbeno.web.core.swing.model.ValueSummation;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class TraceCubeTimeSeriesTest
{
    @Test
    public void aValueOutsideTheConstraintsLeavesTheRangeAsItWas() throws Exception
    {
        // The cube spans four trace intervals from the epoch and holds only the CV trace, and the
        // series is given fifteen-minute intervals over it.
        ForecastTraceCube cube = new ForecastTraceCube(new ID(1), new Date(0L), new Date(4 * Trace.INTERVAL_IN_MILLIS), new short[] { Trace.CV });
        cube.setTraceValue(Trace.CV, new double[] { 10, 30, 5, 7 }, false);
        TimeIntervalFactory factory = new TimeIntervalFactory(new TimeContext(TimeZone.getTimeZone("UTC"), DayOfWeek.Sunday, 0));
        TraceCubeTimeSeries series = new TraceCubeTimeSeries("CV", cube, Trace.CV, factory.getFifteenMinutes(), ValueSummation.getInstance());

        try
        {
            // Setting -5 over one hour from the epoch is expected to fail with the constraints
            // exception, and reaching fail() means the value was accepted.
            series.setValueRange(new Date(0L), factory.getOneHour(), -5d);
            fail("a negative volume was taken");
        }
        catch (DataValueConstraintsViolatedAfterConversionException e)
        {
            // expected
        }

        // All four values, indices 0 to 3, must be unchanged, so no part of the range may be
        // written before the failure is raised.
        assertArrayEquals(new double[] { 10, 30, 5, 7 }, cube.getTraceValueD(Trace.CV, 0, 3), 1e-9);
    }
}
