/*
 * Exposes the queue model's service-goals trace cube as two lazily built one-hour time series, one
 * for average speed of answer and one for percent of calls answered. It hands the series that
 * matches the current service-goals type to callers as a cached TimeSeriesModel. On first build,
 * each series marks off-hours in the cube and then clears the dirty flag if the cube was clean
 * beforehand, so this preparation alone never makes the goals look edited. Each model registers
 * the queue model as a listener, and clearCachedTimeSeries disposes models and series so the next
 * request rebuilds them. validate reads the aggregated service level over the series' full range.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.ValueOutOfBoundsException;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsQueueModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalsModel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * gets time series models and static elements from the correct model
 */
public class ImmediateMediaServiceGoalsModel extends ServiceGoalsModel<IServiceGoalsQueueModel>
{
  /**
   * Each cached series or model is null until first requested and is reset to null by
   * clearCachedTimeSeries.
   */
  private ITimeSeries m_asaTimeSeries;
  private ITimeSeries m_serviceLevelTimeSeries;
  private TimeSeriesModel m_serviceLevelTimeSeriesModel;
  private TimeSeriesModel m_asaTimeSeriesModel;
    
  /**
   * Passes everything to the base model; no series is built until a getter asks for it.
   */
  public ImmediateMediaServiceGoalsModel(Campaign campaign, SchedulingPeriod sp, Media media, IServiceGoalsQueueModel queueModel, Collection<CampaignHOO> hoo)
  {
    super(campaign, sp, media, queueModel, hoo);
  }   

