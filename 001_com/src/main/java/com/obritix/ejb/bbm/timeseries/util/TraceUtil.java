package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers for trace cubes. A cube holds one value per 15 minute interval (Trace.INTERVAL),
 * 96 per day (Trace.DAYPOINTS). Positions are counted from a GMT midnight (the cube's start date)
 * plus a slot offset within that day.
 */
public class TraceUtil
{
    /**
     * Meta cubes: empty cubes of each kind, used to name the kind and the trace types of the cubes
     * a caller asks for.
     */
    public static final TraceCube META_ACTUAL = new ActualTraceCube();
    public static final TraceCube META_ACTUAL_STAFFING = new ActualTraceCube(new short[] { Trace.STAFFING });
    public static final TraceCube META_FORECAST = new ForecastTraceCube();
    public static final TraceCube META_PREDICT = new PredictTraceCube();
    public static final TraceCube META_REQUIRE = new RequireTraceCube();
    public static final TraceCube META_SERVICEGOAL = new ServiceGoalTraceCube();
    public static final TraceCube META_AGGR_FORECAST = new AggrForecastedTraceCube();
    public static final TraceCube META_AGGR_REQUIRE = new AggrRequiredTraceCube();
    public static final TraceCube META_REPORT_ACTUAL = new ActualTraceCube();
    public static final TraceCube META_REPORT_PREDICT = new PredictTraceCube();
    public static final TraceCube META_REPORT_SERVICEGOAL = new ServiceGoalTraceCube();

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private TraceUtil()
    {
    }

    /**
     * The GMT midnight a date falls in, and the interval of that day the date falls in.
     */
    public static class InsertionPoint
    {
        public Date startDate;
        public short offset;

        public InsertionPoint(Date startDate, short offset)
        {
            this.startDate = startDate;
            this.offset = offset;
        }
    }

    public static InsertionPoint getInsertionPoint(Date date)
    {
        Calendar cal = Calendar.getInstance(GMT);
        cal.setTime(date);
        int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new InsertionPoint(cal.getTime(), (short) (minutes / Trace.INTERVAL));
    }

    /**
     * Number of whole intervals from the interval (startDate, startOffset) to the interval that
     * holds date; negative when date is earlier.
     */
    public static int gapOffSet(Date startDate, short startOffset, Date date)
    {
        long start = startDate.getTime() + startOffset * Trace.INTERVAL_IN_MILLIS;
        return (int) Math.floorDiv(date.getTime() - start, Trace.INTERVAL_IN_MILLIS);
    }

    /**
     * Rounds the date down to the start of its 15 minute interval.
     */
    public static Date snapDate(Date date)
    {
        if (date == null)
        {
            return null;
        }
        return new Date(Math.floorDiv(date.getTime(), Trace.INTERVAL_IN_MILLIS) * Trace.INTERVAL_IN_MILLIS);
    }

    public static int roundDouble(double value)
    {
        return (int) Math.round(value);
    }

    public static int roundDouble(float value)
    {
        return Math.round(value);
    }

    /**
     * Brings the valid values of a trace of the given type within the bounds of its type. Values
     * marking "not available" or "off hours" are left alone.
     */
    public static void adjustTraceValue(short type, double[] values)
    {
        if (values == null || type < 0 || type >= Trace.MAX_TYPE)
        {
            return;
        }
        DataValueConstraints constraints = Trace.getTraceConstraints(type, false);
        if (constraints == null)
        {
            return;
        }
        Double min = constraints.getMinValue();
        Double max = constraints.getMaxValue();
        for (int i = 0; i < values.length; i++)
        {
            if (!isValid(values[i]))
            {
                continue;
            }
            if (min != null && values[i] < min.doubleValue())
            {
                values[i] = min.doubleValue();
            }
            else if (max != null && values[i] > max.doubleValue())
            {
                values[i] = max.doubleValue();
            }
        }
    }

    private static boolean isValid(double value)
    {
        return value != Trace.TRACENA && value != Trace.TRACEOFF;
    }

    public static boolean containTraceType(TraceCube cube, short type)
    {
        return cube != null && cube.getTraceValueD(type) != null;
    }

    public static boolean isTraceCubeDirty(TraceCube cube)
    {
        for (short type : cube.getTraceTypes())
        {
            if (cube.isDirty(type))
            {
                return true;
            }
        }
        return false;
    }

    public static void clearDirtyTraceCube(TraceCube cube)
    {
        for (short type : cube.getTraceTypes())
        {
            cube.setTypeDirty(type, false);
        }
    }

    /**
     * Replaces the "not available" values of every trace of the cube with 0.
     */
    public static void setUndefinedValuesToZero(TraceCube cube)
    {
        for (short type : cube.getTraceTypes())
        {
            double[] values = cube.getTraceValueD(type);
            if (values == null)
            {
                continue;
            }
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] == Trace.TRACENA)
                {
                    values[i] = 0;
                }
            }
        }
    }

    /**
     * Sets every value of the given traces of the cube to 0.
     */
    public static void zeroOutTraceCubeValues(TraceCube cube, short[] types)
    {
        for (short type : types)
        {
            double[] values = cube.getTraceValueD(type);
            if (values != null)
            {
                java.util.Arrays.fill(values, 0);
            }
        }
    }

    /**
     * Copies the values of source into a new cube of the kind of template, with the queue, dates
     * and trace types of source.
     */
    public static TraceCube convertTraceCube(TraceCube source, TraceCube template) throws BbmTimeSeriesException
    {
        TraceCube result = template.newInstance(source.getQueueID(), source.getRawStartDate(), source.getRawEndDate(), source.getTraceTypes());
        for (short type : source.getTraceTypes())
        {
            double[] values = source.getTraceValueD(type);
            if (values != null)
            {
                result.setTraceValue(type, values.clone(), false);
            }
        }
        return result;
    }

    /**
     * A new cube of the same kind holding the values of cube between start and end.
     */
    public static TraceCube sliceTraceCube(TraceCube cube, Date start, Date end) throws BbmTimeSeriesException
    {
        TraceCube result = cube.newInstance(cube.getQueueID(), start, end, cube.getTraceTypes());
        for (short type : cube.getTraceTypes())
        {
            if (cube.getTraceValueD(type) != null)
            {
                result.setTraceValue(type, cube.getTraceValueD(type, start, new Date(end.getTime() - 1000L)), start);
            }
        }
        return result;
    }
}
