/*
 * Holds one skilled queue's net staffing for each minute interval of the scenario and keeps the
 * objective function in step with it. SetNetStaffing spreads a demand window evenly over its
 * intervals, and Activity calls BindStaffingFTE with signed amounts to add or remove agent
 * coverage. Every change goes through Interval, which swaps the interval's old squared value for
 * its new one in the shared objective, so binds followed by matching unbinds leave the score
 * unchanged.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import java.util.Date;

/**
 * A queue has net demand distributed over it based on the proficiency of the agent and activity.
 */
public class Queue {
    public String name;
    public String id;
    public double proficiency;
    private Interval[] intervals;
    private Scenario scenario;

    private static class Interval {

        public double netStaffingFTE;
        private Scenario scenario;

        public Interval(Scenario scenario) {

            this.scenario = scenario;
            this.netStaffingFTE = 0;
        }

        public final void BindStaffingFTE(double magnitude) {
            // Removes the old square before the change and adds the new square after it, e.g. -2
            // plus 0.8 subtracts 4 and adds 1.44, a net drop of 2.56.
            this.scenario.objectiveFunction.BindNetStaffingFTE(-Math.pow(this.netStaffingFTE, 2));

            this.netStaffingFTE = this.netStaffingFTE + magnitude;

            this.scenario.objectiveFunction.BindNetStaffingFTE(Math.pow(this.netStaffingFTE, 2));
        }
    }

    public Queue(Scenario scenario, String id, String name, double proficiency) {
        this.scenario = scenario;
        this.id = id;
        this.name = "Queue-" + name;
        this.proficiency = proficiency;

        this.intervals = new Interval[scenario.numIntervals];

        for(int i=0;i<this.intervals.length;i++)
            this.intervals[i] = new Interval(scenario);
    }

    /**
     * Clips the window to the scenario and returns if nothing remains; demand is scaled by the
     * fraction kept. E.g. 8:00-10:00 with 60 minutes and a 9:00 scenario start keeps 60 of 120
     * minutes, giving 30 minutes over 60 intervals, 0.5 each.
     */
    public final void SetNetStaffing(Date queueStartOriginal, Date queueEndOriginal, TimeSpan netStaffingOriginal) {

        Date queueStart = queueStartOriginal;
        Date queueEnd = queueEndOriginal;

        if(queueStartOriginal.before(this.scenario.start))
            queueStart = this.scenario.start;

        if(queueEndOriginal.before(this.scenario.start))
            return;

        if(queueStart.after(this.scenario.end))
            return;

        if(queueEndOriginal.after(this.scenario.end))
            queueEnd = this.scenario.end;

        double tdelta = (double) new TimeSpan(queueStart, queueEnd).TotalMinutes / new TimeSpan(queueStartOriginal, queueEndOriginal).TotalMinutes;

        TimeSpan netStaffing = netStaffingOriginal;

        if(tdelta != 1.0)
            netStaffing = new TimeSpan(0, (int) (netStaffingOriginal.TotalMinutes * tdelta), 0);


        Logger.Log("Set net staffing on: " + this.name + " from " + queueStart + " to " + queueEnd + " -- to " + netStaffing);
        Logger.Tab();

        int startInterval = this.scenario.DateTimeToInterval(queueStart);
        int endInterval = this.scenario.DateTimeToInterval(queueEnd);

        // Each interval gets the window's demand minutes divided by the window's length in
        // minutes, which with one-minute intervals spreads the demand uniformly.
        for(int i= startInterval; i< endInterval; i++)
            this.intervals[i].BindStaffingFTE((double) netStaffing.TotalMinutes / (double) new TimeSpan(queueStart, queueEnd).TotalMinutes);

        Logger.Untab();
    }

    /**
     * Applies net to each interval in [startInterval, endInterval); a negative net undoes an
     * earlier bind of the same amount.
     */
    public final void BindStaffingFTE(int startInterval, int endInterval, double net) {
        Date start = this.scenario.IntervalToDateTime(startInterval);
        Logger.Log((net >= 0 ? "Bind " : "Unbind ") + this.name + " from " + start + " to " + scenario.IntervalToDateTime(endInterval) + " by " + net);
        Logger.Tab();

        LogNetStaffing("before", startInterval, endInterval);

        for(int i= startInterval; i< endInterval; i++) {

            Logger.Log("At " + this.scenario.IntervalToDateTime(i) + ": Binding StaffingFTE = " + net);
            Logger.Tab();
            this.intervals[i].BindStaffingFTE(net);
            Logger.Untab();
        }

        LogNetStaffing("after", startInterval, endInterval);
        Logger.Untab();
    }

    public final void Log() {

        Logger.Log(this.name);
        Logger.Tab();
        LogNetStaffing("", 0, this.intervals.length);
        Logger.Untab();
    }

    /**
     * Logs runs of consecutive equal interval values, each with the sum over the run shown as
     * whole minutes; startInterval must lie inside the array and endInterval must be greater than
     * it.
     */
    private final void LogNetStaffing(String phase, int startInterval, int endInterval) {

        int lastIntervalLogged = startInterval;
        double netStaffingFTE = this.intervals[startInterval].netStaffingFTE;
        int i=startInterval+1;
        for(;i< endInterval;i++) {
            if(this.intervals[i].netStaffingFTE != this.intervals[i-1].netStaffingFTE) {
                Logger.Log(this.scenario.IntervalToDateTime(lastIntervalLogged) + " - " + this.scenario.IntervalToDateTime(i-1) + ": NetStaffing(" + phase + ") = " + new TimeSpan(0, (int) netStaffingFTE, 0));
                lastIntervalLogged = i;
                netStaffingFTE = 0;
            }
            netStaffingFTE+=this.intervals[i].netStaffingFTE;
        }

        Logger.Log(this.scenario.IntervalToDateTime(lastIntervalLogged) + " - " + this.scenario.IntervalToDateTime(endInterval-1) + ": NetStaffing(" + phase + ") = " + new TimeSpan(0, (int)netStaffingFTE, 0));
    }
}
