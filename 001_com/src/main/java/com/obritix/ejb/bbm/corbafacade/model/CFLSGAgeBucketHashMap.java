/*
 * Turns a map from queue keys to age-bucket collections into an array of transfer objects, one per
 * map entry, each holding the queue's ID and its converted buckets. Each key is matched by DEID
 * against the spQueues collection to find its queue, and each bucket collection is handed to
 * CFLsgAgeBucket, which converts it element by element.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.lsg.model.LSGAgeBucket;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CFLSGAgeBucketHashMap implements Serializable 
{
    private static final long serialVersionUID = -6911246295441378790L;    // Version ID
    public ID id;
    public CFLsgAgeBucket[] cfLsgAgeBucket;
    
    
    // --------------------------------------------------------------------
    // CFLSGAgeBucketHashMap.convertToCFAgeBucketHashMap(...)
    //
    // Converts the input object to CFLSGAgeBucketHashMaps.
    // Returns:
    // The CFLSGAgeBucketHashMap[]
    // Parameters:
    // HashMap<ID, Collection<LSGAgeBucket>> spQueueIdToAgeBuckets - The input object
    // Collection<SPQueue> spQueues - The queues used to map the keys to queue IDs
    // --------------------------------------------------------------------
    public static CFLSGAgeBucketHashMap[] convertToCFAgeBucketHashMap(HashMap<ID, Collection<LSGAgeBucket>> spQueueIdToAgeBuckets, Collection<SPQueue> spQueues)
    {
        // The array length equals the number of map entries, and entries fill it in the map's
        // iteration order, which HashMap does not specify.
        CFLSGAgeBucketHashMap[] cflsgAgeBucketHashMaps = new CFLSGAgeBucketHashMap[spQueueIdToAgeBuckets.size()];
        int index = 0;
        
        // Indexes the queues by DEID; if two queues share a DEID, the one met later in iteration
        // replaces the earlier one.
        Map<ID, SPQueue> spQueueToSpQueueId = new HashMap<>();
        for(SPQueue spQueue : spQueues)
        {
            spQueueToSpQueueId.put(spQueue.getDEID(), spQueue);
        }
        
        for(Map.Entry<ID, Collection<LSGAgeBucket>> entry : spQueueIdToAgeBuckets.entrySet())
        {
            CFLSGAgeBucketHashMap cflsgAgeBucketHashMap = new CFLSGAgeBucketHashMap();
            // The looked-up queue is dereferenced without a check, so every map key must equal the
            // DEID of some queue in spQueues.
            cflsgAgeBucketHashMap.id = spQueueToSpQueueId.get(entry.getKey()).getQueueID();
            cflsgAgeBucketHashMap.cfLsgAgeBucket = CFLsgAgeBucket.convertToCFLSGAgeBucket(entry.getValue());
            cflsgAgeBucketHashMaps[index] = cflsgAgeBucketHashMap;
            index++;
        }
        return cflsgAgeBucketHashMaps;
    }    
}
