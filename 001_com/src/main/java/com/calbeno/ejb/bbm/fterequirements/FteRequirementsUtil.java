/*
 * Splits a collection of SP queue IDs into batches of up to BATCH_SIZE and sends each batch as one
 * TimeSeriesMessage. Each message also carries the what-if flag and the part of the forecast map
 * that belongs to its batch. The shorter overload passes no forecasts, so its messages carry a
 * null forecast map. Batches are sent one after another in the input's iteration order. A
 * BbmUpdateException from any send stops the loop, so later batches are not sent while earlier
 * ones stay sent.
 */
package com.calbeno.ejb.bbm.fterequirements;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FteRequirementsUtil
{
    /**
     * Upper bound on distinct IDs per message; for example 120 distinct IDs go out as batches of
     * 50, 50 and 20.
     */
    private static int BATCH_SIZE = 50;
 
    // keep this class from being instantiated
    private FteRequirementsUtil()
    {
    }

    /**
     * Recalculate the FTE requirements for the given SP Queues using the related
     * TFN forecasts.
     */
    public static void recalculateFteRequirementsForSPQueues(Collection<ID> spQueueIDs, boolean isWhatIf) 
            throws BbmUpdateException
    {
        recalculateFteRequirementsForSPQueues(spQueueIDs, null, isWhatIf);
    }

    /**
     * Recalculate the FTE requirements for the given SP Queues using the
     * given TFN forecasts.
     */
    public static void recalculateFteRequirementsForSPQueues(Collection<ID> spQueueIDs, 
            Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID, boolean isWhatIf) 
            throws BbmUpdateException
    {
        // A null or empty collection sends no message at all.
        if (spQueueIDs != null && spQueueIDs.size() > 0)
        {
            // Batch the SPQueue IDs.
            HashSet<ID> spQueueIDBatch = new HashSet<ID>();
            for (ID spQueueID : spQueueIDs)
            {
                // The batch is a set, so a repeated ID within one batch counts once, while the
                // same ID falling into two batches is sent twice.
                spQueueIDBatch.add(spQueueID);
                // The check runs after every add, so a batch never grows past BATCH_SIZE.
                if (spQueueIDBatch.size() >= BATCH_SIZE)
                {
                    // Send out the batch
                    TimeSeriesMessage message =  new TimeSeriesMessage(spQueueIDBatch, getForecastsForBatch(spQueueIDBatch, forecastsBySPQueueID), isWhatIf);
                    message.sendMessage();
                    // The same set is reused for the next batch, so it is cleared only after
                    // sendMessage has returned.
                    spQueueIDBatch.clear();
                }
            }
            // Sends the remainder that did not fill a whole batch, such as the last 20 of 120 IDs.
            if (spQueueIDBatch.size() > 0)
            {
                // Send out the last batch
                TimeSeriesMessage message =  new TimeSeriesMessage(spQueueIDBatch, getForecastsForBatch(spQueueIDBatch, forecastsBySPQueueID), isWhatIf);
                message.sendMessage();
            }
        }
    }

    /**
     * Returns null when no forecast map was given, keeping the null that the shorter overload
     * passes. Otherwise it builds a new map that has only the batch's IDs that have a non-null
     * forecast, so IDs without a forecast are simply absent.
     */
    private static Map<ID, TraceCube> getForecastsForBatch(Collection<ID> spQueueIDBatch, 
            Map<? extends ID, ? extends TraceCube> forecastsBySPQueueID)
    {
        if (forecastsBySPQueueID == null) return null;

        Map<ID, TraceCube> forecastsBySPQueueIDBatch = new HashMap<ID, TraceCube>();
        for (ID spQueueID : spQueueIDBatch)
        {
            TraceCube forecast = forecastsBySPQueueID.get(spQueueID);
            if (forecast != null) 
                forecastsBySPQueueIDBatch.put(spQueueID, forecast);
        }
        return forecastsBySPQueueIDBatch;
    }
}
