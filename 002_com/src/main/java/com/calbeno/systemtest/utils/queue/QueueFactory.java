/*
 * Builds an unsaved Queue with only its name, description, media and organization set, ready to
 * hand to the persistence code.
 */
package com.calbeno.systemtest.utils.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;

/**
 * Responsible for creating queue objects used by the tests.
 */
public class QueueFactory {
    public static Queue createMinimalQueue(String queueName, ID mediaID, ID orgId) {
        Queue queue = new Queue();
        queue.setName(queueName);
        // The description is the name plus " Description", so "Q1" gives "Q1 Description"; a null
        // name throws here.
        queue.setDescription(queueName.concat(" Description"));
        queue.setMediaID(mediaID);
        queue.setMediaStrID(Media.convertMediaIdToString(mediaID));
        queue.setOrganizationID(orgId);
        return queue;
    }
}
