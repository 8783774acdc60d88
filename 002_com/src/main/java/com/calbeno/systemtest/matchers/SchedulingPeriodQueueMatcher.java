/*
 * Hamcrest matcher that accepts an SPQueue linking the expected scheduling period and queue. It
 * compares the period's ID with getSpID and the queue's ID with getQueueID, and describeTo prints
 * the two expected IDs.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class SchedulingPeriodQueueMatcher extends BaseMatcher<SPQueue> {

    private final SchedulingPeriod schedulingPeriod;
    private final Queue queue;

    public SchedulingPeriodQueueMatcher(SchedulingPeriod schedulingPeriod, Queue queue) {
        this.schedulingPeriod = schedulingPeriod;
        this.queue = queue;
    }

    @Override
    public boolean matches(Object item) {
        SPQueue schedulingPeriodQueue = (SPQueue) item;

        // equals is called on the expected objects' IDs, read when matches runs, so both must
        // return non-null IDs by then.
        return schedulingPeriod.getID().equals(schedulingPeriodQueue.getSpID())
                && queue.getID().equals(schedulingPeriodQueue.getQueueID());
    }

    @Override
    public void describeTo(Description description) {
        description.appendText(MessageFormat.format("Scheduling period queue [schedulingPeriodID: {0}, queueID: {1}]", schedulingPeriod.getID(), queue.getID()));
    }
}
