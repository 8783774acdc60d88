package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Calculates indexes that account for DST differences (i.e. in a day
 * with 23 hours, indexes are a continuous increasing sequence of ints
 * despite the jump in time values caused by the DST switch)
 */
class IndexHelper {
    final Date start;
    final Date end;
    final TimeZone timeZone;
    final boolean is23HourDay;
    final boolean is25HourDay;
    final int dstIntervals;

    /**
     * Wrapper that encapsulates a value and field index, along with the
     * interval's start date
     */
    static class IndexEntry {
        int valueIndex;
        int fieldIndex;
        Date intervalStart;

        IndexEntry(int vIdx, int fIdx, Date intervalStart) {
            this.valueIndex = vIdx;
            this.fieldIndex = fIdx;
            this.intervalStart = intervalStart;
        }

        boolean isNA() {
            return fieldIndex < 0;
        }

        @Override
        public String toString() {
            return String.format("vidx:%d fIdx: %d date: %s", valueIndex, fieldIndex, intervalStart.toString());
        }
    }

    IndexHelper(TimeZone tz, boolean is23HourDay, boolean is25HourDay, int dstIntervals, Date start, Date end) {
        this.timeZone = tz;
        this.is23HourDay = is23HourDay;
        this.is25HourDay = is25HourDay;
        this.dstIntervals = dstIntervals;
        this.start = start;
        this.end = end;
    }

    List<IndexEntry> getIndexes(Date startOfDay, boolean initialDstFlag) {
        Pair<Integer, Integer> rangeInDay = getRangeInCurrentDay(startOfDay);
        if (rangeInDay == null) {
            return Collections.emptyList();
        }

        List<IndexEntry> entries = buildArrayForDay(startOfDay, initialDstFlag);
        return sliceArrayToRange(entries, rangeInDay);
    }

    private List<IndexEntry> sliceArrayToRange(List<IndexEntry> entries, Pair<Integer, Integer> rangeInDay) {
        // The end bound is exclusive. On a 25-hour day the slice may cover up to 96 + dstIntervals
        // entries.
        List<IndexEntry> result = entries.subList(rangeInDay.getFirst(), rangeInDay.getSecond());
        if (rangeInDay.getFirst() == 0) {
            // Value indexes already start at 0
            return result;
        }

        // Update the values to start at 0
        for (int i = 0; i < result.size(); i++) {
            IndexEntry entry = result.get(i);
            entry.valueIndex = i;
        }

        return result;
    }

    Pair<Integer, Integer> getRangeInCurrentDay(Date startOfDay) {
        final long startOfDayMs = startOfDay.getTime();
        // The end is inclusive, one millisecond before the next day starts. On a 23-hour day with
        // 4 lost intervals it is 82800000 - 1 ms after the start.
        final long endOfDayMs = startOfDayMs + getDayDurationInMilliseconds() - 1;

        final long startOfRange = Math.max(startOfDayMs, start.getTime());
        final long endOfRange = Math.min(endOfDayMs, end.getTime());

        if (endOfRange < startOfRange) {
            return null;
        }

        // Truncating division puts a start of 10:07 into the 10:00 interval, index 40.
        final int startIdx = (int) ((startOfRange - startOfDayMs) / 900000L);
        // The cast to int cannot overflow, because the offset is at most one day's length.
        final int endIdx = (int) ((endOfRange - startOfDayMs) / 900000L);

        return new Pair<>(startIdx, endIdx + 1); // Add 1 to the end index to make it an exclusive bound
    }

    private long getDayDurationInMilliseconds() {
        long dayDuration = 86400000L;
        if (is23HourDay) {
            // NOTE: Subtract the difference of hours represented by intervals
            dayDuration -= (dstIntervals * 900000L);
        }

        if (is25HourDay) {
            // NOTE: add the difference of hours represented by intervals
            dayDuration += (dstIntervals * 900000L);
        }

        return dayDuration;
    }

