package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.fterequirements.CombinedFteRequirementsQueueDTO;
import com.calbeno.web.fs.optimization.fterequirements.MultiFteRequirementsQueueDTO;
import com.calbeno.web.fs.optimization.fterequirements.SingleFteRequirementsQueueDTO;
import com.calbeno.web.fs.swing.optimization.OptimizationServerProxy;

import java.net.ConnectException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Server proxy for fte requirements model related procedures.
 */
public class FteRequirementsServerProxy extends OptimizationServerProxy
{
    /**
     * Standard constructor. Passes along parameters to the super.
     * @param mgr The form manager.
     * @param handler The request handler.
     */
    public FteRequirementsServerProxy(FormManager mgr, String handler)
    {
        // The handler string comes from the applet's request handler and selects where synchronous
        // requests are sent.
        super(mgr, handler);
    }

    /**
     * This method is used to load a single queue fte requirements model from the server. The method assembles
     * the request and delegates the sending of it to the super class.
     *
     * @param mediaId the media ID
     * @param campaignId the campaign ID
     * @param spId the scheduling period ID
     * @param queueId the queue to be loaded
     *
     * @return the response
     */
    public Response<SingleFteRequirementsQueueDTO> getSingleQueueResponseFromServer(ID mediaId, ID campaignId, ID spId, ID queueId)
    {
        // The response stays null when the connection fails; callers must allow for null before
        // they use it.
        Response<SingleFteRequirementsQueueDTO> response = null;
        HashMap<String,Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);

        try
        {
            // The final true argument is passed to sendSyncObjRequest unchanged, as it is in every
            // other request in this class.
            response = (Response<SingleFteRequirementsQueueDTO>)sendSyncObjRequest(
                "PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_MODEL", request,
                "RETVAL_FTEREQUIREMENTS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }

        return response;
    }

    /**
     * This method will get the fte requirements trace cube for the given queue between the given dates.
     *
     * @param queue The queue.
     * @param campaign The campaign.
     * @param start The start date.
     * @param end The end date.
     *
     * @return The fte requirements trace cube.
     */
    public RequireTraceCube getFteRequirements(Queue queue, Campaign campaign, Date start, Date end)
    {
        RequireTraceCube fteRequirements;
        // The request keys must match the parameter names the server procedure reads.
        HashMap<String,Object> request = new HashMap<String, Object>(16);

        request.put("PARAM_QUEUE_ID", queue.getID());
        request.put("PARAM_CAMPAIGN_ID", campaign.getID());
        request.put("PARAM_MEDIA_ID", queue.getMediaID());
        request.put("PARAM_START_DATE", start);
        request.put("PARAM_END_DATE", end);

        try
        {
            // The date range is passed through unchanged, so start and end should cover the period
            // the caller needs.
            fteRequirements = (RequireTraceCube) sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_FTEREQUIREMENTS_TRACECUBE",
                                                                    request, "RETVAL_FTEREQUIREMENTS_TRACECUBE", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
            // On a connection failure this returns null after the form manager has handled the
            // exception.
            return null;
        }

        return fteRequirements;
    }

    /**
     * Gets the combined queue response from the server.
     *
     * @param mediaId the media ID
     * @param campaignId the campaign ID
     * @param spId the scheduling period ID
     *
     * @return the response
     */
    public Response<CombinedFteRequirementsQueueDTO> getCombinedQueueResponse(ID mediaId, ID campaignId, ID spId)
    {
        Response<CombinedFteRequirementsQueueDTO> response = null;
        // Unlike the single queue request, no queue ID is sent; the server works out the combined
        // set from media, campaign and period.
        HashMap<String,Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);

        try
        {
            // This uses the same return key as the single and multi queue models, so the cast
            // relies on which procedure was called.
            response = (Response<CombinedFteRequirementsQueueDTO>) sendSyncObjRequest(
                "PROC_GET_COMBINED_QUEUE_FTEREQUIREMENTS_MODEL", request,
                "RETVAL_FTEREQUIREMENTS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }

        return response;
    }

    /**
     * Gets the multi queue response from the server.
     *
     * @param mediaId the media ID
     * @param campaignId the campaign ID
     * @param spId the scheduling period ID
     * @param queueIds the queue IDs
     *
     * @return the response
     */
    public Response<MultiFteRequirementsQueueDTO> getMultiQueueResponse(ID mediaId, ID campaignId, ID spId, List<ID> queueIds)
    {
        Response<MultiFteRequirementsQueueDTO> response = null;
        // The queue IDs in the request decide the constituent queues of the multi queue model.
        HashMap<String,Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);

        try
        {
            response = (Response<MultiFteRequirementsQueueDTO>)sendSyncObjRequest(
                "PROC_GET_MULTI_QUEUE_FTEREQUIREMENTS_MODEL", request,
                "RETVAL_FTEREQUIREMENTS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }

        return response;
    }

    /**
     * This method will save the fte requirements for a single sp-queue. Errors returned by the server
     * are posted to the page.
     *
     * @param spQueue The SP queue.
     * @param sp The scheduling period.
     * @param fteRequirements The fte requirements at the sp-queue level.
     *
     * @throws BbmTimeSeriesException The bbm time series exception.
     */
    public void save(SPQueue spQueue, SchedulingPeriod sp, RequireTraceCube fteRequirements) throws BbmTimeSeriesException
    {
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        request.put("PARAM_SP_QUEUE", spQueue);
        request.put("PARAM_SP", sp);
        request.put("PARAM_FTEREQUIREMENTS_TRACECUBE", fteRequirements);

        try
        {
            // A null return key means no value is expected back; success or failure is read
            // afterwards through getErrorFromResponse.
            sendSyncObjRequest("PROC_SAVE_FTEREQUIREMENTS_SPQUEUE", request, null, true);

            // A server error is posted to the page and not thrown, so callers can't tell from this
            // call whether the save succeeded.
            if (getErrorFromResponse() != null)
            {
                m_formManager.postErrorToPage(getErrorFromResponse());
            }
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
    }

    /**
     * This method will restore the original version of the fte requirements data for an sp-queue.
     *
     * @param spQueue The sp-queue.
     * @param sp The scheduling period.
     *
     * @return The fte requirements trace cube.
     */
    public RequireTraceCube restoreFteRequirementsForSPQueue(SPQueue spQueue, SchedulingPeriod sp)
    {
        // The original values come back from the server; the local cube is not changed here.
        HashMap<String,Object> request = new HashMap<String, Object>(16);

        request.put("PARAM_SP_QUEUE", spQueue);
        request.put("PARAM_SP", sp);

        try
        {
            return (RequireTraceCube) sendSyncObjRequest("PROC_RESTORE_FTEREQUIREMENTS_SPQUEUE", request, "RETVAL_FTEREQUIREMENTS_TRACECUBE", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
            // A null return after a connection failure means nothing was restored.
            return null;
        }
    }
}
