package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.TimeContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This class contains methods to convert historical data to and from DST aware
 * time.
 */
public class DSTConversionUtil {

    public static final int NUM_MINUTES_IN_DAY = 60 * 24;

    public static final int NUM_MINUTES_IN_HOUR = 60;

    public static final int NUM_HOURS_IN_DAY = 24;

    /**
     * For a given time range starting at startDate in TimeContext's local time
     * zone, which may span a DST boundary, this method returns a
     * DSTConversionInformation object which among other things contains a list of
     * indices at which points should be inserted into or removed from a collection
     * of data sampled over the provided time range.
     * 
     * @param isFromDSTAwareToIdeal true to convert from DST aware time to ideal
     * time, false to convert from ideal time to DST aware time
     * @param startDate start of the time range
     * @param numIntervals number of intervals in the source data
     * @param intervalLengthInMinutes length of interval
     * @param timeContext used to determine time zone and day boundary time for which
     * to return the conversion info
     * 
     * @return an object that essentially details how to go from one time range to the
     * other
     */
    @SuppressWarnings("boxing")
    public static DSTConversionInformation getConversionInformation(boolean isFromDSTAwareToIdeal,
            Date startDate, int numIntervals, int intervalLengthInMinutes, TimeContext timeContext) {

        TimeZone timeZone = timeContext.getTimeZone();

        // using calendar to calculate end date
        Calendar endDateCal = Calendar.getInstance(timeZone);
        endDateCal.setTime(startDate);
        int extraIntervalsToCheck = 0;

        if (!isFromDSTAwareToIdeal) {
            // Going from ideal to local time can push the series past its nominal end by one DST
            // shift, so the scan is extended by that many intervals, e.g. 60 minutes of savings at
            // 30 minute intervals adds 2.
            extraIntervalsToCheck = timeZone.getDSTSavings() / 60000 / intervalLengthInMinutes;
        }
        endDateCal.add(Calendar.MINUTE, intervalLengthInMinutes * (numIntervals + extraIntervalsToCheck));
        Date endDate = endDateCal.getTime();

        Map<Integer, Integer> insertions = new HashMap<>();
        Collection<Integer> indicesToRemove = new ArrayList<>();

        // Local time that we're working in
        Calendar wallTimeCursor = Calendar.getInstance(timeZone);
        wallTimeCursor.setTime(startDate);
        // The scan starts one DST shift before startDate so that a transition just before the
        // first point is still seen. arrayIndex starts negative by the same number of intervals,
        // so index 0 lines up with startDate.
        wallTimeCursor.add(Calendar.MILLISECOND, -timeZone.getDSTSavings());
        // The index in the time series that we are currently considering
        int arrayIndex = -(timeZone.getDSTSavings() / (intervalLengthInMinutes * 60000));
        boolean inDST = timeZone.inDaylightTime(wallTimeCursor.getTime());

        // A calendar that tracks the time cursor 1 interval behind
        Calendar previousCursor = Calendar.getInstance(timeZone);

        while (wallTimeCursor.getTime().before(endDate)) {
            wallTimeCursor.add(Calendar.MINUTE, intervalLengthInMinutes);
            arrayIndex++;

            boolean transitioningIntoDST = !inDST && timeZone.inDaylightTime(wallTimeCursor.getTime());
            boolean transitioningOutOfDST = inDST && !timeZone.inDaylightTime(wallTimeCursor.getTime());

            boolean isFromIdealToLocal = !isFromDSTAwareToIdeal;

            previousCursor.setTime(wallTimeCursor.getTime());
            previousCursor.add(Calendar.MINUTE, -intervalLengthInMinutes);

            // The minutes since midnight of the previous time period. Allows us to
            // calculate how many points exist between the previous time period and
            // the day boundary (if we're at the start of DST)
            int minsSinceMidnight = (60 * previousCursor.get(Calendar.HOUR_OF_DAY)
                    + previousCursor.get(Calendar.MINUTE) + intervalLengthInMinutes) % 1440;
            int dayBoundaryMinsSinceMidnight = timeContext.getDayBoundary();

            // Negative indices belong to the lead-in before startDate. They are only used to track
            // the inDST state and never produce edits.
            if (arrayIndex >= 0) {

                // numIntervalsInTransition is used for data insertion during the following
                // two examples: 
                // 1. We're adjusting from a local time with 60 or 30 minute duplicates, 
                // to an ideal time with the extra minutes removed (DSTAware to Ideal)
                // 2. We're adjusting from an ideal time with no duplicates to a local time 
                // with 60 or 30 minute duplicates inserted (Ideal to Local)
                //
                // If we're using 30-minute defined intervals for the historical values,
                // we'll have 2 cells per interval, meaning we have to insert or remove 2 values.
                int numIntervalsInTransition = timeZone.getDSTSavings() / 60000 / intervalLengthInMinutes;

                if (isFromIdealToLocal && transitioningOutOfDST) {

                    int dstSavingsNumIntervals = timeZone.getDSTSavings() / 60000 / intervalLengthInMinutes;
                    // A fall-back transition found in the lead-in, below dstSavingsNumIntervals,
                    // is ignored. One found past the end is clamped to numIntervals, so the
                    // insertion is appended after the last source point.
                    if (arrayIndex >= dstSavingsNumIntervals && arrayIndex <= numIntervals) {
                        insertions.put(arrayIndex, numIntervalsInTransition);
                    } else if (arrayIndex > numIntervals) {
                        insertions.put(numIntervals, numIntervalsInTransition);
                    }
                }

                if (isFromDSTAwareToIdeal && transitioningIntoDST) {
                    // By default we duplicate number of intervals as required for duplicate period
                    int numIntervalsToInsert = numIntervalsInTransition;

                    // This code adjusts for if we're transitioning into DST during the last interval.
                    // Check for whether this is the case.
                    if (wallTimeCursor.getTime().equals(endDate) || wallTimeCursor.getTime().after(endDate)) {
                        int nextDayBoundary = timeContext.getDayBoundary();
                        // The day boundary is in minutes since midnight; add 1440 minutes so
                        // that it's after the previous time period
                        if (nextDayBoundary < minsSinceMidnight) {
                            // Moving a boundary that lies earlier in the day to the next day keeps
                            // the difference positive, e.g. a boundary of 15 and a slot at 1380
                            // give (1455 - 1380) / 60 = 1 interval.
                            nextDayBoundary += 1440;
                        }
                        int intervalsUntilDayBoundary = (nextDayBoundary - minsSinceMidnight) / intervalLengthInMinutes;
                        // Use the most restrictive of intervals needed to reduce, or intervals until day boundary.
                        // Necessary in case the TZ has a very wonky duplicate time period that goes beyond the next 
                        // day boundary. In this case we only want to insert intervalsUntilDayBoundary (normally smaller)
                        // instead of numIntervalsInTransition.
                        numIntervalsToInsert = Math.min(numIntervalsInTransition, intervalsUntilDayBoundary);
                    }

                    // Check this case is necessary for when the day boundary 
                    // straddles midnight (e.g: TZ: Apia Samoa, day boundary 12:15am, intervals: 60min)
                    if (wallTimeCursor.getTime().equals(startDate)) {
                        int previousDayBoundary = timeContext.getDayBoundary();
                        // When the transition is at startDate, the insert count is reduced by the
                        // intervals between this slot and the day boundary. This happens with a
                        // day boundary just past midnight.
                        numIntervalsToInsert = numIntervalsInTransition
                                - ((previousDayBoundary - minsSinceMidnight) / intervalLengthInMinutes);
                    }
                    insertions.put(arrayIndex, numIntervalsToInsert);
                }

                if ((isFromDSTAwareToIdeal && transitioningOutOfDST)
                        || (isFromIdealToLocal && transitioningIntoDST)) {

                    int numIntervalsToRemove = timeZone.getDSTSavings() / (intervalLengthInMinutes * 60000);

                    // This code adjusts for if we're transitioning into DST during the first interval.
                    if (arrayIndex == 0 && transitioningIntoDST) {
                        // The current time period in minutes since the previous midnight
                        int wallClockMinsSinceMidnight = 60 * wallTimeCursor.get(Calendar.HOUR_OF_DAY)
                                + wallTimeCursor.get(Calendar.MINUTE);
                        // If the day boundary doesn't make it up to the first point to remove, then we know we can't remove as many points as standard
                        if ((wallClockMinsSinceMidnight - dayBoundaryMinsSinceMidnight) < (timeZone.getDSTSavings() / 60000)) {
                            // If the gap between the day boundary and the current slot is smaller
                            // than the DST shift, only that gap is removed, e.g. 30 minutes at 30
                            // minute intervals removes 1 point, not 2.
                            numIntervalsToRemove = (wallClockMinsSinceMidnight - dayBoundaryMinsSinceMidnight)
                                    / intervalLengthInMinutes;
                        }
                    }

                    // Remove one point for each interval covered by the DST savings
                    for (int interval = 0; interval < numIntervalsToRemove; interval++) {
                        int index = arrayIndex;
                        if (transitioningOutOfDST) {
                            int dstSavingsNumIntervals = timeZone.getDSTSavings() / 60000 / intervalLengthInMinutes;
                            if (index >= dstSavingsNumIntervals && index < numIntervals) {
                                indicesToRemove.add(index);
                            } else if (index >= numIntervals) {
                                // A fall-back transition past the end is shifted back by one shift
                                // length, so the removal still falls inside the source range.
                                indicesToRemove.add(index - dstSavingsNumIntervals);
                            }
                        } else {
                            if (index >= 0 && index < numIntervals) {
                                indicesToRemove.add(index);
                            }
                        }
                        arrayIndex++;
                    }
                }
            }
            // The state is updated after processing, so each transition is detected exactly once,
            // on the first slot after the change.
            inDST = timeZone.inDaylightTime(wallTimeCursor.getTime());
        }

        handleDSTSavingMinutesAtTransition(isFromDSTAwareToIdeal, numIntervals, intervalLengthInMinutes, timeZone,
                endDate, insertions, indicesToRemove);

        return new DSTConversionInformation(indicesToRemove, insertions, startDate, numIntervals,
                intervalLengthInMinutes, timeZone);
    }

