/*
 * Picks one least time interval for a combined queue from the intervals of its member queues. It
 * counts how often each value occurs, keeps the values with the highest count, and returns the
 * smallest of those.
 */
package com.calbeno.web.fs.campaign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinedLeastTimeIntervalCalculator {

    /**
     * @param leastTimeIntervals
     *            a list of least time intervals
     * @return the smallest of the most common values, giving the 'least time interval' value for the combined queue;
     *         0 for an empty list
     */
    public int getCombinedLeastTimeInterval(List<Integer> leastTimeIntervals) {
        int lowestLeastTimeInterval;
        if (leastTimeIntervals.isEmpty()) {
            lowestLeastTimeInterval = 0;
        } else {
            List<Integer> mostCommonLeastTimeIntervals = getMostCommonLeastTimeIntervals(leastTimeIntervals);
            lowestLeastTimeInterval = getSmallestLeastTimeInterval(mostCommonLeastTimeIntervals);
        }
        return lowestLeastTimeInterval;
    }

    private List<Integer> getMostCommonLeastTimeIntervals(List<Integer> leastTimeIntervals) {
        Map<Integer, Integer> leastTimeIntervalCount = getLeastTimeIntervalCount(leastTimeIntervals);
        return getMostCommonLeastTimeIntervals(leastTimeIntervalCount);
    }

    private List<Integer> getMostCommonLeastTimeIntervals(Map<Integer, Integer> leastTimeIntervalCounts) {
        List<Integer> mostCommonLeastTimeIntervals = new ArrayList<Integer>();
        int maxCount = Collections.max(leastTimeIntervalCounts.values());
        for (Integer currentLeastTimeInterval : leastTimeIntervalCounts.keySet()) {
            // The Integer from the map is unboxed against the int maxCount, so values are
            // compared, not references.
            if (leastTimeIntervalCounts.get(currentLeastTimeInterval) == maxCount) {
                mostCommonLeastTimeIntervals.add(currentLeastTimeInterval);
            }
        }
        return mostCommonLeastTimeIntervals;
    }

    private Map<Integer, Integer> getLeastTimeIntervalCount(List<Integer> leastTimeIntervals) {
        Map<Integer, Integer> leastTimeIntervalCount = new HashMap<Integer, Integer>();
        // Each element is unboxed, so a null entry in the list throws NullPointerException.
        for (int currentLeastTimeInterval : leastTimeIntervals) {
            if (leastTimeIntervalCount.containsKey(currentLeastTimeInterval)) {
                leastTimeIntervalCount.put(currentLeastTimeInterval, leastTimeIntervalCount.get(currentLeastTimeInterval) + 1);
            } else {
                leastTimeIntervalCount.put(currentLeastTimeInterval, 1);
            }
        }

        return leastTimeIntervalCount;
    }

    private int getSmallestLeastTimeInterval(List<Integer> leastTimeIntervals) {
        // The list passed in always holds at least one value, because some value must reach the
        // highest count.
        return Collections.min(leastTimeIntervals);
    }

}