    private List<IndexEntry> buildArrayForDay(Date startOfDay, boolean initialDstFlag) {
        // Only a DST flag together with a nonzero shift marks a day as DST; either one alone gives
        // a plain 96-interval day.
        boolean isDstDay = (dstIntervals != 0) && (is23HourDay || is25HourDay);
        if (!isDstDay) {
            return buildArrayForRegularDay(startOfDay);
        }

        // Determine where in the list of intervals the DST change occurs
        int transitionIdx = findDstTransitionIndex(startOfDay, initialDstFlag);

        // If there is no transition, it's just a regular day with no spring forward or fall back
        if (transitionIdx < 0) {
            return buildArrayForRegularDay(startOfDay);
        }

        // Shorter array whose field indexes skip the intervals lost to the DST switch
        if (is23HourDay) {
            return buildArrayFor23HourDay(startOfDay, transitionIdx);
        }

        // Longer array with NA entries for the intervals gained by the DST switch
        return buildArrayFor25HourDay(startOfDay, transitionIdx);
    }

    private int findDstTransitionIndex(Date startOfDay, boolean initialDstFlag) {
        Date current = startOfDay;
        // Scans only the first 96 intervals from startOfDay. It finds the first one whose DST
        // state differs from initialDstFlag, or returns -1 if none does.
        for (int i = 0; i < 96; i++) {
            if (timeZone.inDaylightTime(current) != initialDstFlag) {
                return i;
            }
            current = new Date(current.getTime() + 900000L);
        }

        return -1;
    }

    /**
     * Builds sequence of IndexEntries where count = (96 - dstIntervals) (i.e. if dstIntervals == 8, it's 88 intervals)
     * @param startOfDay    Date instance representing the first instant of the day in the campaign's timezone.
     *                      For example, if campaign's time zone is US/Central then this Date's value should be in
     *                      US/Central time zone.
     * @param transitionIdx index of the first interval after the DST switch
     */
    private List<IndexEntry> buildArrayFor23HourDay(Date startOfDay, int transitionIdx) {
        // 96 represents a 24-hour duration (ie. minus dstIntervals)
        final int numIntervals = 96 - dstIntervals;

        List<IndexEntry> result = new ArrayList<>(numIntervals);
        Date current = startOfDay;

        // Field indexes jump by dstIntervals at the transition. On a 23-hour day with a 1-hour
        // shift, value index 8 reads field 12, because the row keeps columns for the skipped clock
        // hour.
        int fieldIdx = 0;
        for (int i = 0; i < numIntervals; i++) {
            if (i == transitionIdx) {
                // Skip the fields of the intervals lost to the DST switch
                fieldIdx += dstIntervals;
            }

            result.add(new IndexEntry(i, fieldIdx, current));

            current = new Date(current.getTime() + 900000L);
            fieldIdx++;
        }

        return result;
    }

    /**
     * Builds sequence of IndexEntries where count = (96 + dstIntervals) (i.e. if dstIntervals == 8, it's 104 intervals)
     * @param startOfDay    Date instance representing the first instant of the day in the campaign's timezone.
     *                      For example, if campaign's time zone is US/Central then this Date's value should be in
     *                      US/Central time zone.
     * @param transitionIdx index of the first interval after the DST switch
     */
    private List<IndexEntry> buildArrayFor25HourDay(Date startOfDay, int transitionIdx) {
        // 96 represents a 24-hour duration (ie. plus dstIntervals)
        final int numIntervals = 96 + dstIntervals;

        List<IndexEntry> result = new ArrayList<>(numIntervals);
        Date current = startOfDay;

        int i = 0;
        int fieldIdx = 0;

        // The loop can overshoot numIntervals when the transition block is added near the end,
        // which is why the result is trimmed below.
        while (result.size() < numIntervals) {
            if (i == transitionIdx) {
                // Add the interval entries with NA values for the intervals gained by the DST switch
                for (int k = 0; k < dstIntervals; k++) {
                    // Gained intervals get field index -1, which marks them NA. The value index
                    // keeps rising while the field index pauses, so field 8 lands at value index
                    // 12 after 4 inserted entries.
                    result.add(new IndexEntry(i + k, -1, current));
                    current = new Date(current.getTime() + 900000L);
                }

                i += dstIntervals;
            }

            result.add(new IndexEntry(i, fieldIdx, current));
            current = new Date(current.getTime() + 900000L);

            i++;
            fieldIdx++;
        }

        return result.subList(0, numIntervals);
    }

    private List<IndexEntry> buildArrayForRegularDay(Date startOfDay) {
        List<IndexEntry> result = new ArrayList<>(96);

        Date current = startOfDay;
        for (int i = 0; i < 96; i++) {
            result.add(new IndexEntry(i, i, current));
            current = new Date(current.getTime() + 900000L);
        }

        return result;
    }
}
