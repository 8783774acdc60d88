/*
 * Builds QueueGroup link records that each pair one queue ID with one group ID, either from IDs
 * directly or from Queue and Group objects. The bulk forms take a list or varargs of groups and
 * make one link per group. They keep input order in a LinkedList, so duplicate groups give
 * duplicate links.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class QueueGroupFactory {

    /**
     * An empty group list gives an empty result list.
     */
    public static List<QueueGroup> createQueueGroups(Queue queue, List<Group> groups) {
        return groups.stream()
                .map(group -> createQueueGroup(queue, group))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    public static List<QueueGroup> createQueueGroups(Queue queue, Group... groups) {
        return Stream.of(groups)
                .map(group -> createQueueGroup(queue, group))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * Only the two IDs are set; every other field keeps its default.
     */
    public static QueueGroup createQueueGroup(ID queueId, ID groupId) {
        QueueGroup queueGroup = new QueueGroup();
        queueGroup.setQueueID(queueId);
        queueGroup.setGroupID(groupId);
        return queueGroup;
    }

    public static QueueGroup createQueueGroup(Queue queue, Group group) {
        QueueGroup queueGroup = new QueueGroup();
        queueGroup.setQueueID(queue.getID());
        queueGroup.setGroupID(group.getID());
        return queueGroup;
    }
}
