/*
 * Builds an unsaved SPQueue that links one queue and its media to one scheduling period, leaving
 * its ID and skills unset.
 */
package com.calbeno.systemtest.utils.spqueue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

public class SPQueueFactory {
    public static SPQueue createMinimalSPQueue(ID mediaId, ID queueId, ID spId) {
        SPQueue spQueue = new SPQueue();
        spQueue.setMediaID(mediaId);
        spQueue.setQueueID(queueId);
        spQueue.setSpID(spId);
        return spQueue;
    }

}
