package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeriesFieldInfo;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The ForecastTimeSeriesUtil converts trace cube objects into ForecastTimeSeries objects.
 */
public class ForecastTimeSeriesUtil
{
    // length of a single forecast interval
    private final static Duration intervalLength = Duration.fromMinutes(15);

    // supported trace cube types and their associated field index names
    private final static Map<Short, String> supportedTypes = new HashMap<Short, String>();

    /**
     * Used both to turn the day-boundary minutes into an hour remainder and to work out the number
     * of daily intervals.
     */
    private final static int NUM_MINUTES_PER_HOUR = 60;
    /**
     * Works out to 24 * 60 / 15 = 96 fifteen-minute intervals per day. It must agree with
     * intervalLength and with the numbered field names (for example CALLVOLUME1 to CALLVOLUME96).
     */
    private final static int NUM_DAILY_INTERVALS = 24 * NUM_MINUTES_PER_HOUR / 15;

    // static cache of vo field info indices for performance
    private final static int[][] valueIndices = new int[Trace.MAX_TYPE][NUM_DAILY_INTERVALS];

    // initialize value indices cache
    static
    {
        // The keys are trace type codes used directly as row indices into valueIndices, so each
        // one must be below Trace.MAX_TYPE.
        supportedTypes.put((short) 0, "CALLVOLUME");
        supportedTypes.put((short) 1, "AHT");
        supportedTypes.put((short) 11, "CRATE");
        supportedTypes.put((short) 13, "RPCRATE");
        supportedTypes.put((short) 14, "RPCAHT");

        // Resolves each field index by name once, at class load, so that filling the value objects
        // does no name lookups. With an unknown name, the cache holds whatever getFieldIndexByName
        // returns for it.
        ForecastTimeSeriesFieldInfo fieldInfo = new ForecastTimeSeriesFieldInfo();
        for(short type : supportedTypes.keySet())
        {
            String prefix = supportedTypes.get(type);
            // Replaces the row allocated in the field initializer. Only the rows for supported
            // types are ever read.
            valueIndices[type] = new int[NUM_DAILY_INTERVALS];

            // Field names are numbered from 1, so interval i maps to prefix + (i + 1). For
            // example, i = 0 gives CALLVOLUME1.
            for(int i = 0; i < NUM_DAILY_INTERVALS; i++)
                valueIndices[type][i] = fieldInfo.getFieldIndexByName(prefix + (i + 1));
        }
    }

    /**
     * Return the DST-aware ForecastTimeSeries objects for the specified trace cube.
     *
     * <p>This method uses the interval time zone of the queue's time series to
     * divide the time series into days of 24 hours. Trace values for hours which
     * do not exist or are invalid (due to day-light savings transition) are not included.</p>
     *
     * <p>The supported timeContext types correspond to the supportedTypes map.
     * Throws an IllegalArgumentException if the result does not contain 96 values per day for each trace<br/>
     * </p>
     *
     * @param traceCube a trace cube object
     * @param timeContext a Time Context object
     * @return list of ForecastTimeSeries objects
     */
    public static Collection<ForecastTimeSeries> getForecastTimeSeriesCol(TraceCube traceCube, TimeContext timeContext)
    {
        // Uses the cube's raw start and end dates. The loop walks from the start in whole days in
        // the queue's time zone until it reaches the end.
        Date startDate = traceCube.getRawStartDate();
        Date endDate = traceCube.getRawEndDate();

        Collection<ForecastTimeSeries> retVal = new LinkedList<ForecastTimeSeries>();
        // The cursor uses the queue's time zone so that day steps follow that zone's local days
        // across DST changes.
        Calendar timeCursor = Calendar.getInstance(timeContext.getTimeZone());
        timeCursor.setTime(startDate);

        // set when the previous day ended inside a partial daylight transition hour
        boolean finalHourContainsPartialDaylightTransition = false;
        // Produces one ForecastTimeSeries per day. If the start is not before the end, the result
        // is empty.
        while(timeCursor.getTime().before(endDate))
        {
            // Captured before the cursor is advanced, because it is the inclusive start used for
            // the trace lookups below.
            Date currentDay = timeCursor.getTime();
            ForecastTimeSeries fts = new ForecastTimeSeries();
            fts.setDateTime(timeCursor.getTime());

            // If the previous day ended inside a partial DST transition hour, this day's stored
            // date is shifted by the day boundary's minutes within the hour. For example, a
            // boundary of 90 minutes gives a 30-minute shift. The lookup range still starts at the
            // unshifted currentDay.
            if(finalHourContainsPartialDaylightTransition)
            {
                // shift the date time by the minute part of the day boundary
                int minutes = (timeContext.getDayBoundary() % NUM_MINUTES_PER_HOUR);
                fts.setDateTime(new Date(fts.getDateTime().getTime() + (minutes * 60000)));
            }

            // Advances the cursor by one day, adjusted for DST. It also records whether that day's
            // final hour held a partial transition, so the next iteration can shift its date.
            finalHourContainsPartialDaylightTransition = DSTConversionUtil.adjustCalendarForDST(timeCursor, timeContext, 1);
            // One millisecond before the next day, so the lookup range ends inclusively inside the
            // current day and never picks up the next day's first interval.
            Date nextDay = new Date(timeCursor.getTime().getTime() - 1);

            for(short type : supportedTypes.keySet())
            {
                // Types with no trace in the cube are skipped, and their fields in the value
                // object are left unset.
                double[] traceVals = traceCube.getTraceValueD(type, currentDay, nextDay);
                if(traceVals == null)
                    continue;

                // Maps the day's DST-affected local values onto a fixed 96-interval grid, using
                // the given constant as a fill value. The trace is fetched again here with the
                // same range.
                double[] vals = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(traceCube.getTraceValueD(type, currentDay, nextDay), -2.147483648E09, currentDay, intervalLength, timeContext);

                // An empty result skips this type for the day rather than raising an error.
                if(vals.length == 0)
                    continue;

                // Any non-empty result other than 96 values is rejected, because the field index
                // cache only has 96 slots per type.
                if(vals.length != NUM_DAILY_INTERVALS)
                {
                    throw new IllegalArgumentException("TraceCube for queue " + traceCube.getQueueID() + " " +
                            "contains " + vals.length + " DST-corrected values for type " + Trace.getTraceName(type) +
                            " for day " + currentDay + ". Expected " + NUM_DAILY_INTERVALS + ".");
                }

                // The index i is always below 96 here, so the modulo never changes it.
                for(int i = 0; i < NUM_DAILY_INTERVALS; i++)
                {
                    // replace trace-off values with zero
                    fts.setFieldValue(valueIndices[type][i % NUM_DAILY_INTERVALS], convertTraceOffToZero(vals[i]));
                }
            }
            // A day is added even when no supported type produced values for it.
            retVal.add(fts);
        }

        return retVal;
    }

    /**
     * Only the exact value -2.147483647E09 maps to 0. Every other value, including the fill
     * constant passed to the DST conversion, passes through unchanged.
     */
    private static double convertTraceOffToZero(double value)
    {
        return (value == -2.147483647E09 ? 0 : value);
    }

}
