/*
 * Builds and caches the trace cubes that the pulse charts draw: one 3x3 grid per queue, indexed by
 * chart type and line index, for each interval and display mode. loadViewTraceCubesHashMap is the
 * entry point and memoizes results in a caller-owned [interval][displayMode] array. On a miss,
 * fillViewTraceCubesForInterval walks each chart, line and sorted queue. trendAndCombineTraceCubes
 * optionally merges a trend from the forecast cube and combines queues; aggregateAndDeviateCube
 * then either aggregates to the interval or computes a deviation against a target line.
 * prepareChartList orders charts so base (type 0) grids exist before deviation charts read them;
 * getTrendingEndDate and createHooCubes supply trend end dates and closed-period cubes.
 */
package com.obritix.web.fs.swing.pulse.logic;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodImpl;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrendingCalc;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.fs.pulse.util.PulseUtil;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Holds only static helpers and constants; the state shared between calls is the caller's
 * calculated/flagged map arrays and the PulseDataCache.
 */
public class PulseLogic {
    /**
     * Key under which basicMap holds the combined-queue cubes, and the key results are stored
     * under whenever queues are being shown combined.
     */
    public static final ID COMBINED_QUEUE_ID = new ID(-1);
    /**
     * Equals Integer.MIN_VALUE, the same value as the -2.147483648E9 literal written below as the
     * "no value" sentinel for cleared slots, zero-target percentages and blanked targets.
     */
    public static final int DIVIDE_BY_ZERO_VALUE = -2147483648;
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int NUM_DAYS_IN_WEEK = 7;

    /**
     * Computes the map for an interval and display mode only while its slot is null, then returns
     * the cached map; the recursive interval-0 request from aggregateAndDeviateCube reuses it too.
     * The returned map goes from queue ID to TraceCube[chartType][lineIndex]. Passing a null
     * flaggedMap skips building flag cubes.
     */
    public static HashMap loadViewTraceCubesHashMap(HashMap basicMap, HashMap[][] caclulatedMap, HashMap[][] flaggedMap, int interval, List traceChartList, PulseMainController controller, PulseDataCache cache) throws BbmTimeSeriesException {
        int displayMode = cache.getDisplayMode();
        if (caclulatedMap[interval][displayMode] == null) {
            caclulatedMap[interval][displayMode] = fillViewTraceCubesForInterval(caclulatedMap, flaggedMap, basicMap, interval, displayMode, traceChartList, controller, cache);
        }
        return caclulatedMap[interval][displayMode];
    }

