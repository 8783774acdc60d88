/*
 * Serves the allocation applet's requests: processAppletRequest picks a branch by applet action.
 * One branch builds a Response wrapping an AllocationSingleQueueDTO for one queue over its
 * scheduling period. The other saves child allocations for a distributed SP queue and then spreads
 * the parent forecast among the children, and any other action goes to the base handler. Managers
 * come from WfmManagerFactory, and the time-series and forecast managers are chosen by the
 * context's what-if flag, so reads and saves follow that mode. Errors are written into the
 * response rather than thrown back to the applet.
 */
package com.calbeno.web.fs.optimization.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.OpenHoursMissingException;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.optimization.OptimizationAppletRequestHandler;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.SingleQueuePartialResponse;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AllocationAppletRH
        extends OptimizationAppletRequestHandler
{

    @Override
    protected void processAppletRequest(RequestContext context, Map request, Map response)
    {
        try {
            if (isAppletAction(request, AllocationAppletKeys.PROC_GET_ALLOCATION_SINGLE_QUEUE_APPLET_DATA)) {
                getAllocationSingleQueueAppletData(context, request, response);
            } else if (isAppletAction(request, AllocationAppletKeys.PROC_SAVE_ALLOCATIONS)) {
                saveForecastAllocationsForSpQueue(context, request, response);
            } else {
                // Actions not matched above are passed to the base handler unchanged.
                super.processAppletRequest(context, request, response);
            }
        } catch (Exception e) {
            // Reached by any exception that escapes a branch or the base handler, including
            // unchecked ones from the save branch; the single-queue branch catches its own
            // exceptions, so they never get here.
            handleError(context, e, "APPLET_PROCESS_REQUEST_ERROR", "APPLET_PROCESS_REQUEST_ERROR",
                    "com.obritix.web.core.l10n.CoreWebBundle");
        }
    }

    /*
     * prepare all allocation applet data for a non-distributed queue
     */
    private void getAllocationSingleQueueAppletData(RequestContext context, Map request, Map response)
    {
        // On success the Response is stored under RETVAL_ALLOCATION_APPLET_DATA; on any failure
        // nothing is stored and an error is written instead, so the applet receives one or the
        // other.
        try {
            Response<AllocationSingleQueueDTO> fullResponse = getFullResponseForSingleQueue(context, request, response);
            response.put(AllocationAppletKeys.RETVAL_ALLOCATION_APPLET_DATA, fullResponse);
        } catch (OpenHoursMissingException hooex) {
            // Missing open hours get their own user message (severity 3, FS web bundle) instead of
            // the generic error report.
            notifyError(context, response, new Message(3, "SP_MISSING_OPEN_HOURS_MESSAGE",
                    "com.obritix.web.fs.l10n.FsWebBundle"), hooex);
        } catch (Exception e) {
            notifyError(context, response, e);
        }
    }

    /**
     * Reads CAMPAIGN, SP_QUEUE and SP from the request by literal keys, and the edited allocations
     * as a map from child SP queue ID to values.
     */
    @SuppressWarnings("unchecked")
    private void saveForecastAllocationsForSpQueue(RequestContext in_context, Map<?, ?> in_request, Map<?, ?> i_response)
    {
        Campaign campaign = (Campaign) in_request.get("CAMPAIGN");

        SPQueue spQueue = (SPQueue) in_request.get("SP_QUEUE");
        SchedulingPeriod schedulingPeriod = (SchedulingPeriod) in_request.get("SP");

        Map<ID, double[]> childAllocations = (Map) in_request
                .get(AllocationAppletKeys.PARAM_CHILD_ALLOCATIONS_BY_SPQUEUEID);

        try {
            ForecastTimeSeriesManager forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(in_context
                    .isInWhatIfMode());
            // Child allocations are stored first, and the same map is then used to split the
            // parent forecast, so both steps work from identical values; if the first call throws,
            // the second is not attempted.
            forecastTimeSeriesManager.saveChildForecastAllocationsForDistributedSpQueue(spQueue.getID(), childAllocations);
            forecastTimeSeriesManager.allocateParentForecastAmongChildren(spQueue, schedulingPeriod, campaign, childAllocations);
        } catch (RemoteException re) {
            // Only these three checked exceptions are reported here; unchecked ones, for example
            // from a missing SP_QUEUE entry at spQueue.getID(), propagate to processAppletRequest.
            notifyError(in_context, i_response, re);
        } catch (BbmEJBCreateException bece) {
            notifyError(in_context, i_response, bece);
        } catch (BbmFinderException bfe) {
            notifyError(in_context, i_response, bfe);
        }

    }

    /**
     * Builds the single-queue Response in five steps; every time-series and HOO lookup uses the
     * start and end of the scheduling period from the partial response.
     */
    @SuppressWarnings("unchecked")
    private Response<AllocationSingleQueueDTO> getFullResponseForSingleQueue(RequestContext context, Map<?, ?> request,
            Map<?, ?> response) throws RemoteException, CoreFinderException, CoreEJBCreateException, BbmException,
            BbmFinderException
    {
        // 1) Get some initial objects
        ID queueId = (ID) request.get("PARAM_QUEUE_ID");
        // createSingleQueuePartialResponse comes from the base handler; its scheduling period
        // supplies the date range, and its SP queue ID keys the allocation and staffing lookups
        // below.
        SingleQueuePartialResponse partialResponse = createSingleQueuePartialResponse(context, request);
        Date spStart = partialResponse.getSp().getStartTime();
        Date spEnd = partialResponse.getSp().getEndTime();
        TimeSeriesManager timeSeriesManager = WfmManagerFactory.getTimeSeriesManager(context.isInWhatIfMode());

        // 2) Forecast: get it raw and combined with HOO
        Collection<TraceCube> forecast = timeSeriesManager.getRawMultipleQueuesTimeSeries(new ForecastTraceCube(
                new short[] { 0 }), partialResponse.getCampaign().getID(),
                Collections.singleton(queueId), spStart, spEnd);

        // Only queueId was requested, so the first cube is taken; with no stored forecast a zero
        // cube is used instead, and that branch skips setOffHours.
        ForecastTraceCube forecastCube;
        if (forecast.isEmpty()) {
            forecastCube = createZeroForecast(queueId, spStart, spEnd);
        } else {
            forecastCube = (ForecastTraceCube) forecast.iterator().next();

            Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignments(context, partialResponse.getCampaign()
                    .getID(), spStart, spEnd);

            // Marks hours outside the parent campaign's hours of operation, in that campaign's
            // time zone, on the fetched cube before it goes into the DTO.
            TraceOperator.setOffHours(forecastCube, partialResponse.getCampaign().getTimeZone(), hoo);
        }

        // 3) Allocations
        Map<ID, double[]> childAllocations = getChildAllocations(context, request, partialResponse.getSPQueue().getID());

        // 4) Staffing
        Map<ID, double[]> childStaffing = getChildStaffing(context, partialResponse.getSPQueue().getID());

        // 5) get HOOs and Campaigns
        Map<ID, Collection<CampaignHOO>> childSpQueueHOOs = new HashMap<ID, Collection<CampaignHOO>>();

        // These three maps share keys: each child SP queue ID gets its child campaign's HOO, that
        // campaign, and its queue's name.
        Map<ID, Campaign> childCampaigns = new HashMap<ID, Campaign>();

        Map<ID, String> childNames = new HashMap<ID, String>();

        CampaignManager campaignManager = WfmManagerFactory.getCampaignManager();
        WorkloadManager workloadManager = WfmManagerFactory.getWorkloadManager();
        // For example, two child SPs with two and one SP queues give three entries in each map;
        // the first two entries share one HOO collection and one Campaign object, fetched once for
        // their child SP.
        Collection<ID> childSpIds = campaignManager.getSubSPIDsFromParentSPID(partialResponse.getSp().getID());
        for (ID spId : childSpIds) {
            SchedulingPeriod childSp = campaignManager.getSchedulingPeriodByID(spId);
            ID campaignId = childSp.getCampaignID();
            Campaign childCampaign = campaignManager.getCampaignByID(campaignId);

            // HOO is read for the child campaign, but over the parent SP's start and end rather
            // than the child SP's own dates.
            Collection<CampaignHOO> hoo = CampaignModelHandler.getCampaignHOOAssignments(context, campaignId, spStart, spEnd);

            Collection<SPQueue> spQueues = campaignManager.getSPQueuesBySPID(spId);
            for (SPQueue childSpQueue : spQueues) {
                // If an SP queue ID appears under more than one child SP, the later one overwrites
                // the earlier entry in all three maps.
                childSpQueueHOOs.put(childSpQueue.getID(), hoo);
                childCampaigns.put(childSpQueue.getID(), childCampaign);

                // One workload lookup per child SP queue, used only for its name.
                Queue queue = workloadManager.getQueueByID(childSpQueue.getQueueID());
                childNames.put(childSpQueue.getID(), queue.getName());
            }
        }

        AllocationSingleQueueDTO dto = new AllocationSingleQueueDTO(partialResponse.getQueue(), partialResponse.getSPQueue(),
                forecastCube, childAllocations, childStaffing, childSpQueueHOOs, childCampaigns, childNames);

        // The Response carries the partial response's hours of operation, not the HOO fetched in
        // step 2.
        Response<AllocationSingleQueueDTO> fullResponse = new Response<AllocationSingleQueueDTO>(partialResponse.getMedia(),
                partialResponse.getCampaign(), partialResponse.getSp(), dto, partialResponse.getHoursOfOperation());

        return fullResponse;
    }

    /**
     * @param in_context
     * @param in_request
     * @param in_spQueueID
     *            the spQueue to get the allocations for
     * @return the child allocations by SP queue ID
     * @throws RemoteException
     * @throws BbmException
     * @throws CoreEJBCreateException
     */
    @SuppressWarnings("unchecked")
    protected Map<ID, double[]> getChildAllocations(RequestContext in_context, Map in_request, ID in_spQueueID)
            throws RemoteException, CoreEJBCreateException, BbmException
    {
        // The what-if flag picks the manager in the same way as the save branch, so allocations
        // read in a mode come from the manager that branch writes to in that mode.
        ForecastTimeSeriesManager forecastTimeSeriesManager = WfmManagerFactory.getForecastTimeSeriesManager(in_context
                .isInWhatIfMode());
        return forecastTimeSeriesManager.getChildForecastAllocationsForDistributedSpQueue(in_spQueueID);
    }

    /**
     * @param context
     * @param sPQueueId
     * @return the child staffing by SP queue ID; always empty here
     * @throws BbmException
     * @throws CoreEJBCreateException
     * @throws RemoteException
     */
    protected Map<ID, double[]> getChildStaffing(RequestContext context, ID sPQueueId) throws RemoteException,
            CoreEJBCreateException, BbmException
    {
        // Collections.emptyMap is immutable, so code receiving the staffing map must not add to
        // it; a subclass can override this protected method to supply values.
        return Collections.<ID, double[]> emptyMap();
    }

    /**
     * Supplies a forecast cube for the queue and period when none is stored, so the DTO gets no
     * null forecast from this path.
     */
    private static ForecastTraceCube createZeroForecast(ID queueId, Date start, Date end) throws BbmTimeSeriesException
    {
        // Each type listed here is created on the cube and then filled with 0.0; a type missing
        // from this array is not initialised.
        short[] types = new short[] { 0, 1, 17 };
        ForecastTraceCube result = new ForecastTraceCube(queueId, start, end, types);

        for (short type : types) {
            result.initTraceValue(type, 0.0);
        }

        return result;
    }

}
