/*
 * Converts between per-day FTE requirement rows and the trace-cube form of the same data, and
 * flattens per-day shrinkage and modeling-factor records into one array.
 * getFteRequirementsTimeSeriesCol walks a cube one local calendar day at a time. It converts each
 * day's values from DST-aware time into a fixed 96-slot day and wraps them in a
 * RequiredTimeSeries. convertRequiredTimeSeriesToTraceCube writes such rows back into a new cube
 * under the same trace type. The two SPShrinkage methods go the other way for their data: they
 * join 96 values per record, then convert the result into DST-aware time from the scheduling
 * period's start.
 */
package com.calbeno.ejb.bbm.fterequirements.util;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public class FteRequirementsTimeSeriesUtil {
    // Length of one interval in the time series (15 minutes)
    private static final Duration intervalLength = Duration.fromMinutes(15);

    private FteRequirementsTimeSeriesUtil() {}

    /**
     * Creates timeseries with the requirements for this trace cube
     */
    public static Collection<RequiredTimeSeries> getFteRequirementsTimeSeriesCol(RequireTraceCube tc,
            SPQueue spQueue, TimeContext timeContext) throws BbmCreateException {

        Date startDate = tc.getRawStartDate();
        Date endDate = tc.getRawEndDate();
        Collection<RequiredTimeSeries> retVal = new LinkedList<RequiredTimeSeries>();

        // Days are counted in the context's time zone, so a day that crosses a DST change spans 23
        // or 25 hours of real time.
        Calendar timeCursor = Calendar.getInstance(timeContext.getTimeZone());
        timeCursor.setTime(startDate);

        // Run from start date (tc.getRawStartDate()) till end date (tc.getRawEndDate())
        int dayCounter = 0;
        // The test sees the cursor where the previous pass left it, at the start of the next day.
        // For example, a start at day 0 and an end three days later produce days 0, 1 and 2, then
        // stop when the cursor reaches day 3. Equal start and end dates give an empty collection.
        while (timeCursor.getTime().before(endDate)) {

            // Set beginning of this day
            timeCursor.setTime(startDate);
            // Each day boundary is recomputed from startDate plus whole days rather than stepped
            // from the previous boundary.
            timeCursor.add(Calendar.DATE, dayCounter);
            dayCounter++;
            Date currentDay = timeCursor.getTime();

            // Set end of this day
            timeCursor.setTime(startDate);
            timeCursor.add(Calendar.DATE, dayCounter);
            // One millisecond before the next day's start, so the requested range ends inside the
            // current day.
            Date nextDay = new Date(timeCursor.getTime().getTime() - 1);

            int vals[] = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(tc.getTraceValue(
                    (short) 8, currentDay, nextDay), Integer.MIN_VALUE, currentDay,
                    intervalLength, timeContext);

            // A day with no converted values is skipped. The cursor has already moved to the next
            // day, so the loop still advances.
            if (vals.length == 0) {
                continue;
            }

            // Any length other than a full day of 15-minute slots is rejected, with the queue, the
            // count, the trace name and the day in the message.
            if (vals.length != 96) {
                throw new IllegalArgumentException("TraceCube for queue " + tc.getQueueID() + " contains "
                        + vals.length + " DST-corrected values for type "
                        + Trace.getTraceName((short) 8) + " for day " + currentDay
                        + ". Expected " + (24 * 4) + ".");
            }

            RequiredTimeSeries rts = new RequiredTimeSeries(spQueue, currentDay, vals);
            retVal.add(rts);
        }

        return retVal;
    }

    public static RequireTraceCube convertRequiredTimeSeriesToTraceCube(
            Collection<RequiredTimeSeries> timeSeriesCol, ID queueID, Date startDate, Date endDate)
            throws BbmTimeSeriesException {
        // The cube covers startDate to endDate whatever dates the rows carry. An empty collection
        // leaves the cube as constructed.
        RequireTraceCube retVal = new RequireTraceCube(queueID, startDate, endDate, RequireTraceCube.TYPES);

        // Each row's values are written at its own date under the same trace type that
        // getFteRequirementsTimeSeriesCol reads.
        for (RequiredTimeSeries timeSeries : timeSeriesCol)
            retVal.setTraceValue((short) 8, timeSeries.getSeriesValues(),
                    timeSeries.getDate());

        return retVal;
    }

    /**
     * Get the shrinkage values from the spShrinkage collection.
     * 
     * @param spShrinkage
     *            The collection that contain the SPShrinkage records for the schedulingPeriod
     * @param sp
     *            - the SchedulingPeriod object
     */
    public static float[] getShrinkageValuesFromSPShrinkage(Collection<SPShrinkage> spShrinkage,
            SchedulingPeriod sp, TimeContext timeContext) {
        // Holds one 96-slot block per record. For example, 3 records give 288 floats, with the
        // second record at offsets 96 to 191. Blocks follow the collection's iteration order, so
        // day order depends on it.
        float[] shrinkageValues = new float[spShrinkage.size() * (24 * 4)];
        int dayIndex = 0;
        for (SPShrinkage sps : spShrinkage) {
            float[] dayShrinkageValues = sps.getShrinkageValuesFor15MinuteIntervals();
            // Each record must supply at least 96 values, or arraycopy throws
            // IndexOutOfBoundsException. Values past the 96th are ignored.
            java.lang.System.arraycopy(dayShrinkageValues, 0, shrinkageValues, (24 * 4) * dayIndex, (24 * 4));
            dayIndex++;
        }
        // convert to DST aware time.
        shrinkageValues = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(shrinkageValues, 0f,
                sp.getStartTime(), Duration.fromMinutes(15), timeContext);
        return shrinkageValues;
    }

    /**
     * Get the modeling factor values from the spShrinkage collection.
     * 
     * @param spShrinkage
     *            The collection that contain the SPShrinkage records for the schedulingPeriod
     * @param sp
     *            - the SchedulingPeriod object
     */
    public static float[] getModelingFactorsFromSPShrinkage(Collection<SPShrinkage> spShrinkage,
            SchedulingPeriod sp, TimeContext timeContext) {
        // Same layout as the shrinkage array: one 96-value block per record, in iteration order.
        float[] modelingFactors = new float[spShrinkage.size() * (24 * 4)];
        int dayIndex = 0;
        for (SPShrinkage sps : spShrinkage) {
            // Only this getter differs from getShrinkageValuesFromSPShrinkage. The copy and
            // conversion steps are the same, so a layout change must be made in both methods.
            float[] dayModelingFactors = sps.getModelingFactorValuesFor15MinuteIntervals();
            java.lang.System.arraycopy(dayModelingFactors, 0, modelingFactors, (24 * 4) * dayIndex, (24 * 4));
            dayIndex++;
        }
        // convert to DST aware time.
        modelingFactors = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(modelingFactors, 0f, sp.getStartTime(),
                Duration.fromMinutes(15), timeContext);
        return modelingFactors;
    }
}
