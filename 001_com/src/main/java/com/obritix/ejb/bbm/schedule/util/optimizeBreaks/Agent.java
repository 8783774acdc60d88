/*
 * Tracks the availability of the agent being scheduled for each minute interval in two layers, all
 * free at construction. It answers the range checks, gap measurements and reservations that
 * activities and the shift make against it. A negative layer means no layer: checks pass and
 * reservations do nothing.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

public class Agent {
    public String name;
    public double proficiency;
    private Scenario scenario;
    /**
     * Indexed [layer][interval], with layers 0 and 1, each sized scenario.numIntervals.
     */
    private boolean[][] isAvailable;

    public Agent(Scenario scenario, String name, double productivity) {
        this.scenario = scenario;
        this.name = "Agent-" + name;
        this.proficiency = productivity;

        this.isAvailable = new boolean[2][];
        this.isAvailable[0] = new boolean[scenario.numIntervals];
        this.isAvailable[1] = new boolean[scenario.numIntervals];

        for(int layer=0;layer<2;layer++) {
            for(int i=0;i< scenario.numIntervals;i++) {
                this.isAvailable[layer][i] = true;
            }
        }
    }

    /**
     * Returns null if free, otherwise a message. Ranges are half-open and stepped by
     * intervalLength, and a range reaching outside 0..numIntervals fails before the layer test.
     */
    public String IsAvailable(int layer, int startInterval, int endInterval) {

        if(startInterval < 0 || endInterval > scenario.numIntervals)
            return "Not available past shift boundaries";

        if(layer < 0)
            return null;

        int i=startInterval;
        while(i< endInterval) {
            if(this.isAvailable[layer][i] == false)
                return "Not available in layer " + layer + " at : " + scenario.IntervalToDateTime(i);

            i+=scenario.intervalLength;
        }

        return null;
    }

    /**
     * Scans left from 'from' inclusive and stops before index 0. A block at i gives from - i - 1,
     * e.g. from 50 blocked at 40 gives 9; no block gives from.
     */
    public int GetLeftSpacing(int layer, int from) {

        int i=from;

        while(i> 0) {
            if(this.isAvailable[layer][i] == false)
                return from - i - 1;

            i-=scenario.intervalLength;
        }

        return from;
    }

    /**
     * Scans right from 'from' inclusive. A block at i gives i - from, e.g. from 50 blocked at 60
     * gives 10; no block gives the distance to numIntervals.
     */
    public int GetRightSpacing(int layer, int from) {

        int i=from;

        while(i< scenario.numIntervals) {
            if(this.isAvailable[layer][i] == false)
                return i - from;

            i+=scenario.intervalLength;
        }

        return scenario.numIntervals - from;
    }

    public final void SetAvailability(int layer, int startInterval, int endInterval, boolean isAvailable) {

        // Only the end is clamped to the grid; startInterval must already be non-negative.
        if(endInterval > scenario.numIntervals)
            endInterval = scenario.numIntervals;

        if(layer < 0)
            return;

        Logger.Log((isAvailable == true ? "Release " : "Alloc ") + "availability in layer " + layer + " from " + scenario.IntervalToDateTime(startInterval) + " to " + scenario.IntervalToDateTime(endInterval));

        int i=startInterval;
        while(i< endInterval) {
            this.isAvailable[layer][i] = isAvailable;
            i+=scenario.intervalLength;
        }
    }

    public void Log() {
        Logger.Log(this.name + ": Proficiency = " + this.proficiency);
    }
}
