/*
 * Saves and reads queue-to-group links through the remote queue group manager from
 * WfmRemoteEjbFactory. linkGroupsToQueue groups the links by queue ID, so each queue gets one call
 * carrying all its group IDs. getLinkedGroupsToQueue turns the returned group IDs back into
 * QueueGroup records.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QueueGroupPersistenceUtils {

    public static void linkGroupsToQueue(List<QueueGroup> queueGroups) throws Exception {
        // For example, links (q1,g1), (q1,g2), (q2,g3) become {q1:[g1,g2], q2:[g3]}, with group
        // order kept within each queue.
        Map<ID, List<ID>> map = queueGroups.stream()
                .collect(Collectors.groupingBy(QueueGroup::getQueueID, HashMap::new,
                        Collectors.mapping(QueueGroup::getGroupID, Collectors.toCollection(LinkedList::new))));

        // HashMap iteration sends the queues in no fixed order, and a call that throws stops the
        // remaining queues.
        for (ID queueId : map.keySet()) {
            WfmRemoteEjbFactory.getQueueGroupManager().linkGroupsToQueue(queueId, map.get(queueId));
        }
    }

    public static List<QueueGroup> getLinkedGroupsToQueue(ID queueId) throws Exception {
        List<QueueGroup> result = new LinkedList<>();

        for (Object groupId : WfmRemoteEjbFactory.getQueueGroupManager()
                .getLinkedGroupIDsForQueue(queueId)) {
            // Each element of the untyped result is cast to ID, so a non-ID element throws
            // ClassCastException.
            result.add(QueueGroupFactory.createQueueGroup(queueId, (ID) groupId));
        }
        return result;
    }
}
