/*
 * Sends the allocation screen's requests to the server through the inherited synchronous object
 * request. Each call names a server procedure and, where a result is expected, the key the result
 * comes back under. The two getters fetch single-queue or combined-queue allocation data. The
 * three save methods either store edited child allocations or ask the server to save and apply
 * predicted allocations at a given granularity. Connection failures go to the form manager instead
 * of being thrown, so in that case the value-returning methods give their callers null.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.allocation.AllocationCombinedQueueDTO;
import com.calbeno.web.fs.optimization.allocation.AllocationSingleQueueDTO;
import com.calbeno.web.fs.swing.optimization.OptimizationServerProxy;

import java.net.ConnectException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ForecastAllocationServerProxy extends OptimizationServerProxy
{
    public ForecastAllocationServerProxy(FormManager mgr, String handler)
    {
        super(mgr, handler);
    }

    @SuppressWarnings("unchecked")
    public Response<AllocationSingleQueueDTO> getAllocationAppletData(ID mediaId, ID campaignId, ID spId, ID queueId)
    {
        // The inherited helper builds the partial request from the four ids.
        HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);

        Response<AllocationSingleQueueDTO> response = null;
        try
        {
            // The cast is unchecked: at run time only the outer Response type is checked, so a
            // wrong payload type shows up later, where the DTO is read.
            response = (Response<AllocationSingleQueueDTO>) sendSyncObjRequest("PROC_GET_ALLOCATION_SINGLE_QUEUE_APPLET_DATA",
            		request, "RETVAL_ALLOCATION_APPLET_DATA", true);
            // A null result means no data came back. The server's error messages are shown, and
            // null is still returned to the caller.
            if (response == null)
            {
                displayErrorMessagesFromServer();
            }
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    public Response<AllocationCombinedQueueDTO> getCombinedQueueResponse(ID mediaId, ID campaignId,ID spId)
    {
        // Same flow as getAllocationAppletData but without a queue id; the combined-queue data is
        // read under the same return key.
        HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId,spId);

        Response<AllocationCombinedQueueDTO> response = null;
        try
        {
            response = (Response<AllocationCombinedQueueDTO>) sendSyncObjRequest("PROC_GET_ALLOCATION_COMBINED_QUEUE_APPLET_DATA",
            		request, "RETVAL_ALLOCATION_APPLET_DATA", true);
            if (response == null)
            {
                displayErrorMessagesFromServer();
            }
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    public void save(Campaign campaign, SPQueue spQueue, SchedulingPeriod schedulingPeriod, Map<ID, double[]> childAllocations)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("CAMPAIGN", campaign);
        request.put("SP_QUEUE", spQueue);
        request.put("SP", schedulingPeriod);
        // Child allocations are keyed by child SP queue id, and each id maps to its double[] of
        // allocation values.
        request.put("PARAM_CHILD_ALLOCATIONS_BY_SPQUEUE_ID", childAllocations);
 
        try
        {
            // No return key is passed, so nothing is read back from the reply.
            sendSyncObjRequest("PROC_SAVE_ALLOCATIONS", request, null, true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
    }
   
    public void saveAndApplyPredictedAllocationsForCombinedQueueSkilled(Campaign campaign, SPQueue spQueue, SchedulingPeriod schedulingPeriod,
        Duration granularity)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("CAMPAIGN", campaign);
        request.put("SP_QUEUE", spQueue);
        request.put("SP", schedulingPeriod);
        request.put("PARAM_GRANULARITY", granularity);
 
        try
        {
            // The skilled variant returns nothing, while the unskilled variant below reports the
            // queues that failed.
            sendSyncObjRequest("PROC_SAVE_PREDICTED_ALLOCATIONS_SKILLED", request, null, true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
    }
    
    @SuppressWarnings("unchecked")
    public Collection<String> saveAndApplyPredictedAllocationsForCombinedQueueUnskilled(Campaign campaign, SPQueue spQueue, SchedulingPeriod schedulingPeriod,
        Duration granularity)
    {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("CAMPAIGN", campaign);
        request.put("SP_QUEUE", spQueue);
        request.put("SP", schedulingPeriod);
        request.put("PARAM_GRANULARITY", granularity);
 
        Collection<String> response = null;
        try
        {
            // Returns the names of the queues the server could not apply, or null if the
            // connection failed.
            response = (Collection<String>) sendSyncObjRequest("PROC_SAVE_PREDICTED_ALLOCATIONS_UNSKILLED", request, "RETVAL_FAILED_QUEUE_NAMES", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }
}
