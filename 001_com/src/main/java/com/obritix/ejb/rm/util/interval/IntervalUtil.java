package com.obritix.ejb.rm.util.interval;

/**
 * 
 * Interval utils.
 * 
 */
public class IntervalUtil {

    private IntervalUtil() {

    }

    /**
     * The intervals are intersecting or not.
     * 
     * @param a The interval A.
     * @param b The interval B.
     * @return True if the interval are intersecting else False.
     */
    public static boolean intersects(Interval a, Interval b) {
        // Strict comparisons treat intervals that only touch, such as [0,5) and [5,9), as not
        // intersecting.
        return a.start() < b.end() && a.end() > b.start();
    }

    /**
     * Compare the two intervals based on based on the start then end time of the objects.
     * This sort the intervals in ascending order.
     * 
     * @param a THe interval A.
     * @param b The interval B.
     */
    public static int compareTo(Interval a, Interval b) {
        // Compares explicitly instead of subtracting, so long values far apart cannot overflow the
        // result.
        if (a.start() > b.start()) {
            return 1;
        }
        if (a.start() < b.start()) {
            return -1;
        }

        if (a.end() > b.end()) {
            return 1;
        }
        if (a.end() < b.end()) {
            return -1;
        }

        return 0;
    }


}
