/*
 * Ties one activity to the agent and its skilled queues. Binding a span of intervals reserves the
 * agent's availability in the activity's layer, padded by elbow room on both sides, and adds the
 * agent-times-queue proficiency to each queue's net staffing; unbinding reverses both. Initialize
 * must run after the scenario's shift is set, because it reads the shift's minimum event spacing.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import java.util.ArrayList;

/**
 * An activity is the means by which the agent serves a set of
 * skilled queues.
 */
public class Activity {

    public String name;
    public String id;
    public int layer;
    public boolean skillRequired = false;
    public ArrayList<Queue> skilledQueues;
    /**
     * Half the shift's minimum event spacing for layer 1 activities, otherwise zero; it pads every
     * availability check and every reservation.
     */
    private int elbowRoom;
    private Scenario scenario;

    public Activity(
            Scenario scenario,
            String id,
            String name,
            int layer,
            ArrayList<Queue> skilledQueues,
            boolean skillRequired) {

        this.scenario = scenario;
        this.id = id;
        this.name = "Activity-" + name;
        this.layer = layer;
        this.skilledQueues = skilledQueues;
        this.skillRequired = skillRequired;
    }

    public void Initialize() {
        if(this.layer == 1) {
            this.elbowRoom = scenario.shift.shiftEventSpacing.getFirst()/2;
        }
    }

    /**
     * Returns null when the agent is free from startInterval minus elbowRoom to endInterval plus
     * elbowRoom, otherwise the agent's reason; e.g. elbowRoom 15 and span 100 to 110 checks 85 to
     * 125.
     */
    public String IsConsistent(int startInterval, int endInterval) {
        return scenario.agent.IsAvailable(layer, startInterval - this.elbowRoom, endInterval + this.elbowRoom);
    }

    /**
     * Bind activity to the agent and the staffed queues.
     */
    public final void BindStaffingFTE(int startInterval, int endInterval) {
        Logger.Log("Bind " + this.name + " from " + scenario.IntervalToDateTime(startInterval) + " to " + scenario.IntervalToDateTime(endInterval));
        Logger.Tab();

        scenario.agent.SetAvailability(layer, startInterval - this.elbowRoom, endInterval + this.elbowRoom, false);

        for (Queue queue : this.skilledQueues) {
            queue.BindStaffingFTE(startInterval, endInterval, queue.proficiency * scenario.agent.proficiency);
        }

        Logger.Untab();
    }

    /**
     * Unbind activity from the agent and the staffed queues
     */
    public final void UnbindStaffingFTE(int startInterval, int endInterval) {
        Logger.Log("Unbind " + this.name + " from " + scenario.IntervalToDateTime(startInterval) + " to " + scenario.IntervalToDateTime(endInterval));
        Logger.Tab();

        // Releases the same padded range that BindStaffingFTE reserved, so bind and unbind must be
        // called with matching intervals.
        scenario.agent.SetAvailability(layer, startInterval - this.elbowRoom, endInterval + this.elbowRoom, true);

        for (Queue queue : this.skilledQueues) {
            // Negating the agent proficiency subtracts exactly what binding added; e.g. queue 0.8
            // times agent 1.0 gives +0.8 and then -0.8 per interval, which restores the score.
            queue.BindStaffingFTE(startInterval, endInterval, queue.proficiency * -scenario.agent.proficiency);
        }

        Logger.Untab();
    }

    public final void Log() {
        Logger.Log(this.name);
        Logger.Tab();
        for (Queue queue : this.skilledQueues) {
            Logger.Log(queue.name + ": Proficiency = " + queue.proficiency);
        }
        Logger.Untab();
    }
}