    private static void handleDSTSavingMinutesAtTransition(boolean isFromDSTAwareToIdeal, int numIntervals,
            int intervalLengthInMinutes, TimeZone timeZone, Date endDate, Map<Integer, Integer> insertions,
            Collection<Integer> indicesToRemove) {
        // Discard anything we've changed when the line spans exactly one full day
        if (isFromDSTAwareToIdeal && (timeZone.getDSTSavings() != 0)) {

            // A series covering exactly one full day keeps its length, so every computed edit is
            // discarded when converting to ideal time.
            if (numIntervals == (NUM_MINUTES_IN_DAY / intervalLengthInMinutes)) {
                indicesToRemove.clear();
                insertions.clear();
            }

            // save 1 hour extra data when spring forward happens on last hour.
            // This is case when line start in the middle of hour and end in exact
            // hour.
            if (numIntervals < (NUM_MINUTES_IN_DAY / intervalLengthInMinutes) && insertions.isEmpty()) {
                if (isLastMinuteIntoSpringForwardDST(endDate, timeZone)) {
                    insertions.put(numIntervals, timeZone.getDSTSavings() / (intervalLengthInMinutes * 60000));
                }
            }
        }
    }

    /**
     * Returns true when date is still in standard time but moving ahead by the DST savings lands
     * in daylight time.
     */
    private static boolean isLastMinuteIntoSpringForwardDST(Date date, TimeZone tz) {
        if (tz.inDaylightTime(date)) {
            return false;
        }

        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(date);

        // Move forward by the DST savings
        calendar.add(Calendar.MILLISECOND, tz.getDSTSavings());

        return tz.inDaylightTime(calendar.getTime());
    }

