package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsSingleQueueModel;

/**
 *  ImmediateMedia implementation of ServiceGoalsSingleQueueModel. This contains the specific service goal data
 *  for the particular service goal type for the single queue represented here.
 */
public class ImmediateMediaServiceGoalsSingleQueueModel
    extends ServiceGoalsSingleQueueModel
{
    // -------------------------------------------------------------------------
    //  Constructors
    // -------------------------------------------------------------------------
    /**
     *  Constructor for a single queue response.
     *  
     *  @param  queue                   required queue information for this model
     *  @param  spQueue                 required service provider queue for this model
     *  @param  serviceLevelTrace       current service level data associated with this queue
     *  @param  forecast                forecast data associated with this queue
     *  @param  dataService             data service that will be used to fetch data
     *  @param  timeContext             time context for this queue
     *  @param  timeUnit                time unit in use for this queue
     */
    public ImmediateMediaServiceGoalsSingleQueueModel(
        Queue queue, 
        SPQueue spQueue,
        ClientServiceGoalTraceCube serviceLevelTrace,
        ForecastTraceCube forecast,
        ServiceGoalsDataService dataService,
        TimeContext timeContext,
        TimeUnit timeUnit)
    {
        super(queue,
              spQueue,
              serviceLevelTrace,
              forecast,
              dataService,
              timeContext,
              timeUnit);
    }

    
    /**
     *  Constructor for a null queue response.
     *  
     *  @param  queue                   required queue information for this model
     *  @param  spQueue                 required service provider queue for this model
     *  @param  dataService             data service that will be used to fetch data
     *  @param  timeContext             time context for this queue
     *  @param  timeUnit                time unit in use for this queue
     */
    public ImmediateMediaServiceGoalsSingleQueueModel(
        Queue queue, 
        SPQueue spQueue,
        ServiceGoalsDataService dataService,
        TimeContext timeContext,
        TimeUnit timeUnit)
    {
        // Without a service level trace or forecast the model starts with null data, so any code
        // that reads the forecast, such as the wait time weight, must not run on this instance
        // until data is supplied.
        super(queue, spQueue, null, null, dataService, timeContext, timeUnit);
    }
    

    /**
     *  Get the weight to use for the initial value of WaitTime averaging 
     *  i.e. weight PCA calculation by the incoming volume at the time.
     *  
     *  @return The weight to use for initial averaging.
     */
    @Override
    protected int getWeightForWaitTimeAveraging()
    {
        // The weight is the total forecast volume for the whole time context, summed over
        // fifteen-minute intervals, so a larger incoming volume gives this queue more influence
        // when wait times are averaged.
        TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(m_timeContext);
        
        // Summation is used here, unlike the hourly averaging on save, because volumes add across
        // intervals: four intervals of 10, 20, 30 and 40 give a weight of 100.
        ITimeSeries forecastTimeSeries = new TraceCubeTimeSeries(
            new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.FORECASTED),
            m_forecast,
            (short)0,
            timeIntervalFactory.getFifteenMinutes(),
            ValueSummation.getInstance());
        
        // The summed volume is rounded to the nearest whole number, since the weight is returned
        // as an int.
        return TraceUtil.roundDouble(forecastTimeSeries.getAggregateValueForSeries());
    }

    
}	// class ImmediateMediaServiceGoalsSingleQueueModel
