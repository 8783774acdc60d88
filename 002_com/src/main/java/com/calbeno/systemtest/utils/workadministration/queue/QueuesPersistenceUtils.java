/*
 * Thin static wrappers over the remote workload manager, plus one over the activity manager, used
 * by the test steps to create, read, link, copy and delete queues and their attribute data. Every
 * call asks WfmRemoteEjbFactory for the manager again and passes exceptions straight to the
 * caller. Single IDs are wrapped in one-element collections for the manager methods that take
 * collections.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.calbeno.systemtest.utils.LocalizationUtils;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QueuesPersistenceUtils {
    public static ID createQueue(Queue queue) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().createQueue(queue);

    }

    public static Collection<Queue> getQueuesByOrgId(ID orgId) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueuesByOrgID(orgId);
    }

    public static Collection<Queue> getAllQueuesByOrgId(ID orgId) throws Exception {
        // Calls the recursed-organization query, unlike getQueuesByOrgId above. The step checks in
        // QueueStepDefinitions use this one.
        return WfmRemoteEjbFactory.getWorkloadManager().getQueuesByRecursedOrgID(orgId);
    }

    public static void deleteQueue(ID queueId) throws Exception {
        // Goes through the batch delete with a one-element set, so single and batch deletes share
        // one server path.
        deleteQueues(Collections.singleton(queueId));
    }

    public static void deleteQueues(Collection<ID> queueIds) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().deleteQueues(queueIds);
    }

    public static ID getQueueIdByName(String queueName) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueueIDByName(queueName);
    }

    public static Queue getQueue(String queueName) throws Exception {
        WorkloadManager workloadManager = WfmRemoteEjbFactory.getWorkloadManager();
        // Makes two remote calls on one manager instance: name to ID, then ID to queue.
        return workloadManager.getQueueByID(workloadManager.getQueueIDByName(queueName));
    }

    public static Queue getQueueById(ID id) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueueByID(id);

    }

    public static void createQueueAttributeDefinition(QueueAttributeDefintion queueAttributeDefinition) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributeDefinition(queueAttributeDefinition);
    }

    public static void linkQueues(ID parentID, Collection<ID> childIDs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().linkQueues(parentID, childIDs);
    }

    public static void unLinkQueuesParents(Collection<ID> childIDs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().unLinkQueuesParents(childIDs);
    }

    public static Collection<ID> getSubQueues(ID queueID) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getSubQueues(Collections.singletonList(queueID));
    }

    public static void deleteAllQueueAttributes(List<ID> queueIDs) throws Exception {
        // Removes value pairs for all the given queues in one call. This helper always passes null
        // as the second argument.
        WfmRemoteEjbFactory.getWorkloadManager().deleteAllValuePair(queueIDs, null);
    }

    public static void copyQueue(ID queueId) throws Exception {
        // Fetches the localized COPY_OF text from the web bundle and hands it, together with the
        // source queue ID, to the server-side copy.
        String copyOf = LocalizationUtils.getMessage("com.obritix.web.bbm.l10n.BbmWebBundle", "COPY_OF");
        WfmRemoteEjbFactory.getWorkloadManager().copyQueue(queueId, copyOf);
    }

    public static void unlinkQueueActivities(Collection<ID> queueIds) throws Exception {
        // Goes to the activity manager, not the workload manager.
        WfmRemoteEjbFactory.getActivityManager().unlinkQueueActivities(queueIds);
    }
}
