package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.ejb.rm.util.interval.Interval;
import com.obritix.ejb.rm.util.interval.IntervalUtil;
import com.obritix.ejb.rm.util.interval.PackIntervalOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * An interval representing one time block in terms of VTO validation
 */
class VtoInterval implements Interval {

    //Packing keeps only the types shared by both intervals
    public static final PackIntervalOperations<VtoInterval> PACK_OPS =
            new PackIntervalOperations<VtoInterval>() {

                @Override
                public VtoInterval pack(VtoInterval a, VtoInterval b) {
                    // copyOf on an empty set throws, so a packed interval must have at least one
                    // type on its left side.
                    Set<VtoIntervalType> intersection = EnumSet.copyOf(a.typeSet);
                    intersection.retainAll(b.typeSet);
                    // The packed interval spans from a's start to b's end, so a is expected to
                    // come before b.
                    return new VtoInterval(a.start(), b.end(), intersection);
                }

                @Override
                public boolean canPack(VtoInterval a,
                                       VtoInterval b) {
                    // Any two neighbours may be packed; merging is limited only by where
                    // PackIntervalOperations is applied.
                    return true;
                }
            };
    public final Date startDate;
    public final Date endDate;
    public final Set<VtoIntervalType> typeSet;

    /**
     * Constructor
     *
     * @param startDate The time this interval starts at
     * @param endDate   The time this interval ends at
     * @param type      The types that the minutes in this interval has
     */
    public VtoInterval(long startDate, long endDate, Set<VtoIntervalType> type) {
        // Both values are epoch milliseconds.
        this(new Date(startDate), new Date(endDate), type);
    }

    public VtoInterval(VtoInterval other) {
        // The type set is shared with the other interval rather than copied.
        this(other.startDate, other.endDate, other.typeSet);
    }

    /**
     * Constructor
     *
     * @param startDate The time this interval starts at
     * @param endDate   The time this interval ends at
     * @param type      The types that the minutes in this interval has
     */
    public VtoInterval(Date startDate, Date endDate, Set<VtoIntervalType> type) {
        if (startDate == null || endDate == null || type == null) {
            throw new IllegalArgumentException(
                    "The parameters to VtoInterval constructor cannot be null");
        }
        this.startDate = startDate;
        this.endDate = endDate;
        // The given set is stored as is, so later changes to it by the caller show up here.
        this.typeSet = type;
    }

    @Override
    public long start() {
        return startDate.getTime();
    }

    @Override
    public long end() {
        return endDate.getTime();
    }

    @Override
    public String toString() {
        return String.format("%s:%s", debugString(), IntervalUtil.dateIntervalToDebugString(this));
    }

    private String debugString() {
        StringBuilder builder = new StringBuilder();
        for (VtoIntervalType type : typeSet) {
            builder.append(type.getDebugDescription());
        }
        return builder.toString();
    }

    /**
     * Gets the number of minutes in this interval
     *
     * @return The number of minutes in this interval
     */
    public int durationInMinutes() {
        // Partial minutes are truncated. Example: 90 seconds counts as 1 minute.
        return (int) TimeUnit.MILLISECONDS.toMinutes(end() - start());
    }

    /**
     * Checks if this interval uses the specified availability tag
     *
     * @param type The type to check for
     * @return True is this interval uses the specified type otherwise- false
     */
    public boolean hasType(VtoIntervalType type) {
        return typeSet.contains(type);
    }

    /**
     * Gets the subset of input intervals that have the specified availability type.
     *
     * @param input The input intervals to filter
     * @param tag   The interval tag to keep
     * @return Subset of input intervals that have the specified tag
     */
    public static List<VtoInterval> filterByTag(Collection<VtoInterval> input,
                                                VtoIntervalType tag) {
        return filterByTag(input, tag, null);
    }

    /**
     * Filters intervals by their availability type
     *
     * @param input The input intervals
     * @param tag   The first tag to filter by
     * @param tag2  The other type to filter by, may be null
     * @return A subset of intervals that have either of the two types above
     */
    public static List<VtoInterval> filterByTag(Collection<VtoInterval> input,
                                                VtoIntervalType tag,
                                                VtoIntervalType tag2) {
        boolean hasTag2 = tag2 != null;
        // ALLOWED is only a placeholder; it is never tested while hasTag2 is false.
        VtoIntervalType tag2Val = hasTag2 ? tag2 : VtoIntervalType.ALLOWED;
        List<VtoInterval> result = new ArrayList<>(input.size());
        for (VtoInterval interval : input) {
            // An interval is kept when it has either tag.
            if (!interval.hasType(tag) && !(hasTag2 && interval.hasType(tag2Val))) {
                continue;
            }
            result.add(interval);
        }
        return result;
    }

    /**
     * Filters out any intervals that are tagged as unpaid
     *
     * @param input The input interval list
     * @return A shallow interval list that is populated with the same interval objects as the input.
     * If there are no unpaid intervals in the input the same input list is returned
     */
    public static List<VtoInterval> filterOutUnpaidIntervals(List<VtoInterval> input) {
        // Returning the same list avoids a copy, but callers must not assume they own the result.
        if (!containsUnpaidIntervals(input)) {
            return input;
        }
        List<VtoInterval> result = new ArrayList<>(input.size());
        for (VtoInterval interval : input) {
            //Remove unpaid intervals
            if (interval.hasType(VtoIntervalType.ALLOWED_UNPAID)) {
                continue;
            }
            result.add(interval);
        }
        return result;
    }

    /**
     * Checks if the input list contains any unpaid intervals
     *
     * @param input The list of input intervals
     * @return True if unpaid intervals are present otherwise false
     */
    public static boolean containsUnpaidIntervals(List<VtoInterval> input) {
        for (VtoInterval interval : input) {
            if (interval.hasType(VtoIntervalType.ALLOWED_UNPAID)) {
                return true;
            }
        }
        return false;
    }
}
