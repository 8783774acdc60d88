package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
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

/**
 *	Server proxy for loading and saving ImmediateMedia service goals.
 */
public class ImmediateMediaServiceGoalsServerProxy
    extends ServiceGoalsServerProxy
{
    // -------------------------------------------------------------------------
    //   Constructors
    // -------------------------------------------------------------------------
    /**
     *  Constructor
     *  
     *  @param  formMgr     Form manager
     */
    public ImmediateMediaServiceGoalsServerProxy(FormManager formMgr, String URLProtocolHandler)
    {
        super(formMgr, URLProtocolHandler);
    }

    
    /**
     *  Gets ImmediateMedia service goal information for a single queue from the server.
     *  
     *  @param  mediaTypeID ID of media type this request is for
     *  @param  spID        ID of service provider who owns the master queue for this request
     *  @param  masterQueueID ID of master queue
     *  @param  queueID     ID of queue whose service goals will be returned
     *  
     *  @return Service Goals response
     */
    public Response<SingleServiceGoalsQueueDTO> getSingleQueueResponseFromServer(
        ID mediaTypeID, 
        ID spID,
        ID masterQueueID,
        ID queueID)
    {
        // Create the request and retrieve the response
        HashMap<String, Object> request = this.createPartialRequestForSingleQueue(mediaTypeID,
            spID, masterQueueID, queueID);
        Response<SingleServiceGoalsQueueDTO> response = null;
        
        try
        {
            // The cast is unchecked; the server reply stored under the return key must be a
            // response of this type or a ClassCastException occurs here.
            response = (Response<SingleServiceGoalsQueueDTO>)sendSyncObjRequest(
                "PROC_GET_SINGLE_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL",
                request,
                "RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL",
                true);
        }
        catch (ConnectException ce)
        {
            m_formManager.handleConnectionException(ce);
        }

        return response;
    }
    

    /**
     *  Gets combined ImmediateMedia service goal information from the server.
     *  
     *  @param  mediaTypeID The media type ID
     *  @param  spID        The ServiceProvider ID
     *  @param  masterQueueID the master queue ID
     *  
     *  @return Service Goals response
     */
    public  Response<CombinedServiceGoalsQueueDTO> getCombinedQueueResponse(
        ID mediaTypeID, 
        ID spID,
        ID masterQueueID)
    {
        HashMap<String, Object> request = this.createPartialRequestForCombined(mediaTypeID, spID, masterQueueID);
        Response<CombinedServiceGoalsQueueDTO> response = null;
        
        try
        {
            // All three fetches read the same return key; only the procedure name selects the
            // single, combined or multi-queue shape.
            response = (Response<CombinedServiceGoalsQueueDTO>)sendSyncObjRequest(
                "PROC_GET_COMBINED_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL",
                request,
                "RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL",
                true);
        }
        catch (ConnectException ce)
        {
            m_formManager.handleConnectionException(ce);
        }

        return response;
    }
    
    
    /**
     *  Gets ImmediateMedia service goal information from the server for the multiselection of queues in the list of queueIDs.
     *  
     *  @param  mediaTypeID The media type ID
     *  @param  spID        The ServiceProvider ID
     *  @param  masterQueueID the master queue ID
     *  @param  queueIDs    The selected queue IDs.
     *  
     *  @return Service Goals response
     */
    public  Response<MultiServiceGoalsQueueDTO> getMultiQueueResponse(
        ID mediaTypeID,
        ID spID,
        ID masterQueueID,
        List<ID> queueIDs)
    {
        HashMap<String,Object> request = createPartialRequestForMultiSelect(mediaTypeID, spID, masterQueueID, queueIDs);
    
        Response<MultiServiceGoalsQueueDTO> response = null;
        
        try
        {
            response = (Response<MultiServiceGoalsQueueDTO>)sendSyncObjRequest(
                "PROC_GET_MULTI_QUEUE_IMMEDIATE_MEDIA_SERVICEGOALS_MODEL",
                request,
                "RETVAL_IMMEDIATE_MEDIA_SERVICE_GOALS_MODEL",
                true);
        }
        catch (ConnectException ce)
        {
            m_formManager.handleConnectionException(ce);
        }
        
        return response;
    }


    /**
     *  Saves service goal time series data for a service provider queue.
     *  
     *  @param  spQueue         Service provider queue
     *  @param  serviceLevel    service level information for this queue
     *  @param  timeContext     time context for this queue
     *  @param  timeUnit        time unit in use for this queue
     *  @throws com.obritix.ejb.bbm.base.BbmTimeSeriesException if an exception occurs
     */
    @Override
    public void save(
        SPQueue spQueue,
        TraceCube serviceLevel,
        TimeContext timeContext,
        TimeUnit timeUnit)
    throws BbmTimeSeriesException
    {
        // Create the request and add the parameters and their values
        HashMap<String, Object> request = new HashMap<String, Object>(16);
        request.put("PARAM_SP_QUEUE", spQueue);
        
        List<ServiceLevelPercentTimeSeriesDataItem> outboundPCATimeSeries =
            new ArrayList<ServiceLevelPercentTimeSeriesDataItem>();
        List<ASATimeSeriesDataItem> outboundASATimeSeries = new ArrayList<ASATimeSeriesDataItem>();

        // PCA and ASA series are both built over one-hour intervals of the same time context, so
        // the two outbound lists line up item by item in time.
        ITimeSeries servicePCATimeSeries = getServiceLevelTimeSeries(serviceLevel, timeContext);

        // Load PCA values
        for (TimeSeriesDataItem dataItem : servicePCATimeSeries.getAllItems())
        {
            // A missing PCA value is sent as 0.0 rather than skipped, so the outbound list has one
            // item per item in the client series and no gaps in time.
            double pcaValue = dataItem.getValue() == null ? 0.0 : dataItem.getValue().doubleValue();
            ServiceLevelPercentTimeSeriesDataItem serviceLevelPercentTimeSeriesDataItem =
                     new ServiceLevelPercentTimeSeriesDataItem(dataItem.getTime(),
                    pcaValue);
            outboundPCATimeSeries.add(serviceLevelPercentTimeSeriesDataItem);
        }

        // Load ASA values, converted to seconds
        ITimeSeries asaTimeSeries = getASATimeSeries(serviceLevel, timeContext);
        for (TimeSeriesDataItem dataItem : asaTimeSeries.getAllItems())
        {
            // A missing ASA value is sent as 0.0; any other value keeps its fractional part when it
            // is converted from the current time unit to seconds.
            double asaValue = dataItem.getValue() == null ? 0.0 : timeUnit.convertValueToSeconds(
                dataItem.getValue().doubleValue());
            ASATimeSeriesDataItem asaTimeSeriesDataItem = new ASATimeSeriesDataItem(
                dataItem.getTime(), asaValue);
            outboundASATimeSeries.add(asaTimeSeriesDataItem);
        }

        request.put("PARAM_SERVICE_LEVEL_TIME_SERIES", outboundPCATimeSeries);
        request.put("PARAM_ASA_TIME_SERIES", outboundASATimeSeries);

        try
        {
            // No return key is given because a save has no result to read back; failures other
            // than a lost connection surface only through the declared exception.
            sendSyncObjRequest(
                "PROC_SAVE_SERVICE_GOALS_IMMEDIATE_MEDIA_SPQUEUE",
                request,
                null,
                true);
        }
        catch (ConnectException ce)
        {
            m_formManager.handleConnectionException(ce);
        }
    }
    

    /**
     *  Converts a trace cube time series of AvgSpeedToAnswer into the a client-side view of it.
     * 
     *  @param  asaTrace The ASA trace
     *  @param  tc      The time context that this trace will display
     *  @return The ASA time series
     */
    private ITimeSeries getASATimeSeries(
        TraceCube asaTrace,
        TimeContext tc)
    {
        // The ASA view averages values per one-hour interval rather than summing them, because a
        // speed of answer cannot be added across intervals.
        ITimeSeries retVal = new TraceCubeTimeSeries(
            new TraceDataTypeIdentifier(TraceType.AVERAGE_SPEED_OF_ANSWER, SourceType.REQUIRED),
            asaTrace,   
            (short)21, 
            new TimeIntervalFactory(tc).getOneHour(),
            ValueAverage.getInstance());
        
        return retVal;
    }


    /**
     *  Converts a trace cube time series of ServiceLevelPercents into the a client-side view of it.
     *  @param  serviceLevelTrace The Service Level trace
     *  @param  tc      The time context that this trace will display
     *  @return The Service Level time series
     */
    private ITimeSeries getServiceLevelTimeSeries(
        TraceCube serviceLevelTrace,
        TimeContext tc)
    {
        // Percent answered is likewise averaged per hour; summing percentages across intervals
        // would produce values above 100.
        ITimeSeries retVal = new TraceCubeTimeSeries(
            new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED, SourceType.REQUIRED),
            serviceLevelTrace,  
            (short)19, 
            new TimeIntervalFactory(tc).getOneHour(),
            ValueAverage.getInstance());
        
        return retVal;
    }


}	// class ImmediateMediaServiceGoalsServerProxy
