/*
 * Sends outbound-media service goals requests to the server as synchronous object requests. The
 * three fetch methods build a partial request through the base class, send it under a procedure
 * name, and read the result under one shared return key. save flattens a service goals cube into
 * max-dials data items and sends them with the SP queue. Each call hands a ConnectException to the
 * form manager instead of throwing it, so the fetch methods then return null and save returns
 * normally.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.optimization.Response;
import com.calbeno.web.fs.optimization.servicegoals.CombinedServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.MultiServiceGoalsQueueDTO;
import com.calbeno.web.fs.optimization.servicegoals.SingleServiceGoalsQueueDTO;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsServerProxy;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutboundMediaServiceGoalsServerProxy extends ServiceGoalsServerProxy
{
    public OutboundMediaServiceGoalsServerProxy(FormManager mgr, String handler)
    {
        super(mgr, handler);
    }

    public Response<SingleServiceGoalsQueueDTO> getSingleQueueResponseFromServer(ID mediaId, ID campaignId, ID spId, ID queueId)
    {
        HashMap<String, Object> request = createPartialRequestForSingleQueue(mediaId, campaignId, spId, queueId);

        Response<SingleServiceGoalsQueueDTO> response = null;
        try
        {
            // All three fetches read the reply under the same return key; only the procedure name
            // tells the server which shape of model to build.
            response = (Response<SingleServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_SINGLE_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    public Response<CombinedServiceGoalsQueueDTO> getCombinedQueueResponse(ID mediaId, ID campaignId, ID spId)
    {
        HashMap<String, Object> request = createPartialRequestForCombined(mediaId, campaignId, spId);

        Response<CombinedServiceGoalsQueueDTO> response = null;
        try
        {
            response = (Response<CombinedServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_COMBINED_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    public Response<MultiServiceGoalsQueueDTO> getMultiQueueResponse(ID mediaId, ID campaignId, ID spId, List<ID> queueIds)
    {
        HashMap<String, Object> request = createPartialRequestForMultiSelect(mediaId, campaignId, spId, queueIds);

        Response<MultiServiceGoalsQueueDTO> response = null;
        try
        {
            response = (Response<MultiServiceGoalsQueueDTO>) sendSyncObjRequest("PROC_GET_MULTI_QUEUE_OUTBOUND_MEDIA_SERVICEGOALS_MODEL", request, "RETVAL_OUTBOUND_MEDIA_SERVICE_GOALS_MODEL", true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
        return response;
    }

    @Override
    public void save(SPQueue spQueue, TraceCube serviceGoals, TimeContext timeContext, TimeUnit timeUnit) throws BbmTimeSeriesException
    {
        HashMap<String, Object> request = new HashMap<String, Object>(16);

        request.put("PARAM_SP_QUEUE", spQueue);

        List<MaxDialsTimeSeriesDataItem> seriesToSave = new ArrayList<MaxDialsTimeSeriesDataItem>();
        // The cube is read through a series over one-hour intervals of the given time context, so
        // the items to save come out at that granularity.
        List<TimeSeriesDataItem> serviceLevelItems = getMaxDialsTimeSeries(serviceGoals, timeContext).getAllItems();

        for (TimeSeriesDataItem dataItem : serviceLevelItems)
        {
            // Null values are saved as zero: an item with no value is sent as 0.0, and an item
            // holding 12.5 is sent as 12.5.
            double value = (dataItem.getValue() == null) ? 0 : dataItem.getValue().doubleValue();
            seriesToSave.add(new MaxDialsTimeSeriesDataItem(dataItem.getTime(), Double.valueOf(value)));
        }

        request.put("PARAM_MAX_DIALS_TIME_SERIES", seriesToSave);


        try
        {
            // Sent with a null return key, so no reply value is read; a failed connection is
            // reported to the form manager rather than thrown to the caller.
            sendSyncObjRequest("PROC_SAVE_SERVICE_GOALS_OUTBOUND_MEDIA_SPQUEUE", request, null, true);
        }
        catch (ConnectException ex)
        {
            m_formManager.handleConnectionException(ex);
        }
    }

    private ITimeSeries getMaxDialsTimeSeries(TraceCube dials, TimeContext timeContext)
    {
        // Uses trace index 31 with one-hour intervals and ValueAverage, the same index and
        // settings as the model's dials series.
        return new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.DIALS, SourceType.REQUIRED), dials, (short) 31, new TimeIntervalFactory(timeContext).getOneHour(), ValueAverage.getInstance());
    }
}
