package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.ID;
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
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;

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
    /**
     * The forecast and report meta cubes hold the types of the report table's columns, in the order
     * TimeSeriesDAO.FIELDNAMES gives them (its getMetaTypes): A..., F... (forecast, then predicted), R...
     * (required, then service goal).
     */
    public static final TraceCube META_FORECAST = new ForecastTraceCube(new short[] { Trace.CV, Trace.AHT, Trace.CRATE,
        Trace.RPCAHT, Trace.RPCRATE });
    public static final TraceCube META_PREDICT = new PredictTraceCube();
    public static final TraceCube META_REQUIRE = new RequireTraceCube();
    public static final TraceCube META_SERVICEGOAL = new ServiceGoalTraceCube();
    public static final TraceCube META_AGGR_FORECAST = new AggrForecastedTraceCube();
    public static final TraceCube META_AGGR_REQUIRE = new AggrRequiredTraceCube();
    public static final TraceCube META_REPORT_ACTUAL = new ActualTraceCube(new short[] { Trace.CV, Trace.AHT, Trace.PCA,
        Trace.ASA, Trace.ABANDONMENT, Trace.BACKLOG, Trace.STAFFING, Trace.OCCUPANCY, Trace.FTE, Trace.DIALS, Trace.CONNECTS,
        Trace.CRATE, Trace.RPC, Trace.RPCRATE, Trace.RPCAHT, Trace.VH, Trace.VAR });
    public static final TraceCube META_REPORT_PREDICT = new PredictTraceCube(new short[] { Trace.PCA, Trace.ASA,
        Trace.ABANDONMENT, Trace.BACKLOG, Trace.STAFFING, Trace.OCCUPANCY, Trace.FTE, Trace.DIALS, Trace.CONNECTS, Trace.RPC });
    public static final TraceCube META_REPORT_SERVICEGOAL = new ServiceGoalTraceCube(new short[] { Trace.PCA, Trace.ASA,
        Trace.ABANDONMENT });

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
        // GMT, so the insertion point does not depend on the default time zone.
        Calendar cal = Calendar.getInstance(GMT);
        cal.setTime(date);
        // Seconds are ignored. 13:47 GMT gives 827 minutes, so the offset is 827 / 15 = 55, always
        // within 0..95.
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
        // floorDiv rounds toward minus infinity, so a date 1 ms before the start interval gives -1
        // rather than the 0 that truncation would give.
        return (int) Math.floorDiv(date.getTime() - start, Trace.INTERVAL_IN_MILLIS);
    }

    /**
     * Number of whole intervals from start to date; negative when date is earlier.
     *
     * @param realTime true: counted in elapsed time; false: counted on the local clock of the time
     *            zone, so that a day always has 96 intervals whatever daylight saving does
     */
    public static int gapOffSet(Date start, Date date, TimeZone tz, boolean realTime)
    {
        if (realTime)
        {
            return (int) Math.floorDiv(date.getTime() - start.getTime(), Trace.INTERVAL_IN_MILLIS);
        }
        // Each instant is moved onto the local clock by its own zone offset, so a daylight saving
        // change between the two dates does not change the count. For example, local midnight to
        // the next local midnight on a 23 hour spring day still gives 96.
        long startLocal = start.getTime() + tz.getOffset(start.getTime());
        long dateLocal = date.getTime() + tz.getOffset(date.getTime());
        return (int) Math.floorDiv(dateLocal - startLocal, Trace.INTERVAL_IN_MILLIS);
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
        // floorDiv also rounds dates before the epoch down rather than toward zero.
        return new Date(Math.floorDiv(date.getTime(), Trace.INTERVAL_IN_MILLIS) * Trace.INTERVAL_IN_MILLIS);
    }

    public static int roundDouble(double value)
    {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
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
        // Out of range types are ignored before the constraint lookup.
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
            // The "not available" and "off hours" markers must not be clamped, or they would turn
            // into real values.
            if (!isValid(values[i]))
            {
                continue;
            }
            // The minimum is tested first; a value below it is never also tested against the
            // maximum.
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
        // cube must not be null. A cube with no trace types is not dirty.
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
                    // Only "not available" is replaced; "off hours" values stay as they are.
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
        // The kind comes from template; queue, raw dates and types come from source.
        TraceCube result = template.newInstance(source.getQueueID(), source.getRawStartDate(), source.getRawEndDate(), source.getTraceTypes());
        for (short type : source.getTraceTypes())
        {
            double[] values = source.getTraceValueD(type);
            if (values != null)
            {
                // The arrays are cloned so the new cube does not share value arrays with source.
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
                // The end is exclusive. Reading up to one second before end keeps the interval
                // that starts at end out of the slice.
                result.setTraceValue(type, cube.getTraceValueD(type, start, new Date(end.getTime() - 1000L)), start);
            }
        }
        return result;
    }

    /**
     * The audit area of a cube's time series: the kind of cube (see TraceOperator.getLineType).
     */
    public static short getAreaType(TraceCube cube)
    {
        // The line type is narrowed to short.
        return (short) TraceOperator.getLineType(cube);
    }

    /**
     * A new cube of the kind and trace types of the meta cube.
     */
    public static TraceCube newInstance(TraceCube meta, ID queueID, Date start, Date end) throws BbmTimeSeriesException
    {
        return meta.newInstance(queueID, start, end, meta.getTraceTypes());
    }

    /**
     * The offsets of the first and the last interval of day dayIndex of the cube, days counted in
     * the time zone from the day of the cube's raw start. The first day starts no earlier than the
     * raw start.
     *
     * @param inclusiveEnd true: the end is the last interval of the day; false: the first interval
     *            of the next day
     */
    public static int[] getDailyRange(TraceCube cube, TimeZone tz, int dayIndex, boolean inclusiveEnd)
    {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(cube.getRawStartDate());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, dayIndex);
        Date dayStart = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date nextDay = cal.getTime();
        // Days are cut on the local calendar, but offsets are counted in elapsed time. A 23 or 25
        // hour local day therefore spans 92 or 100 intervals, not 96. Only the start is held at
        // the raw start; the end is not capped at the raw end.
        int start = Math.max(gapOffSet(cube.getStartDate(), cube.getStartOffSet(), dayStart), cube.getRawStartOffset());
        int end = gapOffSet(cube.getStartDate(), cube.getStartOffSet(), nextDay);
        return new int[] { start, inclusiveEnd ? end - 1 : end };
    }

    /**
     * A copy of the cube moved in time so that it starts at newStart: every value keeps its place in
     * the local day (in the time zone) and its distance in local days from the start.
     */
    public static TraceCube getTimeShiftedTraceCube(TraceCube cube, Date newStart, TimeZone tz) throws BbmTimeSeriesException
    {
        Calendar from = Calendar.getInstance(tz);
        from.setTime(cube.getRawStartDate());
        Calendar to = Calendar.getInstance(tz);
        to.setTime(newStart);
        // Difference of local time of day, which may be negative. From 22:00 to 06:00 three local
        // days later gives days 3 and minutes -960; shift applies both.
        int minutes = (to.get(Calendar.HOUR_OF_DAY) * 60 + to.get(Calendar.MINUTE))
                - (from.get(Calendar.HOUR_OF_DAY) * 60 + from.get(Calendar.MINUTE));
        // Days are counted on the local calendar rather than as elapsed milliseconds / 86400000,
        // so a daylight saving day does not drop or add a day.
        int days = localDaysBetween(from, to);
        Date newEnd = shift(cube.getRawEndDate(), tz, days, minutes);
        TraceCube result = cube.newInstance(cube.getQueueID(), newStart, newEnd, cube.getTraceTypes());
        // newInstance takes only queue, dates and types, so these settings are copied over
        // separately.
        result.setCampaignTimeZoneID(cube.getCampaignTimeZoneID());
        result.setSPQueueSID(cube.getSPQueueSID());
        for (short type : cube.getTraceTypes())
        {
            double[] values = cube.getTraceValueD(type);
            if (values == null)
            {
                continue;
            }
            // Only the raw range is copied, both ends included, and never past the end of the
            // array.
            for (int i = cube.getRawStartOffset(); i <= cube.getRawEndOffset() && i < values.length; i++)
            {
                // The cast to long keeps the product in long arithmetic before it is added to the
                // start time.
                Date time = new Date(cube.getStartDate().getTime() + (cube.getStartOffSet() + (long) i) * Trace.INTERVAL_IN_MILLIS);
                Date shifted = shift(time, tz, days, minutes);
                // A shifted time can land outside the new cube, for example near newEnd or at a
                // local time a daylight saving change skips. Such values are dropped.
                if (result.fallsIn(shifted))
                {
                    result.setTraceValue(type, values[i], shifted, false);
                }
            }
        }
        return result;
    }

    private static Date shift(Date date, TimeZone tz, int days, int minutes)
    {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        // Days are added before minutes, on the calendar of tz, so a value keeps its local time of
        // day across a daylight saving change.
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    private static int localDaysBetween(Calendar from, Calendar to)
    {
        // Calendar months are zero based and LocalDate months are one based, hence the +1.
        long fromDay = java.time.LocalDate.of(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH)).toEpochDay();
        long toDay = java.time.LocalDate.of(to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH)).toEpochDay();
        return (int) (toDay - fromDay);
    }

    /**
     * Converts the valid values of the given traces from seconds into the time unit.
     */
    public static void convertSeconds(TraceCube cube, short[] types, TimeUnit timeUnit)
    {
        convert(cube, types, timeUnit, true);
    }

    /**
     * Converts the valid values of the given traces from the time unit into seconds.
     */
    public static void convertValuesToSeconds(TraceCube cube, short[] types, TimeUnit timeUnit)
    {
        convert(cube, types, timeUnit, false);
    }

    private static void convert(TraceCube cube, short[] types, TimeUnit timeUnit, boolean toUnit)
    {
        // A null cube, types or unit leaves the values as they are.
        if (cube == null || types == null || timeUnit == null)
        {
            return;
        }
        for (short type : types)
        {
            double[] values = cube.getTraceValueD(type);
            if (values == null)
            {
                continue;
            }
            for (int i = 0; i < values.length; i++)
            {
                if (Trace.isValidValue(values[i]))
                {
                    values[i] = toUnit ? timeUnit.convertSeconds(values[i]) : timeUnit.convertValueToSeconds(values[i]);
                }
            }
        }
    }

    /**
     * The types with the types that weigh them when aggregated added (e.g. CV for AHT).
     */
    public static short[] getAggTraceType(short[] types)
    {
        // A LinkedHashSet keeps the requested types first, in their order, and adds each dependent
        // only once.
        java.util.LinkedHashSet<Short> result = new java.util.LinkedHashSet<Short>();
        for (short type : types)
        {
            result.add(type);
        }
        for (short type : types)
        {
            // The dependents may be null; the loop condition guards that.
            short[] dependents = TraceOperator.getDependentTypeForWeightedAvgForPeriod(type, null);
            for (int i = 0; dependents != null && i < dependents.length; i++)
            {
                result.add(dependents[i]);
            }
        }
        return toArray(result);
    }

    /**
     * The types that weigh traceType when aggregated and that both cubes have valid values of in
     * their first length intervals. For AHT: CV_VH, else CONNECTS (outbound), else both when neither
     * is there.
     */
    public static short[] getAggTraceType(TraceCube actualCube, TraceCube forecastCube, int length, short traceType)
    {
        // For AHT, the weighting type must have values in both cubes; neither cube may be null.
        if (traceType == Trace.AHT)
        {
            if (hasValidValues(actualCube, forecastCube, length, Trace.CV_VH))
            {
                return new short[] { Trace.CV_VH };
            }
            if (hasValidValues(actualCube, forecastCube, length, Trace.CONNECTS))
            {
                return new short[] { Trace.CONNECTS };
            }
            // When neither type has values in both cubes, both are returned.
            return new short[] { Trace.CV_VH, Trace.CONNECTS };
        }
        short[] dependents = TraceOperator.getDependentTypeForWeightedAvgForPeriod(traceType, null);
        return dependents == null ? new short[0] : dependents;
    }

    private static boolean hasValidValues(TraceCube a, TraceCube b, int length, short type)
    {
        return hasValidValues(a, length, type) && hasValidValues(b, length, type);
    }

    private static boolean hasValidValues(TraceCube cube, int length, short type)
    {
        double[] values = cube.getTraceValueD(type);
        if (values == null)
        {
            return false;
        }
        for (int i = 0; i < length && i < values.length; i++)
        {
            // Only a non-negative value counts as present here.
            if (values[i] >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The types with the types the computed ones among them are computed from added (e.g. DIALS and
     * CONNECTS for CRATE).
     */
    public static short[] getCmbTraceType(short[] types)
    {
        java.util.LinkedHashSet<Short> result = new java.util.LinkedHashSet<Short>();
        for (short type : types)
        {
            result.add(type);
        }
        for (short type : types)
        {
            switch (type)
            {
            case Trace.CRATE:
                result.add(Trace.DIALS);
                result.add(Trace.CONNECTS);
                break;
            case Trace.RPCRATE:
                result.add(Trace.CONNECTS);
                result.add(Trace.RPC);
                break;
            case Trace.CV_VH:
                result.add(Trace.CV);
                result.add(Trace.VH);
                break;
            // VAR and ASA_WEIGHT share the same source types.
            case Trace.VAR:
            case Trace.ASA_WEIGHT:
                result.add(Trace.CV);
                result.add(Trace.VH);
                result.add(Trace.ABANDONMENT);
                break;
            default:
                break;
            }
        }
        return toArray(result);
    }

    private static short[] toArray(java.util.Collection<Short> types)
    {
        short[] result = new short[types.size()];
        int i = 0;
        for (Short type : types)
        {
            result[i++] = type.shortValue();
        }
        return result;
    }

    /**
     * One chunk per interval from start (included) to end, holding the values of every trace of the
     * cube at that interval.
     */
    public static java.util.List<TraceChunk> getTraceChunks(TraceCube cube, Date start, Date end)
    {
        java.util.List<TraceChunk> result = new java.util.ArrayList<TraceChunk>();
        short[] types = cube.getTraceTypes();
        // start must not be null, since snapDate returns null for it. It is snapped down, so the
        // first chunk can begin before start; end is exclusive.
        for (Date time = snapDate(start); time.before(end); time = new Date(time.getTime() + Trace.INTERVAL_IN_MILLIS))
        {
            TraceChunk chunk = new TraceChunk(cube.getQueueID(), time);
            double[] values = new double[types.length];
            for (int i = 0; i < types.length; i++)
            {
                // Intervals outside the cube are filled with "not available" rather than read from
                // the cube.
                values[i] = cube.fallsIn(time) ? cube.getTraceValueD(types[i], cube.getTimeOffset(time)) : Trace.TRACENA;
            }
            chunk.setTraceValues(types, values);
            result.add(chunk);
        }
        return result;
    }

    /**
     * Makes a trace that depends on another consistent with it: where the value it depends on is
     * not positive, the dependent value is 0; values that are not valid become 0.
     */
    public static void adjustDependentTraceValues(TraceCube cube, short type, short dependentType)
    {
        if (cube == null)
        {
            return;
        }
        double[] values = cube.getTraceValueD(type);
        double[] dependents = cube.getTraceValueD(dependentType);
        if (values == null || dependents == null)
        {
            return;
        }
        for (int i = 0; i < values.length && i < dependents.length; i++)
        {
            // Invalid values are zeroed first, so the test below also zeroes the dependent
            // wherever the value was invalid.
            if (!Trace.isValidValue(values[i]))
            {
                values[i] = 0;
            }
            if (values[i] <= 0 || !Trace.isValidValue(dependents[i]))
            {
                dependents[i] = 0;
            }
        }
    }
}
