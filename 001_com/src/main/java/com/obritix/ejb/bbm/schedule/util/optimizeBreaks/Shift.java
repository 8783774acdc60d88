/*
 * Lays out the breaks of one shift by search. Initialize reserves agent availability at both shift
 * edges and charges the constraint total for the gap between the edges. ScheduleShiftEvents then
 * schedules work-type event assignments directly and hands all non-work assignments to a
 * depth-first search that binds, recurses and unbinds, saving the bindings of the best complete
 * placement and then applying them with BindBest. The search shares bestScore, statesEvaluated,
 * maxStates and assignmentsForDFS as fields, so they are reset before each run.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import com.obritix.common.datatypes.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Shift {

    private int duration;
    public String id;
    public String name;
    public Activity activity;
    public ArrayList<ShiftEvent> shiftEvents;
    /**
     * Minimum and maximum spacing between shift events, converted to intervals; the first sets the
     * elbow room and the second bounds the unbroken gap.
     */
    public Pair<Integer, Integer> shiftEventSpacing;
    private Date start;
    private Scenario scenario;
    private double bestScore;

    private int statesEvaluated;
    /**
     * Cap on counted search calls; reaching it makes every pending call return true and stop
     * exploring.
     */
    private int maxStates;
    /**
     * The full list of assignments the search works on, used by SaveAsBest and by the final
     * BindBest pass so that each one records or applies its binding.
     */
    ArrayList<ShiftEvent.Assignment> assignmentsForDFS;

    public Shift(Scenario scenario, String id, String name, Activity activity, Date startDate, TimeSpan duration, ArrayList<ShiftEvent> shiftEvents, Pair<TimeSpan, TimeSpan> shiftEventSpacing) {
        this.scenario = scenario;
        this.id = id;
        this.name = "Shift-" + name;
        this.activity = activity;
        this.duration = scenario.TimeSpanToInterval(duration);
        this.start = startDate;
        this.shiftEvents = shiftEvents;
        this.shiftEventSpacing = scenario.TimeSpanToInterval(shiftEventSpacing);
        this.maxStates = 1000;
    }

    public final boolean ScheduleShiftEvents() {

        ArrayList<ShiftEvent.Assignment> rest = new ArrayList<ShiftEvent.Assignment>();

        Logger.Log("Scheduling work type shift events");
        Logger.Tab();
        for (int pass = 0; pass < 1; pass++) {

            Logger.Log("Pass " + pass);
            Logger.Tab();

            for (ShiftEvent shiftEvent : this.shiftEvents) {
                if (shiftEvent.isWork == false) {
                    rest.addAll(shiftEvent.assignments);
                } else {
                    Collections.shuffle(shiftEvent.assignments);
                    for (ShiftEvent.Assignment assignment : shiftEvent.assignments)
                        assignment.Schedule();
                }
            }

            Logger.Untab();
        }

        // Reset before the search, because the recursion only lowers bestScore and only counts
        // statesEvaluated up.
        this.bestScore = Double.MAX_VALUE;
        this.maxStates = 1000;
        this.statesEvaluated = 0;

        Logger.Log("placeShiftEventAssignmentsUsingDFS over non-work type shift events");
        Logger.Tab();
        this.assignmentsForDFS = rest;
        placeShiftEventAssignmentsUsingDFS(rest);

        // The search unbinds everything on its way out, so the saved best bindings are applied
        // here.
        for (ShiftEvent.Assignment binding : assignmentsForDFS)
            binding.BindBest();
        Logger.Untab();

        Logger.Untab();

        return true;
    }

    public final void Initialize() {
        Logger.Log("Initializing shift");
        Logger.Tab();

        Logger.Log("Initializing shift events");
        Logger.Tab();
        for (ShiftEvent shiftEvent : this.shiftEvents)
            shiftEvent.Initialize(this);
        Logger.Untab();

        Logger.Log("Allocate minSpacing elbow room for shift boundaries");
        Logger.Tab();
        // Reserves half the minimum spacing in layer 1 at each end, e.g. a 30-minute minimum
        // reserves 0-15 and 465-480 of a 480-interval scenario.
        int elbowRoom = this.shiftEventSpacing.getFirst() / 2;
        int sinterval = this.scenario.DateTimeToInterval(this.scenario.start);
        this.scenario.agent.SetAvailability(1, sinterval, sinterval + elbowRoom, false);

        int einterval = this.scenario.DateTimeToInterval(this.scenario.end);
        this.scenario.agent.SetAvailability(1, einterval - elbowRoom, einterval, false);
        Logger.Untab();

        Logger.Log("Score initial spacing of shift without breaks");
        Logger.Tab();
        // Without breaks the whole scenario is one gap. The part beyond the maximum spacing is
        // squared here and squared again in the score, e.g. 480 minus 180 gives 90000.
        double magnitude = Math.pow(Math.max(0, this.scenario.numIntervals - this.shiftEventSpacing.getSecond()), 2);
        Logger.Log("Binding " + magnitude + " to " +
                " max spacing (" + this.scenario.IntervalToTimeSpan(this.shiftEventSpacing.getSecond()) + ") score: Spacing = " + this.scenario.IntervalToTimeSpan(this.duration));

        Logger.Tab();
        this.scenario.objectiveFunction.BindConstraint(magnitude);
        Logger.Untab();
        Logger.Untab();
    }

    public final boolean LoadShiftEvent(ShiftEvent shiftEvent, Activity activity, Date initialStartTime) {

        return shiftEvent.Load(this, activity, initialStartTime);
    }


    public boolean placeShiftEventAssignmentsUsingDFS(ArrayList<ShiftEvent.Assignment> assignmentsOriginal) {

        // Copy of the remaining assignments that is passed to each deeper call; the chosen
        // assignment is removed before recursing and restored after all its bindings have been
        // tried.
        ArrayList<ShiftEvent.Assignment> rest = new ArrayList<ShiftEvent.Assignment>(assignmentsOriginal);

        // Baseline for checking that each bind followed by its unbind returns the score exactly.
        double scoreSoFar = this.scenario.objectiveFunction.GetScore();

        Logger.Log("placeShiftEventAssignmentsUsingDFS(" + assignmentsOriginal.size() + ") ObjectiveFunction = " + this.scenario.objectiveFunction.toString());

        // Shuffles the caller's list in place, which varies the order between runs; the loop below
        // also tries each assignment first in turn.
        Collections.shuffle(assignmentsOriginal);

        int pos = 0;
        for (ShiftEvent.Assignment assignment : assignmentsOriginal) {
            if (assignment.getMinCount() > 0)
                break;

            pos += 1;
        }

        if (pos > 0 && pos < assignmentsOriginal.size()) {
            // move the first assignment with a minimum count to the front
            Collections.swap(assignmentsOriginal, 0, pos);
        }

        // An assignment with no consistent binding is skipped and returned to rest, so a leaf is
        // reached only through an empty list.
        for (ShiftEvent.Assignment assignment : assignmentsOriginal) {

            Logger.Log("Explore(" + assignmentsOriginal.size() + ")..." + assignment.toString());
            Logger.Tab();

            rest.remove(assignment);

            //
            // Try each consistent binding of this assignment and recurse over the remaining assignments
            //
            for (ShiftEvent.Binding binding : assignment.domain) { // iterate over each domain binding

                String err = assignment.IsConsistent(binding);
                if (err == null) {

                    Logger.Log("Trying(" + assignmentsOriginal.size() + ")..." + binding.toString());
                    Logger.Tab();

                    assignment.Bind(binding);

                    Logger.Tab();
                    boolean done = placeShiftEventAssignmentsUsingDFS(rest);
                    Logger.Untab();

                    assignment.Unbind(binding);

                    if (this.scenario.objectiveFunction.GetScore() != scoreSoFar) {
                        Logger.Log("Reversability Error: ObjectiveFunction = " + this.scenario.objectiveFunction.toString());
                    }

                    Logger.Untab();

                    // A true result means the state budget is spent, so this call unwinds at once,
                    // having already unbound its own binding.
                    if (done) {
                        Logger.Untab();
                        return true;
                    }
                } else {
                    Logger.Log(binding + " is inconsistent because -- " + err);
                }
            }

            rest.add(assignment);

            Logger.Untab();
        }

        double scoreCurr = this.scenario.objectiveFunction.GetScore();

        Logger.Log("Consider... current " + this.scenario.objectiveFunction.toString() + " .vs. best score = " + this.bestScore);

        // Only a call with no assignments left is a complete placement that can be saved.
        if (scoreCurr < this.bestScore && assignmentsOriginal.isEmpty() == true) {
            // Save and pass up the score
            SaveAsBest();
            this.bestScore = scoreCurr;
        }

        // have we explored enough yet?
        return this.statesEvaluated++ >= this.maxStates;
    }

    public final void SaveAsBest() {

        Logger.Log("Saving state as best: Score = " + this.scenario.objectiveFunction.GetScore());
        Logger.Tab();
        // Each assignment in the full list records its current binding, which at a leaf is the
        // complete placement.
        for (ShiftEvent.Assignment binding : assignmentsForDFS)
            binding.SaveAsBest();
        Logger.Untab();
    }

    public final void Log() {
        Logger.Log(this.name + ": Activity = " + this.activity.name + ", Start = " + this.start + ", End = " + this.scenario.IntervalToTimeSpan(this.duration).addTo(this.start) + ", ShiftEventSpacing = " + this.scenario.IntervalPairToTimeSpan(this.shiftEventSpacing));

        Logger.Tab();

        Logger.Log("Shift Events");
        Logger.Tab();
        for (ShiftEvent shiftEvent : this.shiftEvents)
            shiftEvent.Log();
        Logger.Untab();

        Logger.Untab();
    }
}