    /**
     * Given source data as a list with |lineStartDate| reference point in valid
     * DST range and {@code DSTConversionInformation} object, creates a {@link List}
     * matching that of the DST adjusted startDate, where each entry corresponds to
     * the value for a particular {@code intervalLength} starting at |lineStartDate
     * | 
     * 
     * @param <T> source data type
     * @param conversionInfo
     * @param source source List
     * @param dataToInsert
     * 
     * @return The converted source list
     */
    private static <T> List<T> createConvertedList(DSTConversionInformation conversionInfo, List<T> source,
            T dataToInsert) {
        Collection<Integer> insertPoints = conversionInfo.getIndicesAtWhichToInsertData();
        Collection<Integer> deletePoints = conversionInfo.getIndicesToRemove();

        // calculating total points to insert
        int totalNumPointsToInsert = 0;
        for (Integer insertPoint : insertPoints) {
            totalNumPointsToInsert += conversionInfo.getNumPointsToInsert(insertPoint);
        }

        if ((insertPoints.isEmpty()) && (deletePoints.isEmpty())) {
            return new ArrayList<>(source);
        }

        ArrayList<T> retVal = new ArrayList<>(source.size() + totalNumPointsToInsert - deletePoints.size());
        // The loop runs to source.size() inclusive so that insertions keyed at the end index are
        // appended after the last element.
        for (int sourceCounter = 0; sourceCounter <= source.size(); sourceCounter++) {
            if (insertPoints.contains(sourceCounter)) {
                // interval on which duplication in DST started
                int numPointsToInsert = (int) conversionInfo.getNumPointsToInsert(sourceCounter);
                // duplicate value to match ideal time range
                for (int intervalCounter = 0; intervalCounter < numPointsToInsert; intervalCounter++) {
                    retVal.add(dataToInsert);
                }
            } else if (deletePoints.contains(sourceCounter)) {
                continue;
            }
            if (sourceCounter < source.size()) {
                retVal.add(source.get(sourceCounter));
            }
        }
        return retVal;
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range and {@code DSTConversionInformation} object, creates an array
     * matching that of the DST adjusted startDate, where each entry corresponds to
     * the value for a particular {@code intervalLength} starting at |lineStartDate
     * | 
     * 
     * @param conversionInfo
     * @param source source array
     * @param dataToInsert
     * 
     * @return The converted source array
     */
    private static int[] createConvertedIntArray(DSTConversionInformation conversionInfo, int[] source,
            int dataToInsert) {

        Collection<Integer> insertPoints = conversionInfo.getIndicesAtWhichToInsertData();
        Collection<Integer> deletePoints = conversionInfo.getIndicesToRemove();

        // calculating total points to insert
        int totalNumPointsToInsert = 0;
        for (Integer insertPoint : insertPoints) {
            totalNumPointsToInsert += conversionInfo.getNumPointsToInsert(insertPoint);
        }

        // The array is sized from the counts in conversionInfo. If an insert or delete index falls
        // outside 0..length, the fill loop will not match this size.
        int[] retVal = new int[source.length - deletePoints.size() + totalNumPointsToInsert];

        if ((insertPoints.isEmpty()) && (deletePoints.isEmpty())) {
            System.arraycopy(source, 0, retVal, 0, source.length);
            return retVal;
        }

        int retValCounter = 0;
        for (int sourceCounter = 0; sourceCounter <= source.length; sourceCounter++) {
            if (insertPoints.contains(sourceCounter)) {
                // interval on which duplication in DST started
                int numPointsToInsert = (int) conversionInfo.getNumPointsToInsert(sourceCounter);
                // duplicate value to match ideal time range
                for (int intervalCounter = 0; intervalCounter < numPointsToInsert; intervalCounter++) {
                    retVal[retValCounter++] = dataToInsert;
                }
            } else if (deletePoints.contains(sourceCounter)) {
                continue;
            }
            if (sourceCounter < source.length) {
                retVal[retValCounter++] = source[sourceCounter];
            }
        }
        return retVal;
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range and {@code DSTConversionInformation} object, creates an array
     * matching that of the DST adjusted startDate, where each entry corresponds to
     * the value for a particular {@code intervalLength} starting at |lineStartDate
     * | 
     * 
     * @param conversionInfo
     * @param source source array
     * @param dataToInsert
     * 
     * @return The converted source array
     */
    private static float[] createConvertedFloatArray(DSTConversionInformation conversionInfo, float[] source,
            float dataToInsert) {
        Collection<Integer> insertPoints = conversionInfo.getIndicesAtWhichToInsertData();
        Collection<Integer> deletePoints = conversionInfo.getIndicesToRemove();

        // calculating total points to insert
        int totalNumPointsToInsert = 0;
        for (Integer insertPoint : insertPoints) {
            totalNumPointsToInsert += conversionInfo.getNumPointsToInsert(insertPoint);
        }

        float[] retVal = new float[source.length - deletePoints.size() + totalNumPointsToInsert];

        if ((insertPoints.isEmpty()) && (deletePoints.isEmpty())) {
            System.arraycopy(source, 0, retVal, 0, source.length);
            return retVal;
        }

        int retValCounter = 0;
        for (int sourceCounter = 0; sourceCounter <= source.length; sourceCounter++) {
            if (insertPoints.contains(sourceCounter)) {
                // interval on which duplication in DST started
                int numPointsToInsert = (int) conversionInfo.getNumPointsToInsert(sourceCounter);
                // duplicate value to match ideal time range
                for (int intervalCounter = 0; intervalCounter < numPointsToInsert; intervalCounter++) {
                    retVal[retValCounter++] = dataToInsert;
                }
            } else if (deletePoints.contains(sourceCounter)) {
                continue;
            }
            if (sourceCounter < source.length) {
                retVal[retValCounter++] = source[sourceCounter];
            }
        }
        return retVal;
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range and {@code DSTConversionInformation} object, creates an array
     * matching that of the DST adjusted startDate, where each entry corresponds to
     * the value for a particular {@code intervalLength} starting at |lineStartDate
     * | 
     * 
     * @param conversionInfo
     * @param source source array
     * @param dataToInsert
     * 
     * @return The converted source array
     */
    private static double[] createConvertedDoubleArray(DSTConversionInformation conversionInfo, double[] source,
            double dataToInsert) {
        Collection<Integer> insertPoints = conversionInfo.getIndicesAtWhichToInsertData();
        Collection<Integer> deletePoints = conversionInfo.getIndicesToRemove();

        // calculating total points to insert
        int totalNumPointsToInsert = 0;
        for (Integer insertPoint : insertPoints) {
            totalNumPointsToInsert += conversionInfo.getNumPointsToInsert(insertPoint);
        }

        double[] retVal = new double[source.length - deletePoints.size() + totalNumPointsToInsert];

        if ((insertPoints.isEmpty()) && (deletePoints.isEmpty())) {
            System.arraycopy(source, 0, retVal, 0, source.length);
            return retVal;
        }

        int retValCounter = 0;
        // The loop bound here is source.length + totalNumPointsToInsert, not source.length
        // inclusive as in the other variants. It also handles insert keys beyond the source end.
        for (int sourceCounter = 0; sourceCounter < source.length + totalNumPointsToInsert; sourceCounter++) {
            if (insertPoints.contains(sourceCounter)) {
                // interval on which duplication in DST started
                int numPointsToInsert = (int) conversionInfo.getNumPointsToInsert(sourceCounter);
                // duplicate value to match ideal time range
                for (int intervalCounter = 0; intervalCounter < numPointsToInsert; intervalCounter++) {
                    retVal[retValCounter++] = dataToInsert;
                }
            } else if (deletePoints.contains(sourceCounter)) {
                continue;
            }
            if (sourceCounter < source.length) {
                retVal[retValCounter++] = source[sourceCounter];
            }
        }
        return retVal;
    }

    /**
     * Given source data as a list with |lineStartDate| reference point in valid
     * DST range, creates a {@link List} matching that of the ideal time starting at
     * |lineStartDate| 
     * 
     * @param source
     * @param objectToInsertIntoGaps -object to insert into gaps of source list
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return the ideal time List
     */
    public static <T> List<T> convertFromDSTAwareTimeToIdealTime(List<T> source, T objectToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedList(
                getConversionInformation(true, lineStartDate, source.size(),
                        intervalLength.getDurationInMinutes(), timeContext),
                source, objectToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range, creates an array matching that of the ideal time starting at
     * |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return the ideal time array
     */
    public static int[] convertFromDSTAwareTimeToIdealTime(int[] source, int valueToInsertIntoGaps, Date lineStartDate,
            Duration intervalLength, TimeContext timeContext) {
        return createConvertedIntArray(
                getConversionInformation(true, lineStartDate, source.length,
                        intervalLength.getDurationInMinutes(), timeContext),
                source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range, creates an array matching that of the ideal time starting at
     * |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return the ideal time array
     */
    public static float[] convertFromDSTAwareTimeToIdealTime(float[] source, float valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedFloatArray(
                getConversionInformation(true, lineStartDate, source.length,
                        intervalLength.getDurationInMinutes(), timeContext),
                source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range, creates an array matching that of the ideal time starting at
     * |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return the ideal time array
     */
    public static double[] convertFromDSTAwareTimeToIdealTime(double[] source, double valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedDoubleArray(
                getConversionInformation(true, lineStartDate, source.length,
                        intervalLength.getDurationInMinutes(), timeContext),
                source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in valid
     * DST range, creates an array matching that of the ideal time starting at
     * |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeZone time zone of the data; a day boundary of midnight is used
     * 
     * @return the ideal time array
     */
    public static double[] convertFromDSTAwareTimeToIdealTime(double[] source, double valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeZone timeZone) {
        return createConvertedDoubleArray(
                getConversionInformation(true, lineStartDate, source.length,
                        intervalLength.getDurationInMinutes(), new TimeContext(timeZone, 0)),
                source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as a list with |lineStartDate| reference point in ideal
     * time range, creates a {@link List} matching that of the DST adjusted time
     * starting at |lineStartDate| 
     * 
     * @param source
     * @param valuesToInsertIntoGaps -object to insert into gaps of source list
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return The DST aware List
     */
    public static <T> List<T> convertFromIdealTimeToDSTAwareTime(List<T> source, T valuesToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedList(getConversionInformation(false, lineStartDate,
                source.size(), intervalLength.getDurationInMinutes(), timeContext), source, valuesToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in ideal
     * time range, creates an array matching that of the DST adjusted time
     * starting at |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return The DST aware array
     */
    public static int[] convertFromIdealTimeToDSTAwareTime(int[] source, int valueToInsertIntoGaps, Date lineStartDate,
            Duration intervalLength, TimeContext timeContext) {
        return createConvertedIntArray(getConversionInformation(false, lineStartDate,
                source.length, intervalLength.getDurationInMinutes(), timeContext), source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in ideal
     * time range, creates an array matching that of the DST adjusted time
     * starting at |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return The DST aware array
     */
    public static float[] convertFromIdealTimeToDSTAwareTime(float[] source, float valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedFloatArray(getConversionInformation(false, lineStartDate,
                source.length, intervalLength.getDurationInMinutes(), timeContext), source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in ideal
     * time range, creates an array matching that of the DST adjusted time
     * starting at |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeContext used to determine time zone and day boundary time
     * 
     * @return The DST aware array
     */
    public static double[] convertFromIdealTimeToDSTAwareTime(double[] source, double valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeContext timeContext) {
        return createConvertedDoubleArray(getConversionInformation(false, lineStartDate,
                source.length, intervalLength.getDurationInMinutes(), timeContext), source, valueToInsertIntoGaps);
    }

    /**
     * Given source data as an array with |lineStartDate| reference point in ideal
     * time range, creates an array matching that of the DST adjusted time
     * starting at |lineStartDate| 
     * 
     * @param source
     * @param valueToInsertIntoGaps -value to insert into gaps of source array
     * @param lineStartDate
     * @param intervalLength
     * @param timeZone time zone of the data; a day boundary of midnight is used
     * 
     * @return The DST aware array
     */
    public static double[] convertFromIdealTimeToDSTAwareTime(double[] source, double valueToInsertIntoGaps,
            Date lineStartDate, Duration intervalLength, TimeZone timeZone) {
        return createConvertedDoubleArray(getConversionInformation(false, lineStartDate,
                source.length, intervalLength.getDurationInMinutes(), new TimeContext(timeZone, 0)), source,
                valueToInsertIntoGaps);
    }

    /**
     * Returns whether or not the first hour of the provided date refers to an hour
     * in which only some of the 60 minutes actually occurred (i.e. due to spring
     * forward DST adjustments).
     * 
     * @param lineStartDate
     * @param tz the tz in which lineStartDate refers to
     * 
     * @return true if this is actually in fact the case
     */
    public static boolean hourContainsPartialDaylightTransition(Date lineStartDate, TimeZone tz) {
        Calendar lineStartCal = Calendar.getInstance(tz);
        lineStartCal.setTime(lineStartDate);
        int firstHourOfDay = lineStartCal.get(Calendar.HOUR_OF_DAY);

        Calendar prevHourOfDayCal = Calendar.getInstance(tz);
        prevHourOfDayCal.setTime(lineStartDate);
        // This moves one hour back in absolute time. If the wall-clock hour jumps by more than
        // one, e.g. from 1 to 3, the hour of lineStartDate was partly skipped by spring forward.
        prevHourOfDayCal.add(Calendar.HOUR_OF_DAY, ((-1) * 1));
        int prevHourOfDay = prevHourOfDayCal.get(Calendar.HOUR_OF_DAY);
        if (numHoursBetween(prevHourOfDay, firstHourOfDay) > 1) {
            return true;
        }
        return false;
    }

    /**
     * Given two hours (0-23), return how many "hours later" firstHourOfDay is (0 if
     * same hour)
     * 
     * @param prevHourOfDay
     * @param firstHourOfDay
     * @return hours later
     */
    public static int numHoursBetween(int prevHourOfDay, int firstHourOfDay) {
        if (firstHourOfDay >= prevHourOfDay) {
            return firstHourOfDay - prevHourOfDay;
        }
        // Wraps around midnight, e.g. from 23 to 1 is 2 hours.
        return (24 + firstHourOfDay) - prevHourOfDay;
    }

    /**
     * Advances timeCursor by the given number of days and moves it to the day
     * boundary, compensating for DST transitions.
     * 
     * @param timeCursor calendar to adjust
     * @param timeContext used to determine time zone and day boundary time
     * @param noOfDaysToBeAdded number of days to advance
     * 
     * @return true if the hour after advancing only partly occurred due to a DST
     * transition, in which case the cursor is moved back by the day boundary's
     * minutes instead of being set to the day boundary
     */
    public static boolean adjustCalendarForDST(Calendar timeCursor, TimeContext timeContext,
            int noOfDaysToBeAdded) {
        boolean finalHourContainsPartialDaylightTransition = false;
        boolean dayAdded = false;

        // Only a day boundary that is not on a whole hour can land inside a partly skipped hour,
        // so only then is the partial-hour check needed.
        int minutes = timeContext.getDayBoundary() % 60;
        if (minutes > 0) {
            timeCursor.add(Calendar.DAY_OF_YEAR, noOfDaysToBeAdded);
            dayAdded = true;
            if (hourContainsPartialDaylightTransition(timeCursor.getTime(),
                    timeContext.getTimeZone())) {
                // In a partial hour the cursor is moved back by the boundary's minutes instead of
                // being set to the day boundary, because the exact wall time may not exist.
                timeCursor.add(Calendar.MINUTE, -minutes);
                finalHourContainsPartialDaylightTransition = true;
            }
        }

        if (!finalHourContainsPartialDaylightTransition) {
            if (!dayAdded) {
                timeCursor.add(Calendar.DAY_OF_YEAR, noOfDaysToBeAdded);
            }
            Date time = timeCursor.getTime();
            int hour = timeCursor.get(Calendar.HOUR_OF_DAY);
            int minute = timeCursor.get(Calendar.MINUTE);

            // This probes whether adding the DST savings leaves the wall clock unchanged. HOUR is
            // 12-hour based, so it is compared here with the 24-hour value captured above.
            timeCursor.add(Calendar.MILLISECOND, timeCursor.getTimeZone().getDSTSavings());

            if ((hour != timeCursor.get(Calendar.HOUR))
                    || (minute != timeCursor.get(Calendar.MINUTE))) {
                // If the probe changed the wall time, the cursor is restored before the boundary
                // fields are set.
                timeCursor.setTime(time);
            }

            timeCursor.set(Calendar.HOUR_OF_DAY, timeContext.getDayBoundary() / 60);
            timeCursor.set(Calendar.MINUTE, timeContext.getDayBoundary() % 60);
        }
        return finalHourContainsPartialDaylightTransition;
    }

    /**
     * Encapsulates the information for how to convert from one array of values
     * sampled at a regular intervals spanning a given time range and one that spans
     * the same amount of time but with the requirement that there are no duplicates
     * and no weird time skips in the case of DST switchovers
     */
    public static class DSTConversionInformation {

        /**
         * Kept sorted ascending. Insertions are kept in a TreeMap, so their keys are returned in
         * ascending order too.
         */
        private final List<Integer> indicesToRemove;

        private final TreeMap<Integer, Integer> insertions;

        private final Date startDate;

        private final int numIntervals;

        private final int intervalLengthInMinutes;

        private final TimeZone timeZone;

        public DSTConversionInformation(Collection<Integer> indicesToRemove, Map<Integer, Integer> insertions,
                Date startDate, int numIntervals, int intervalLengthInMinutes, TimeZone timeZone) {
            this.indicesToRemove = new ArrayList<>(indicesToRemove);
            Collections.sort(this.indicesToRemove);
            this.insertions = new TreeMap<>(insertions);
            this.startDate = startDate;
            this.numIntervals = numIntervals;
            this.intervalLengthInMinutes = intervalLengthInMinutes;
            this.timeZone = timeZone;
        }

        public List<Integer> getIndicesToRemove() {
            return indicesToRemove;
        }

        public List<Integer> getIndicesAtWhichToInsertData() {
            // A copy is returned, so callers cannot change the stored insertion points.
            return new ArrayList<>(insertions.keySet());
        }

        public Integer getNumPointsToInsert(Integer index) {
            // Returns null for an index that is not an insertion point. Callers that unbox the
            // result must only pass keys from getIndicesAtWhichToInsertData.
            return insertions.get(index);
        }

        public Date getStartDate() {
            return startDate;
        }

        public int getNumIntervals() {
            return numIntervals;
        }

        public int getIntervalLengthInMinutes() {
            return intervalLengthInMinutes;
        }

        public TimeZone getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            String retVal = "DST Conversion Information for values starting on " + startDate + " and spanning "
                    + numIntervals + " intervals of " + intervalLengthInMinutes + " minutes. IndicesToRemove: {";
            for (Integer i : indicesToRemove) {
                retVal += " " + i + " ";
            }
            retVal += "} Insert Points: {";
            for (Integer i : getIndicesAtWhichToInsertData()) {
                retVal += " " + i + " ";
            }
            retVal += "}";
            return retVal;
        }

    }

    /**
     * Returns the date one minute before the given end date.
     * 
     * @param endGMTDt
     * @param tz
     * @return the end date moved back by one minute
     */
    public static Date adjustWeekEndGMTDateToMinBefore(Date endGMTDt, TimeZone tz) {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(endGMTDt.getTime());
        // The minute is subtracted in the given zone's calendar, but one minute is the same in
        // absolute time whatever the zone.
        cal.add(Calendar.MINUTE, -1);
        return cal.getTime();
    }
}
