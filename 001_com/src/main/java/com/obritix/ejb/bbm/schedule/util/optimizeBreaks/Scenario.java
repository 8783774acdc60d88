/*
 * Defines the time grid that every object in the optimizer shares: one-minute intervals from start
 * to end. It owns the agent, queues, activities, shift events, shift and objective function, and
 * its conversions map dates and timespans to interval indices and back. Callers must assign agent
 * and shift and register activities before Initialize. Initialize first initializes the activities
 * so their elbow room is fixed, then the shift, which reserves agent availability and binds the
 * initial spacing constraint, and finally logs the whole model.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import com.obritix.common.datatypes.Pair;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class Scenario {

    public Date start;
    public Date end;
    public int intervalLength;
    public int numIntervals;

    //
    // The agent being scheduled
    //
    public Agent agent;

    //
    // Skilled queues to service
    //
    public HashMap<String,Queue> queues = new HashMap<String, Queue>();

    //
    // Work dispersed over the queues
    //
    public HashMap<String, Activity> activities;

    //
    // Events that disrupt staffing
    //
    public HashMap<String, ShiftEvent> shiftEvents;

    //
    // The shift to lay out
    //
    public Shift shift;

    //
    // Objective function used to score the scenario
    //
    public ObjectiveFunction objectiveFunction;

    /**
     * Reused by IntervalToDateTime; each call resets it to start, so results don't depend on
     * earlier calls.
     */
    Calendar cal;

    public Scenario(java.util.Date start, Date end) {

        this.activities = new HashMap<String, Activity>();

        this.shiftEvents = new HashMap<String, ShiftEvent>();

        this.intervalLength = 1;

        this.objectiveFunction = new ObjectiveFunction();

        this.start = start;
        this.end= end;

        // Whole minutes between start and end divided by intervalLength, e.g. 9:00 to 17:00 gives
        // 480.
        this.numIntervals = (int) ((double) new TimeSpan(start, end).TotalMinutes / (double) this.intervalLength);

        cal = new GregorianCalendar();
    }

    public void Initialize() {

        for (Activity activity : this.activities.values())
            activity.Initialize();

        this.shift.Initialize();

        Logger.Log("Model at start = ");
        this.Log();
    }

    public void SetAgent(Agent agent) {
        this.agent = agent;
        Logger.Log("Set agent:");
        agent.Log();
    }

    //
    // Date/Time simplifers
    //
    public Pair<Integer,Integer> TimeSpanToInterval(Pair<TimeSpan,TimeSpan> timespanPair)
    {
        return new Pair<Integer, Integer>(TimeSpanToInterval(timespanPair.getFirst()),TimeSpanToInterval(timespanPair.getSecond()));
    }
    /**
     * Return their argument unchanged, which matches the one-minute intervalLength without reading
     * it.
     */
    public int MinutesToInterval(int minutes) { return minutes; }
    public int IntervalToMinutes(int interval) { return interval; }

    public int TimeSpanToInterval(TimeSpan span) {
        // Integer division truncates, so a span that is not a multiple of intervalLength rounds
        // down.
        return span.TotalMinutes/this.intervalLength;
    }
    public TimeSpan IntervalToTimeSpan(int interval) {
        return new TimeSpan(0, interval * this.intervalLength, 0);
    }

    /**
     * Calendar.getTime returns a new Date, so callers may keep the result after later conversions.
     */
    public Date IntervalToDateTime(int interval) {
        cal.setTime(this.start);
        cal.add(Calendar.MINUTE, interval * this.intervalLength);
        return cal.getTime();
    }

    public Pair<Date,Date> IntervalPairToDateTime(Pair<Integer,Integer> intervalPair) {
        Pair<Date,Date> dtPair = new Pair<Date, Date>();

        dtPair.setFirst(IntervalToDateTime(intervalPair.getFirst()));
        dtPair.setSecond(IntervalToDateTime(intervalPair.getSecond()));

        return dtPair;
    }

    public Pair<TimeSpan,TimeSpan> IntervalPairToTimeSpan(Pair<Integer,Integer> intervalPair) {
        Pair<TimeSpan,TimeSpan> tsPair = new Pair<TimeSpan, TimeSpan>();

        tsPair.setFirst(IntervalToTimeSpan(intervalPair.getFirst()));
        tsPair.setSecond(IntervalToTimeSpan(intervalPair.getSecond()));

        return tsPair;
    }

    public Pair<Integer,Integer> DateTimeToInterval(Pair<Date,Date> pair)
    {
        return new Pair<Integer,Integer>(DateTimeToInterval(pair.getFirst()),DateTimeToInterval(pair.getSecond()));
    }

    /**
     * Minutes since start divided by intervalLength, e.g. 9:30 with a 9:00 start gives 30; Queue
     * uses this to index its interval array.
     */
    public int DateTimeToInterval(Date date) {
        return new TimeSpan(this.start, date).TotalMinutes/this.intervalLength;
    }

    /**
     * Shift.Log and Agent.Log are called at the end, so shift and agent must be set before
     * logging.
     */
    public void Log() {
        Logger.Log("Start = " + this.start + ", End = " + this.end + ", IntervalLength = " + this.intervalLength);

        Logger.Tab();

        Logger.Log("Activities");
        Logger.Tab();
        for (Activity activity : this.activities.values())
            activity.Log();
        Logger.Untab();

        Logger.Log("Queues");
        Logger.Tab();
        for (Queue queue : this.queues.values())
            queue.Log();
        Logger.Untab();

        Logger.Log("Shift events");
        Logger.Tab();
        for (ShiftEvent shiftEvent : this.shiftEvents.values())
            shiftEvent.Log();

        Logger.Untab();
        Logger.Untab();

        this.shift.Log();

        this.agent.Log();
    }
}
