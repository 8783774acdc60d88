package com.calbeno.systemtest.utils.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

/**
 * Utility class that is used for managing persistent existence of work queues.
 */
public class QueuePersistenceUtils {

    /**
     * Creates the provided Pre Planned Work Queue.
     * @param queue A new pre planned work queue that should be created
     * @return ID of the pre planned work queue
     * @throws Exception
     */
    public static ID createQueue(Queue queue) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().createQueue(queue);
    }

    /**
     * Deletes Pre Planned Work Queues with provided IDs.
     * @param queueIds Collection of IDs of the pre planned work queues that should be deleted
     * @throws Exception
     */
    public static void deleteQueue(Collection<ID> queueIds) throws Exception {
        // All given IDs are passed to the workload manager in a single delete call.
        WfmRemoteEjbFactory.getWorkloadManager().deleteQueues(queueIds);
    }

    /**
     * Throws NullPointerException if the workload manager returns no ID for the name.
     */
    public static String getQueueIdByName(String queName) throws Exception {
        ID qID = WfmRemoteEjbFactory.getWorkloadManager().getQueueIDByName(queName);
        return qID.toString();
    }
}
