/*
 * Builds unsaved Queue objects with name, description, media and organization, and optionally type
 * and parent. The longer overloads start from the shorter ones and each sets one more field.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;

public class QueuesFactory {

    public static Queue createQueue(String name, String description, ID mediaId, ID orgId) {
        Queue queue = new Queue();

        queue.setName(name);
        queue.setDescription(description);
        queue.setMediaID(mediaId);
        // The string media ID is derived from the same mediaId, so both media fields agree.
        queue.setMediaStrID(Media.convertMediaIdToString(mediaId));
        queue.setOrganizationID(orgId);

        return queue;
    }

    public static Queue createQueue(String name, ID mediaId, ID orgId) {
        // The default description is the name plus " Description", so "Sales" becomes "Sales
        // Description". A null name throws NullPointerException from concat.
        return createQueue(name, name.concat(" Description"), mediaId, orgId);
    }

    public static Queue createQueue(String name, ID mediaId, ID orgId, ID queueType) {
        Queue queue = createQueue(name, mediaId, orgId);
        queue.setQueueType(queueType.toInt());
        return queue;
    }

    public static Queue createQueue(String name, String description, ID mediaId, ID orgId, ID queueType) {
        Queue queue = createQueue(name, description, mediaId, orgId);
        queue.setQueueType(queueType.toInt());
        return queue;
    }

    /**
     * The argument order differs from the four-ID overload: here the type comes before the parent
     * and the organization. A null parent leaves parentID unset.
     */
    public static Queue createQueue(String name, ID mediaId, ID queueType, ID parentID, ID orgId) {
        Queue queue = createQueue(name, mediaId, orgId, queueType);
        if (parentID != null) {
            queue.setParentID(parentID);
        }
        return queue;
    }

}