    /**
     * For each chart, each enabled line index (0..2) and each queue, fetches the possibly
     * trended/combined source cube, then clones it into an output slot that is cleared and
     * refilled. Any exception is printed and the partly built map is returned, which the caller
     * then caches as is.
     */
    private static HashMap fillViewTraceCubesForInterval(HashMap[][] caclulatedMap, HashMap[][] flaggedMap, HashMap basicMap, int interval, int displayMode, List traceChartList, PulseMainController controller, PulseDataCache cache) throws BbmTimeSeriesException {
        Date currentTime = cache.getCurrentTime();
        HashMap traceCubeQueueMap = new HashMap();
        HashMap traceCubeFlagQueueMap = new HashMap();
        try {
            Iterator chartIter = traceChartList.iterator();
            while (chartIter.hasNext()) {
                TraceChart traceChart = (TraceChart)chartIter.next();
                short tcTraceType = traceChart.getTraceType();
                int tcChartType = traceChart.getChartType();
                boolean[] tcLineTypesBoolArr = traceChart.getLineType();
                int intermediateTraceCubeArrIndex = 0;
                // Sorting gives a fixed queue order; the same iterator is handed to
                // trendAndCombineTraceCubes, which may drain it while gathering queues to combine.
                TreeSet sortedKeys = new TreeSet(basicMap.keySet());
                int queueLength = basicMap.keySet().size();
                // Three line indices, matching the width of the line-type array and the 3x3 grids.
                while (intermediateTraceCubeArrIndex < 3) {
                    TraceCube[] intermediateTraceCubeArr;
                    if (!tcLineTypesBoolArr[intermediateTraceCubeArrIndex]) {
                        ++intermediateTraceCubeArrIndex;
                        continue;
                    }
                    Iterator queueIter = sortedKeys.iterator();
                    while (queueIter.hasNext()) {
                        ID queueID = (ID)queueIter.next();
                        if (cache.isForceCombinedQueues() && (!controller.canViewTrends() || intermediateTraceCubeArrIndex != 0) && !queueID.equals(COMBINED_QUEUE_ID)) {
                            continue;
                        }
                        if (controller.canViewTrends() && queueID.equals(COMBINED_QUEUE_ID) && intermediateTraceCubeArrIndex == 0 && tcTraceType != 6) {
                            --queueLength;
                            continue;
                        }
                        // For trace type 6 under trends with forced combining, only the combined
                        // entry is processed.
                        if (controller.canViewTrends() && cache.isForceCombinedQueues() && tcTraceType == 6 && !queueID.equals(COMBINED_QUEUE_ID)) continue;
                        // When combining, this call consumes the rest of queueIter, so the inner
                        // loop ends after it.
                        intermediateTraceCubeArr = PulseLogic.trendAndCombineTraceCubes(basicMap, queueLength, queueID, queueIter, tcTraceType, intermediateTraceCubeArrIndex, currentTime, interval, tcChartType, controller, cache);
                        // Combined output is always filed under COMBINED_QUEUE_ID, not under the
                        // first queue whose ID started the combine.
                        if (cache.isShowingCombineQueues()) {
                            queueID = COMBINED_QUEUE_ID;
                        }
                        TraceCube[][] traceChart2Arr = (TraceCube[][])traceCubeQueueMap.get(queueID);
                        TraceCube[][] traceChart2FlagArr = null;
                        if (flaggedMap != null) {
                            traceChart2FlagArr = (TraceCube[][])traceCubeFlagQueueMap.get(queueID);
                        }
                        // Grids are created lazily per queue; the flag grid mirrors the value grid
                        // slot for slot.
                        if (traceChart2Arr == null) {
                            traceChart2Arr = new TraceCube[3][3];
                            traceCubeQueueMap.put(queueID, traceChart2Arr);
                        }
                        if (flaggedMap != null && traceChart2FlagArr == null) {
                            traceChart2FlagArr = new TraceCube[3][3];
                            traceCubeFlagQueueMap.put(queueID, traceChart2FlagArr);
                        }
                        // The first chart to reach a [chartType][line] slot stores a clone of the
                        // source cube as the output cube; later charts with the same slot reuse
                        // it.
                        TraceCube calculatedTraceCube = traceChart2Arr[tcChartType][intermediateTraceCubeArrIndex];
                        if (calculatedTraceCube == null && intermediateTraceCubeArr[intermediateTraceCubeArrIndex] != null) {
                            calculatedTraceCube = (TraceCube)intermediateTraceCubeArr[intermediateTraceCubeArrIndex].clone();
                            traceChart2Arr[tcChartType][intermediateTraceCubeArrIndex] = calculatedTraceCube;
                        }
                        TraceCube flaggedTraceCube = null;
                        if (flaggedMap != null) {
                            flaggedTraceCube = traceChart2FlagArr[tcChartType][intermediateTraceCubeArrIndex];
                            if (flaggedTraceCube == null && intermediateTraceCubeArr[intermediateTraceCubeArrIndex] != null) {
                                flaggedTraceCube = (TraceCube)intermediateTraceCubeArr[intermediateTraceCubeArrIndex].clone();
                                traceChart2FlagArr[tcChartType][intermediateTraceCubeArrIndex] = flaggedTraceCube;
                            }
                        }
                        // Skips slots with no source cube, and cubes that do not carry this
                        // chart's trace type.
                        if (calculatedTraceCube == null || !calculatedTraceCube.supportType(tcTraceType)) continue;
                        TraceCube origTraceCube = intermediateTraceCubeArr[intermediateTraceCubeArrIndex];
                        // In individual-queue mode the output keeps the source cube's queue ID.
                        if (cache.isShowingIndividualQueues()) {
                            calculatedTraceCube.setQueueID(origTraceCube.getQueueID());
                            if (flaggedMap != null) {
                                flaggedTraceCube.setQueueID(origTraceCube.getQueueID());
                            }
                        }
                        Date startDate = origTraceCube.getRawStartDate();
                        Date endDate = origTraceCube.getRawEndDate();
                        // Every position for this trace type is reset to the sentinel, and flags
                        // to 0, before aggregating. Positions the aggregation never writes stay at
                        // these values; for example, the daily interval writes only at each day's
                        // start offset.
                        for (int i = 0; i < calculatedTraceCube.getTraceValueD(tcTraceType).length; ++i) {
                            calculatedTraceCube.setTraceValue(tcTraceType, -2.147483648E9, i, true);
                            if (flaggedMap == null) continue;
                            flaggedTraceCube.setTraceValue(tcTraceType, 0.0, i, true);
                        }
                        PulseLogic.aggregateAndDeviateCube(tcChartType, origTraceCube, calculatedTraceCube, flaggedTraceCube, tcTraceType, interval, startDate, endDate, traceChart2Arr, basicMap, caclulatedMap, queueID, traceChartList, intermediateTraceCubeArrIndex, controller, cache);
                    }
                    ++intermediateTraceCubeArrIndex;
                }
            }
            // The flag map is published only after all charts finish; if an exception occurs
            // first, it is not stored.
            if (flaggedMap != null) {
                flaggedMap[interval][displayMode] = traceCubeFlagQueueMap;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return traceCubeQueueMap;
    }

    private static void aggregateAndDeviateCube(int tcChartType, TraceCube origTraceCube, TraceCube calculatedTraceCube, TraceCube flaggedTraceCube, short tcTraceType, int interval, Date startDate, Date endDate, TraceCube[][] traceChart2Arr, HashMap basicMap, HashMap[][] caclulatedMap, ID queueID, List traceChartList, int traceLineIdx, PulseMainController controller, PulseDataCache cache) throws BbmTimeSeriesException {
        switch (tcChartType) {
            case 0: {
                PulseLogic.aggregateCube(origTraceCube, calculatedTraceCube, flaggedTraceCube, tcTraceType, interval, startDate, endDate, controller, cache);
                break;
            }
            case 2:
            case 1: {
                TraceCube actualTC = traceChart2Arr[0][0];
                TraceCube targetTC = null;
                // For coarser intervals the target is rebuilt from interval-0 data, so it covers
                // only the interval-0 positions where the actual value is present and
                // non-negative. For example, a slot whose actual is -1 blanks the matching target
                // slot before aggregation.
                if (interval != 0) {
                    // Requests the interval-0 map without flags; it is computed if missing and
                    // cached in caclulatedMap[0][displayMode].
                    TraceCube[][] fifteenMinuteTraceChart2Arr = (TraceCube[][])PulseLogic.loadViewTraceCubesHashMap(basicMap, caclulatedMap, null, 0, traceChartList, controller, cache).get(queueID);
                    TraceCube actualFifteenMinuteTC = fifteenMinuteTraceChart2Arr[0][0];
                    switch (traceLineIdx) {
                        case 1: {
                            targetTC = fifteenMinuteTraceChart2Arr[0][1];
                            break;
                        }
                        case 2: {
                            targetTC = fifteenMinuteTraceChart2Arr[0][2];
                        }
                    }
                    // The blanking is done on a clone, so the cached interval-0 target keeps its
                    // values.
                    TraceCube nulledTraceCube = (TraceCube)targetTC.clone();
                    PulseLogic.nullTargetValsFromSource(actualFifteenMinuteTC, nulledTraceCube);
                    // A separate cube receives the aggregated, blanked target, which becomes the
                    // target for the deviation.
                    targetTC = targetTC.cloneTraceCube();
                    PulseLogic.aggregateCube(nulledTraceCube, targetTC, null, tcTraceType, interval, startDate, endDate, controller, cache);
                } else {
                    // At interval 0 the target line is taken straight from this queue's grid.
                    switch (traceLineIdx) {
                        case 1: {
                            targetTC = traceChart2Arr[0][1];
                            break;
                        }
                        case 2: {
                            targetTC = traceChart2Arr[0][2];
                        }
                    }
                }
                // actualTC is this interval's already aggregated actual line, so both sides of the
                // deviation have the same resolution.
                PulseLogic.deviateCube(actualTC, targetTC, calculatedTraceCube, tcTraceType, tcChartType, controller, cache);
            }
        }
    }

    /**
     * Uses the cache's current zoom mode; createHooCubes calls the other overload with an explicit
     * zoom.
     */
    private static void aggregateCube(TraceCube origTraceCube, TraceCube calculatedTraceCube, TraceCube flaggedTraceCube, short tcTraceType, int interval, Date startDate, Date endDate, PulseMainController controller, PulseDataCache cache) {
        PulseLogic.aggregateCube(origTraceCube, calculatedTraceCube, flaggedTraceCube, tcTraceType, interval, startDate, endDate, controller, cache, cache.getZoomMode());
    }

    /**
     * Writes the source values for one trace type into calculatedTraceCube at the interval's
     * resolution. Flags are written only when the source is an ActualTraceCube and a flag cube is
     * given. Cases 0 to 5 copy, step by 30 minutes, step by one hour, then sum per day, per week
     * and over the whole range through TraceOperator.aggregatePeriod.
     */
    private static void aggregateCube(TraceCube origTraceCube, TraceCube calculatedTraceCube, TraceCube flaggedTraceCube, short tcTraceType, int interval, Date startDate, Date endDate, PulseMainController controller, PulseDataCache cache, int zoom) {
        TimeZone tz = cache.getTimeZone();
        // Upper bound on positions for this type; the copy and the range clamps below rely on it.
        int cubeSize = origTraceCube.getMaximumLength(new short[]{tcTraceType});
        boolean needToFlagCubes = origTraceCube instanceof ActualTraceCube;
        ID mediaID = cache.getMediaID();
        int lineType = TraceOperator.getLineType(origTraceCube);
        switch (interval) {
            // Copies the first cubeSize values directly; nothing is written if the source lacks
            // this type.
            case 0: {
                if (origTraceCube.getTraceValueD(tcTraceType) == null) break;
                double[] calculatedArr = new double[cubeSize];
                System.arraycopy(origTraceCube.getTraceValueD(tcTraceType), 0, calculatedArr, 0, cubeSize);
                calculatedTraceCube.setTraceValue(tcTraceType, calculatedArr);
                break;
            }
            case 1: {
                double[] traceArray = TraceOperator.getHalfHourlyTraceValue(origTraceCube, tz, tcTraceType, mediaID, lineType);
                // Seconds (13) and milliseconds (14) are zeroed; the first value goes at the raw
                // start, and each next one 30 minutes (field 12, MINUTE) later. Example: start
                // 09:15:20 gives 09:15, 09:45, 10:15.
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(origTraceCube.getRawStartDate());
                cal.set(13, 0);
                cal.set(14, 0);
                if (traceArray.length > 0) {
                    calculatedTraceCube.setTraceValue(tcTraceType, traceArray[0], cal.getTime(), true);
                }
                cal.add(12, 30);
                for (int i = 1; i < traceArray.length; ++i) {
                    calculatedTraceCube.setTraceValue(tcTraceType, traceArray[i], cal.getTime(), true);
                    cal.add(12, 30);
                }
                break;
            }
            case 2: {
                // Unlike the 30-minute case, the minute is zeroed after the first value. Example:
                // start 09:15 puts the first value at 09:15, then 10:00, 11:00, and so on.
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(origTraceCube.getRawStartDate());
                cal.set(13, 0);
                cal.set(14, 0);

                Pair<double[], boolean[]> pair = null;
                double[] traceArray = null;

                // Actual cubes get values and flags together; for other cubes pair stays null and
                // flagArray stays empty, so no flags are written.
                if (needToFlagCubes) {
                    pair = TraceOperator.getHourlyFlags(origTraceCube, tz, tcTraceType, cache.getCurrentTime(), mediaID, lineType);
                    traceArray = pair.getFirst();
                } else {
                    traceArray = TraceOperator.getHourlyTraceValue(origTraceCube, tz, tcTraceType, mediaID, lineType);
                }


                if (traceArray != null && traceArray.length > 0) {
                    calculatedTraceCube.setTraceValue(tcTraceType, traceArray[0], cal.getTime(), true);
                }

                boolean [] flagArray = new boolean[0];
                if (needToFlagCubes && flaggedTraceCube != null) {
                    if (needToFlagCubes) {
                        flagArray = pair.getSecond();
                        if (flagArray.length > 0) {
                            flaggedTraceCube.setTraceValue(tcTraceType, flagArray[0] ? 1.0 : 0.0, cal.getTime(), true);
                        }
                    }
                }


                cal.set(12, 0);
                cal.add(11, 1);
                if (traceArray != null && traceArray.length > 0) {
                    // Writing also stops once the hour reaches the raw end date, even if more
                    // values remain.
                    for (int i = 1; i < traceArray.length && cal.getTime().before(origTraceCube.getRawEndDate()); ++i) {
                        calculatedTraceCube.setTraceValue(tcTraceType, traceArray[i], cal.getTime(), true);

                        if (needToFlagCubes && flaggedTraceCube != null) {
                            // Flags are written only when there is exactly one flag per value.
                            if (flagArray.length == traceArray.length)
                                flaggedTraceCube.setTraceValue(tcTraceType, flagArray[i] ? 1.0 : 0.0, cal.getTime(), true);
                        }
                        cal.add(11, 1);
                    }
                }
                break;
            }
            case 3: {
                int[] dayRangeArray;
                int startAbsOffset;
                boolean fullRange;
                // All days in the date range are used unless the view spans several weeks and zoom
                // is not 2. In that case only the selected week's daily ranges count.
                fullRange = !cache.isMultiWeekSP() || zoom == 2;
                int numOfDays = 0;
                if (fullRange) {
                    numOfDays = TimeZoneUtil.numberOfDays(startDate, endDate, tz);
                } else {
                    DateRangeValuePair[][] dayRanges = cache.getDailyRanges();
                    if (dayRanges != null && dayRanges.length > 0) {
                        numOfDays = dayRanges[cache.getSummarySelectedWeek()].length;
                    }
                }
                boolean flag = false;
                double value = 0.0;
                for (int i = 0; i < numOfDays; ++i) {
                    if (fullRange) {
                        // A full range gets day i's offsets from TraceUtil.getDailyRange.
                        // Otherwise the selected week's day start and end are turned into offsets
                        // from the cube's start.
                        dayRangeArray = TraceUtil.getDailyRange(origTraceCube, tz, i, true);
                    } else {
                        DateRangeValuePair[][] dayRanges = cache.getDailyRanges();
                        DateRangeValuePair curDay = dayRanges[cache.getSummarySelectedWeek()][i];

                        startAbsOffset = TraceUtil.gapOffSet(origTraceCube.getStartDate(), origTraceCube.getStartOffSet(), curDay.getStartDate());
                        int endAbsOffset = TraceUtil.gapOffSet(origTraceCube.getStartDate(), origTraceCube.getStartOffSet(), curDay.getEndDate());
                        dayRangeArray = new int[]{startAbsOffset, endAbsOffset};
                    }
                    // Days that start at or beyond cubeSize are skipped; a day that ends past
                    // cubeSize is clamped to cubeSize - 1. Example: cubeSize 96 and day [80, 112]
                    // aggregate offsets 80..95.
                    if (origTraceCube.getTraceValueD(tcTraceType) == null || dayRangeArray[0] >= cubeSize) continue;
                    if (dayRangeArray[1] <= cubeSize) {
                        value = TraceOperator.aggregatePeriod(origTraceCube, tcTraceType, dayRangeArray[0], dayRangeArray[1], mediaID, lineType);
                        if (needToFlagCubes && flaggedTraceCube != null) {
                            flag = TraceOperator.flagPeriod(origTraceCube, tcTraceType, dayRangeArray[0], dayRangeArray[1], cache.getCurrentTime(), mediaID, lineType);
                        }
                    } else {
                        value = TraceOperator.aggregatePeriod(origTraceCube, tcTraceType, dayRangeArray[0], cubeSize - 1, mediaID, lineType);
                        if (needToFlagCubes && flaggedTraceCube != null) {
                            flag = TraceOperator.flagPeriod(origTraceCube, tcTraceType, dayRangeArray[0], cubeSize - 1, cache.getCurrentTime(), mediaID, lineType);
                        }
                    }
                    // The rounded day total is written at the day's start offset only.
                    calculatedTraceCube.setTraceValue(tcTraceType, TraceUtil.roundDouble(value), dayRangeArray[0], true);
                    if (!needToFlagCubes || flaggedTraceCube == null) continue;
                    flaggedTraceCube.setTraceValue(tcTraceType, flag ? 1.0 : 0.0, dayRangeArray[0], true);
                }
                break;
            }
            case 4: {
                // Without weekly ranges nothing is written. Each week is summed over its offset
                // span and stored at its start offset; unlike the daily case, the end offset is
                // not clamped here.
                DateRangeValuePair[] weekRanges = cache.getWeeklyRanges();
                if (weekRanges == null) break;
                for (int weekOffset = 0; weekOffset < weekRanges.length; ++weekOffset) {
                    int startAbsOffset;
                    DateRangeValuePair curWeek = weekRanges[weekOffset];

                    startAbsOffset = TraceUtil.gapOffSet(origTraceCube.getStartDate(), origTraceCube.getStartOffSet(), curWeek.getStartDate());
                    int endAbsOffset = TraceUtil.gapOffSet(origTraceCube.getStartDate(), origTraceCube.getStartOffSet(), curWeek.getEndDate());
                    double value = TraceOperator.aggregatePeriod(origTraceCube, tcTraceType, startAbsOffset, endAbsOffset, mediaID, lineType);
                    calculatedTraceCube.setTraceValue(tcTraceType, TraceUtil.roundDouble(value), startAbsOffset, true);
                    if (!needToFlagCubes || flaggedTraceCube == null) continue;
                    boolean flag = TraceOperator.flagPeriod(origTraceCube, tcTraceType, startAbsOffset, endAbsOffset, cache.getCurrentTime(), mediaID, lineType);
                    flaggedTraceCube.setTraceValue(tcTraceType, flag ? 1.0 : 0.0, startAbsOffset, true);
                }
                break;
            }
            case 5: {
                // The whole cube collapses into one value at offset 0.
                double value = TraceOperator.aggregatePeriod(origTraceCube, tcTraceType, 0, cubeSize - 1, mediaID, lineType);
                calculatedTraceCube.setTraceValue(tcTraceType, TraceUtil.roundDouble(value), 0, true);
                if (!needToFlagCubes || flaggedTraceCube == null) break;
                boolean flag = TraceOperator.flagPeriod(origTraceCube, tcTraceType, 0, cubeSize - 1, cache.getCurrentTime(), mediaID, lineType);
                flaggedTraceCube.setTraceValue(tcTraceType, flag ? 1.0 : 0.0, 0, true);
            }
        }
    }

    /**
     * Type 1 stores actual minus target as absolute differences. Any other type stores
     * percentages, with positions whose target is exactly 0 forced to the sentinel. Example:
     * targets [10, 0] leave index 0 as computed and set index 1 to -2147483648.
     */
    private static void deviateCube(TraceCube actualTC, TraceCube targetTC, TraceCube calculatedTraceCube, short tcTraceType, int tcChartType, PulseMainController controller, PulseDataCache cache) throws BbmTimeSeriesException {
        if (tcChartType == 1) {
            TraceCube t = TraceOperator.diffTraceInAbs(actualTC, targetTC, true);
            calculatedTraceCube.setTraceValue(tcTraceType, t.getTraceValueD(tcTraceType), false);
        } else {
            TraceCube t = TraceOperator.diffTraceInPct(actualTC, targetTC, true);
            double[] targetValues = targetTC.getTraceValueD(tcTraceType);
            double[] pctValues = t.getTraceValueD(tcTraceType);
            // Edits the result cube's own array in place before it is copied into
            // calculatedTraceCube.
            for (int i = 0; i < targetValues.length; ++i) {
                if (targetValues[i] != 0.0) continue;
                pctValues[i] = -2.147483648E9;
            }
            calculatedTraceCube.setTraceValue(tcTraceType, pctValues, false);
        }
    }

    /**
     * Finds the end of the trend window. It starts at the viewing range end and is narrowed by the
     * apply-window type: end of the current day or week range when known, the view end for end of
     * period, or now plus offset x 15 minutes minus 1 minute. Example: offset 4 at 10:00 gives
     * 10:59. The result is then capped at the view end.
     */
    public static Date getTrendingEndDate(PulseMainController controller, PulseDataCache cache) {
        TrendingConfig trendingConfig = cache.getTrendConfig();
        Calendar startCal = Calendar.getInstance(cache.getTimeZone());
        startCal.setTime(cache.getCurrentTime());
        Calendar endCal = (Calendar)startCal.clone();
        Date maxEndDate = cache.getViewingDateRange().getEndDate();
        Date endDate = maxEndDate;
        switch (trendingConfig.getApplyWindowType()) {
            case TrendingConfig.APPWIN_ENDOFDAY: {
                if (cache.getCurrentDayRange() != null) {
                    endDate = cache.getCurrentDayRange().getEndDate();
                }
                break;
            }
            case TrendingConfig.APPWIN_ENDOFWEEK: {
                if (cache.getCurrentWeekRange() != null) {
                    endDate = cache.getCurrentWeekRange().getEndDate();
                }
                break;
            }
            case TrendingConfig.APPWIN_ENDOFPERIOD: {
                break;
            }
            default: {
                endCal.add(12, trendingConfig.getApplyWindowOffset() * 15 - 1);
                endDate = endCal.getTime();
            }
        }
        if (endDate.after(maxEndDate)) {
            endDate = maxEndDate;
        }

        // With hours of operation, an end that falls inside a closed period, inclusive of both
        // bounds, moves to 15 minutes before that period's start. Example: closed 18:00-20:00 with
        // end 19:00 gives 17:45. Periods are checked in iteration order against the updated date,
        // and the end is never earlier than the current time.
        if ( cache.getView().useHOO() ) {
            Collection mergedClosedPeriods = cache.getClosedPeriods();
            if (mergedClosedPeriods == null || mergedClosedPeriods.isEmpty()) {
                return endDate;
            }
            Iterator hooIt = mergedClosedPeriods.iterator();
            while ( hooIt.hasNext() ) {
                TimePeriodImpl timePeriod = (TimePeriodImpl) hooIt.next();
                if ( timePeriod != null ) {
                    Date startClosedPeriod = timePeriod.getStartTime();
                    Date endClosedPeriod   = timePeriod.getEndTime();
                    if ( endDate.before(startClosedPeriod) ) {
                        continue;
                    }
                    if ( endDate.after(endClosedPeriod) ) {
                        continue;
                    }
                    endDate = startClosedPeriod;
                    endCal.setTime(endDate);
                    endCal.add(12, -15);
                    endDate = endCal.getTime();
                }
            }
            if ( endDate.before(startCal.getTime()) ) {
                endDate = startCal.getTime();
            }
        }
        return endDate;
    }

    public static ArrayList prepareChartList(List originalChartList, HashMap basicMap) {
        ArrayList returnList = new ArrayList();
        ArrayList deviationList = new ArrayList();
        HashMap traceMap = new HashMap();
        try {
            Iterator chartIter = originalChartList.iterator();
            while (chartIter.hasNext()) {
                TraceChart traceChart = (TraceChart)chartIter.next();
                if (traceChart.getChartType() == 0) {
                    returnList.add(traceChart);
                    HashSet lineSet = (HashSet)traceMap.get(NumberFactory.newInteger(traceChart.getTraceType()));
                    if (lineSet == null) {
                        lineSet = new HashSet();
                        traceMap.put(new Integer(traceChart.getTraceType()), lineSet);
                    }
                    boolean[] lineArray = traceChart.getLineType();
                    for (int i = 0; i < 3; ++i) {
                        if (!lineArray[i]) continue;
                        lineSet.add(new Integer(i));
                    }
                    continue;
                }
                deviationList.add(traceChart);
            }
            Iterator deviationIter = deviationList.iterator();
            while (deviationIter.hasNext()) {
                TraceChart traceChart = (TraceChart)deviationIter.next();
                HashSet lineSet = (HashSet)traceMap.get(NumberFactory.newInteger(traceChart.getTraceType()));
                if (lineSet == null) {
                    TraceChart newTraceChart = new TraceChart();
                    newTraceChart.setTraceType(traceChart.getTraceType());
                    newTraceChart.setChartType((short)0);
                    if (traceChart.getLineType()[1] && traceChart.getLineType()[2]) {
                        newTraceChart.setLineType(new short[]{1, 2, 0}, true);
                    } else if (traceChart.getLineType()[1]) {
                        newTraceChart.setLineType(new short[]{1, 0}, true);
                    } else {
                        newTraceChart.setLineType(new short[]{2, 0}, true);
                    }
                    returnList.add(newTraceChart);
                    continue;
                }

                ArrayList lineSetArray = new ArrayList();
                if (!lineSet.contains(NumberFactory.newInteger(0))) {
                    lineSetArray.add(NumberFactory.newInteger(0));
                }
                if (!lineSet.contains(NumberFactory.newInteger(1)) && traceChart.getLineType()[1]) {
                    lineSetArray.add(NumberFactory.newInteger(1));
                }
                if (!lineSet.contains(NumberFactory.newInteger(2)) && traceChart.getLineType()[2]) {
                    lineSetArray.add(NumberFactory.newInteger(2));
                }
                if (lineSetArray.size() <= 0) continue;
                TraceChart newTraceChart = new TraceChart();
                newTraceChart.setTraceType(traceChart.getTraceType());
                newTraceChart.setChartType((short)0);
                short[] lineArray = new short[lineSetArray.size()];
                for (int i = 0; i < lineSetArray.size(); ++i) {
                    lineArray[i] = ((Integer)lineSetArray.get(i)).shortValue();
                }
                newTraceChart.setLineType(lineArray, true);
                returnList.add(newTraceChart);
            }
            returnList.addAll(deviationList);
            // Charts derived from basicMap's contents come first; entries already contained are
            // dropped from the prepared list.
            returnList = PulseLogic.mergeTraceChartLists(PulseLogic.getTraceCharts(basicMap), returnList);
        }
        catch (Exception exception) {
        }
        return returnList;
    }

    /**
     * Keeps every element of a, then appends those of b not already contained by equals,
     * preserving order; either side may be null.
     */
    private static ArrayList mergeTraceChartLists(Collection a, Collection b) {
        ArrayList returnList = new ArrayList();
        if (a != null) {
            returnList.addAll(a);
        }
        if (b != null) {
            Iterator bIt = b.iterator();
            while (bIt.hasNext()) {
                TraceChart tc = (TraceChart)bIt.next();
                if (returnList.contains(tc)) continue;
                returnList.add(tc);
            }
        }
        return returnList;
    }

    private static TraceCube[] trendAndCombineTraceCubes(HashMap basicMap, int queueLength, ID queueID, Iterator queueIter, short tcTraceType, int traceLineIdx, Date currentTime, int interval, int tcChartType, PulseMainController controller, PulseDataCache cache) throws BbmTimeSeriesException {
        TraceCube[] intermediateTraceCubeArr = new TraceCube[3];
        TraceCube[] tcArr = new TraceCube[queueLength];
        int i = 0;
        while (true) {
            intermediateTraceCubeArr[traceLineIdx] = ((TraceCube[])basicMap.get(queueID))[traceLineIdx];
            ID forecastQueueId = PulseLogic.getForecastQueueID(queueID, cache, controller, tcTraceType);
            if (controller.canViewTrends() && traceLineIdx == 0 && ((TraceCube[])basicMap.get(forecastQueueId))[1] != null && (controller.hasOutboundQueue() || !controller.isOutboundType(tcTraceType)) && intermediateTraceCubeArr[traceLineIdx] != null) {
                TrendingConfig trendingConfig = cache.getTrendConfig();
                // The merges below act on this clone; actualCube further down is this same object.
                intermediateTraceCubeArr[traceLineIdx] = (TraceCube)intermediateTraceCubeArr[traceLineIdx].clone();
                Date endDate = PulseLogic.getTrendingEndDate(controller, cache);
                TraceCube actualCube = intermediateTraceCubeArr[traceLineIdx];
                TraceCube forecastCube = ((TraceCube[])basicMap.get(forecastQueueId))[1];
                PulseApplet.debug("\nACTUAL CUBE BEFORE MERGE (interval=" + interval + ", queue=" + queueID + ", traceType=" + tcTraceType + ")\n" + actualCube);
                PulseApplet.debug("FORECAST CUBE\n" + forecastCube);
                Date endOfSPDate = endDate;
                PulseApplet.debug("endOfSPDate = " + endOfSPDate);
                short[] dependantTypes = PulseUtil.getDependantTraceTypes(tcTraceType, controller.hasOutboundQueue(), controller.hasImmediateQueue());
                // Trace types 16 and 17 are trended only through type 0, which is then merged into
                // them with an extra type argument.
                if (tcTraceType == 17 || tcTraceType == 16) {
                    dependantTypes = new short[]{0};
                }
                // Each dependent type is trended from the actual and forecast cubes and merged
                // into the clone up to the trend end date.
                for (int j = 0; j < dependantTypes.length; ++j) {
                    TraceCube trendedCube = TrendingCalc.calTrend(actualCube, forecastCube, trendingConfig, dependantTypes[j], currentTime, endDate, cache.getClosedPeriods());
                    TrendingCalc.mergeTrendIntoActual(intermediateTraceCubeArr[traceLineIdx], trendedCube, currentTime, endOfSPDate, dependantTypes[j]);
                }
                TraceCube trendedCube = null;
                if (tcTraceType == 17 || tcTraceType == 16) {
                    trendedCube = intermediateTraceCubeArr[traceLineIdx];
                    TrendingCalc.mergeTrendIntoActual(actualCube, trendedCube, currentTime, endOfSPDate, tcTraceType, (short)0);
                } else {
                    trendedCube = TrendingCalc.calTrend(actualCube, forecastCube, trendingConfig, tcTraceType, currentTime, endDate, cache.getClosedPeriods());
                    TrendingCalc.mergeTrendIntoActual(actualCube, trendedCube, currentTime, endOfSPDate, tcTraceType);
                }
                PulseApplet.debug("TRENDED CUBE\n" + trendedCube);
                PulseApplet.debug("ACTUAL CUBE AFTER MERGED-IN TREND\n" + actualCube + "\n");
            }
            // Single-queue result, or the combined entry itself.
            if (!cache.isShowingCombineQueues() || queueID.equals(COMBINED_QUEUE_ID)) {
                return intermediateTraceCubeArr;
            }
            tcArr[i] = intermediateTraceCubeArr[traceLineIdx];
            if (!queueIter.hasNext()) break;
            queueID = (ID)queueIter.next();
            ++i;
        }
        // Maps each queue ID to its media ID for TraceOperator.combineQueue.
        Collection col = cache.getQueues();
        Map queueMediaMap = new HashMap();
        Iterator iterator = col.iterator();
        while (iterator.hasNext()) {
            Queue que = (Queue)iterator.next();
            queueMediaMap.put(que.getID(), que.getMediaID());
        }
        intermediateTraceCubeArr[traceLineIdx] = TraceOperator.combineQueue(tcArr, true, queueMediaMap, traceLineIdx);
        return intermediateTraceCubeArr;
    }

    /**
     * Predicted trace types are trended from the combined entry's forecast when the cache is
     * non-skill-based, combining is forced and trends are viewable; otherwise from the queue's own
     * entry.
     */
    private static ID getForecastQueueID(ID queueID, PulseDataCache cache, PulseMainController controller, short tcTraceType) {
        if (cache.isNonSkillBased() && cache.isForceCombinedQueues() && controller.canViewTrends() && PredictTraceCube.isPredictedTraceType(tcTraceType)) {
            return COMBINED_QUEUE_ID;
        }
        return queueID;
    }

    /**
     * For every trace type in the target, sets positions to the sentinel where the source lacks
     * that type or holds a negative value. A non-null source array is indexed up to the target's
     * length.
     */
    private static void nullTargetValsFromSource(TraceCube sourceFifteenMinuteTC, TraceCube targetFifteenMinuteTC) {
        short[] typeArr = targetFifteenMinuteTC.getTraceTypes();
        for (int i = 0; i < typeArr.length; ++i) {
            double[] sourceArr = sourceFifteenMinuteTC.getTraceValueD(typeArr[i]);
            double[] targetArr = targetFifteenMinuteTC.getTraceValueD(typeArr[i]);
            for (int j = 0; j < targetArr.length; ++j) {
                if (sourceArr == null || sourceArr[j] < 0.0) {
                    targetArr[j] = -2.147483648E9;
                }
            }
        }
    }

    /**
     * Builds one type 0 chart per trace type found in any queue's cubes, with the line indices
     * where it appears. Example: cubes [types {1, 2}, null, types {1}] give type 1 lines {0, 2}
     * and type 2 line {0}.
     */
    private static Collection getTraceCharts(HashMap traceMap) {
        HashMap traceChartsMap = new HashMap();
        if (traceMap != null) {
            Iterator queueIter = traceMap.keySet().iterator();
            while (queueIter.hasNext()) {
                ID queueID = (ID)queueIter.next();
                TraceCube[] traceCubes = (TraceCube[])traceMap.get(queueID);
                for (int i = 0; i < traceCubes.length; ++i) {
                    if (traceCubes[i] == null) continue;
                    short[] types = traceCubes[i].getTraceTypes();
                    for (int j = 0; j < types.length; ++j) {
                        TraceChart newTraceChart;
                        Integer key = new Integer(types[j]);
                        if (!traceChartsMap.containsKey(key)) {
                            newTraceChart = new TraceChart();
                            newTraceChart.setTraceType(types[j]);
                            newTraceChart.setChartType((short)0);
                            traceChartsMap.put(key, newTraceChart);
                        } else {
                            newTraceChart = (TraceChart)traceChartsMap.get(key);
                        }
                        if (newTraceChart.getLineType()[(short)i]) continue;
                        newTraceChart.addLineType(new short[]{(short)i}, true);
                    }
                }
            }
        }
        return traceChartsMap.values();
    }

    /**
     * Returns null without closed periods, with hours of operation off, or with no intervals.
     * Otherwise it marks each closed period's 15-minute slots in a type 0 cube and aggregates that
     * cube into each requested interval, stored at hooCubes[interval]. With six slots, intervals
     * run 0..5.
     */
    public static TraceCube[] createHooCubes(Collection closedPeriods, Date startDate, Date endDate, PulseMainController controller, PulseDataCache cache, int[] intervals, int zoom) {
        if (closedPeriods == null || !cache.useHOO() ) {
            return null;
        }
        if ( intervals == null || intervals.length == 0 ) {
            return null;
        }
        TraceCube [] hooCubes = new TraceCube[6];
        // This calendar uses the campaign time zone, while aggregateCube uses the cache's view
        // time zone.
        Calendar cal = Calendar.getInstance(cache.getCampaignTimeZone());
        short [] defTypes = {0};

    	// The end is moved back 15 minutes (900000 ms) before the cube is built.
    	endDate = new Date(endDate.getTime() - (1000 * 60 * 15));
        try {
            ActualTraceCube hooCube15 = new ActualTraceCube(PulseDataCache.HOO_ID, startDate, endDate, defTypes);
            Iterator it = closedPeriods.iterator();
            while ( it.hasNext() ) {
                TimePeriod period = (TimePeriod) it.next();
                Date pStart = period.getStartTime();
                Date pEnd   = period.getEndTime();

                // Steps through the period in 15-minute slots while they start before pEnd.
                // Example: 18:00-19:00 marks 18:00, 18:15, 18:30 and 18:45; a period with start at
                // or after end still marks its start slot.
                for(;;) {
                    hooCube15.setTraceValue(defTypes[0], -2.147483647E9, pStart, true);
                    cal.setTime(pStart);
                    cal.add(Calendar.MINUTE, 15);
                    pStart = cal.getTime();
                    if ( !pStart.before(pEnd) ) {
                        break;
                    }
                }
            }

            // Slot 0 holds the 15-minute cube unless interval 0 is requested, which replaces it
            // with an aggregated copy.
            hooCubes[0] = hooCube15;
            if ( hooCubes[0] != null ) {
                for (int i = 0; i < intervals.length; i++) {
                    int interval = intervals[i];
                    ActualTraceCube aggCube = new ActualTraceCube(PulseDataCache.HOO_ID, startDate, endDate, defTypes);
                    PulseLogic.aggregateCube(hooCube15, aggCube, null, (short) 0, interval, startDate, endDate, controller, cache, zoom);
                    hooCubes[interval] = aggCube;
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return hooCubes;
    }

}