  /**
   * @return Returns the aSATimeSeries.
   * @throws BbmTimeSeriesException 
   */
  public ITimeSeries getASATimeSeries() throws BbmTimeSeriesException 
  { 
    // A cached series is returned as is, so off-hours are applied to the cube only on the first
    // call after construction or a clear.
    if (m_asaTimeSeries != null) return m_asaTimeSeries;
      
    TraceCube asa = m_queueModel.getServiceGoals();
    // Records the dirty state before setOffHours, so the clear below undoes only dirtiness
    // introduced by marking off-hours and keeps real user edits flagged.
    boolean isCubeDirty = TraceUtil.isTraceCubeDirty(asa); 
    TraceOperator.setOffHours(asa,getCampaign().getTimeZone(),getOperatingHours());
    if(!isCubeDirty)
    {
      TraceUtil.clearDirtyTraceCube(asa);
    }      
      
    // The short argument is 21 here and 19 for the service level series, the same two codes given
    // to setOffHours there; ValueAverage is supplied as the aggregation for reads spanning more
    // than one hour.
    m_asaTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_SPEED_OF_ANSWER,SourceType.REQUIRED), asa,  
                                              (short)21, m_timeIntervalFactory.getOneHour(),ValueAverage.getInstance());
    // The permission is fixed when the series is built, so a later setReadOnly takes effect only
    // after the cache is cleared.
    m_asaTimeSeries.setReadWritePermissions(isReadOnly()?ReadWritePermissions.READ_ONLY:ReadWritePermissions.READ_WRITE);
    return m_asaTimeSeries;
  }    

  
  /**
   * sets the average speed of answer for the scheduling period in seconds.
   * @param value new value for the ASA for the scheduling period in seconds.
   * @throws ValueOutOfBoundsException if the value is not valid for ASA.
   * @throws BbmTimeSeriesException 
   */
  public void setASA(int value, TimeIntervalAtTime interval) throws ValueOutOfBoundsException, BbmTimeSeriesException
  {    
    
    // Accepts 0 through 999999; for example 999999 passes and 1000000 throws before the series is
    // touched.
    if (value < 0 || value >= 1000000)
    {
      throw new ValueOutOfBoundsException("Asa value is invalid.",0.0,1E06);
    }
    ITimeSeries series = getASATimeSeries();
    // Spreads the value over the interval through the series, building and preparing it first if
    // no series is cached yet.
    series.allocateValueAcrossRange(interval.getStartTime(), interval.getDuration(), Double.valueOf(value));
  }    
  
  /**
   * @return Returns the service level time series.
   * @throws BbmTimeSeriesException 
   */
  public ITimeSeries getServiceLevelTimeSeries() throws BbmTimeSeriesException
  {    
    if (m_serviceLevelTimeSeries != null) return m_serviceLevelTimeSeries;
    
    TraceCube serviceLevel = m_queueModel.getServiceGoals();
    boolean isCubeDirty = TraceUtil.isTraceCubeDirty(serviceLevel); 
    TraceOperator.setOffHours(new short[]{19,21},serviceLevel,getCampaign().getTimeZone(),getOperatingHours());      
    if(!isCubeDirty)
    {
      TraceUtil.clearDirtyTraceCube(serviceLevel);
    }      
    m_serviceLevelTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.PERCENT_CALLS_ANSWERED,SourceType.REQUIRED), 
                                             serviceLevel,  (short)19, m_timeIntervalFactory.getOneHour(),ValueAverage.getInstance());
    m_serviceLevelTimeSeries.setReadWritePermissions(isReadOnly()?ReadWritePermissions.READ_ONLY:ReadWritePermissions.READ_WRITE);
    return m_serviceLevelTimeSeries;
  }
  
  /**
   * sets the average speed of answer across the interval to its current aggregated value.
   * @param interval the interval to make constant.
   * @throws BbmTimeSeriesException 
   */
  public void makeASAConstant(TimeIntervalAtTime interval) throws BbmTimeSeriesException
  {    
    // Reads the rounded aggregate first and then writes that same number into the whole interval,
    // so every slot ends up with the value the interval showed as a whole.
    int asa = getASAValue(interval);
    ITimeSeries series = getASATimeSeries();
    series.setValueRange(interval.getStartTime(), interval.getDuration(), (double) asa);
  }    

  /**
   * Builds the ASA series if needed and returns its aggregate over the interval, rounded with
   * TraceUtil.roundDouble.
   */
  public int getASAValue(TimeIntervalAtTime interval)throws BbmTimeSeriesException
  {
    TimeSeriesDataItem item = null; 
    ITimeSeries asaSeries = getASATimeSeries();
    if (asaSeries != null)
    {   
      item  = asaSeries.getItem(interval.getStartTime(), interval.getDuration());
    }
    // With no item or a null value the result is 0, so makeASAConstant on an empty interval writes
    // 0 across it.
    int asa = 0;
    if (item != null)
    {
      asa = item.getValue() != null ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0;
    }    
    return asa;
  }

  /* (non-Javadoc)
   * @see com.calbeno.web.fs.swing.optimization.servicegoals.model.IServiceGoalsModel#getTimeSeriesModel(com.obritix.ejb.bbm.time.TimeIntervalAtTime)
   */
  @Override
  public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmTimeSeriesException
  {  
    // When the queue model reports no service-goals data, cached models and series are dropped so
    // they are rebuilt from the cube the queue model returns next.
    if ( !m_queueModel.hasServiceGoalsDataLoaded())
    {
      clearCachedTimeSeries();
    }

    // Only SERVICE_LEVEL and ASA have a model, and any other type returns null; each model is
    // built once and reused until a clear.
    ServiceGoalsType type = getServiceGoalsType(); 
    ITimeSeries timeSeries = null;
    if (type == ServiceGoalsType.SERVICE_LEVEL)
    {
      if (m_serviceLevelTimeSeriesModel == null)
      { 
        timeSeries = getServiceLevelTimeSeries();
        
        m_serviceLevelTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getOneHour(), new ITimeSeries[] { timeSeries });
        // The queue model is registered as a listener here, which is why a cached model must be
        // disposed through clearCachedTimeSeries before it is discarded.
        m_serviceLevelTimeSeriesModel.addTimeSeriesListener(m_queueModel);
      }
      return m_serviceLevelTimeSeriesModel;
    }
    else if (type == ServiceGoalsType.ASA) 
    {
      if (m_asaTimeSeriesModel == null)
      { 
        timeSeries = getASATimeSeries();
        
        m_asaTimeSeriesModel = new TimeSeriesModel(m_timeIntervalFactory.getOneHour(), new ITimeSeries[] { timeSeries });
        m_asaTimeSeriesModel.addTimeSeriesListener(m_queueModel);          
      }
      return m_asaTimeSeriesModel;
    }
    return null;
  } 
  
  /**
   * Override this method to clear any cached time series in any sub-classes. 
   * This is called before a queue model is loaded and it should be called
   * to dispose of any time series that listen to the queue for updates.
   */
  protected void clearCachedTimeSeries()
  {
    // Disposes the models before the series they wrap and nulls each field, so the getters and
    // getTimeSeriesModel rebuild on their next call.
    if(m_serviceLevelTimeSeriesModel != null)
    {
      m_serviceLevelTimeSeriesModel.dispose();
      m_serviceLevelTimeSeriesModel = null;
    }
    if(m_asaTimeSeriesModel != null)
    {
      m_asaTimeSeriesModel.dispose();
      m_asaTimeSeriesModel = null;
    }
    if(m_asaTimeSeries != null)
    {
      m_asaTimeSeries.dispose();
      m_asaTimeSeries = null;
    }
    if(m_serviceLevelTimeSeries != null)
    {
      m_serviceLevelTimeSeries.dispose();
      m_serviceLevelTimeSeries = null;
    }
  }  
  
  /**
   * Checks the service goals and returns the validation errors found.
   */
  public Set<ImmediateMediaServiceGoalsValidationError> validate()
  {
    try
    {
      // Insertion order is kept; an empty set means either no problem was found or the goals type
      // is not SERVICE_LEVEL, which is not checked.
      Set<ImmediateMediaServiceGoalsValidationError> retVal = new LinkedHashSet<ImmediateMediaServiceGoalsValidationError>();
      if (getServiceGoalsType() == ServiceGoalsType.SERVICE_LEVEL)
      {
        ITimeSeries its = getServiceLevelTimeSeries();
        // Asks for one item from the series start to its end at the series' own periodicity units,
        // which gives the aggregate over the whole range.
        TimeSeriesDataItem item  = its.getItem(its.getStartTime(),
                                               m_timeIntervalFactory.createTimeInterval(its.getPeriodicity().getUnits(), its.getStartTime(), its.getEndTime()));
        int slAggVal = (item != null && item.getValue() != null) ? TraceUtil.roundDouble(item.getValue().doubleValue()) : 0;
        // For example, a service level of 80 with a maximum abandons percentage of 20 sums to 100
        // and is flagged, while 80 with 19 gives 99 and passes.
        if(getMaximumAbandonsPercentage() + slAggVal > 99)
        {
          retVal.add(ImmediateMediaServiceGoalsValidationError.SERVICE_LEVEL_PLUS_ABANDONMENT_TOO_HIGH);
        }
      }
     return retVal; 
    }
    catch(BbmTimeSeriesException e)
    {
      // Rethrows the checked exception unchecked, so validate declares no exceptions.
      throw new RuntimeException(e);
    }
  }  
    
  /**
   * The validation errors reported by validate().
   */  
  public enum ImmediateMediaServiceGoalsValidationError
  {
    /**
     * The service level + the abandonment percentage is greater than 99%.
     */
    SERVICE_LEVEL_PLUS_ABANDONMENT_TOO_HIGH;
  }
    
}
