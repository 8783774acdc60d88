package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.IValueAggregationStrategy;
import com.calbeno.web.core.swing.model.ReadWritePermissions;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.SourceType;
import com.calbeno.web.fs.swing.optimization.TraceDataTypeIdentifier;
import com.calbeno.web.fs.swing.optimization.TraceType;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IForecastQueueModel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A base forecast model that contains much of the generic functionality for
 * forecast models based on volume and average handle time.  Includes various
 * forecasting capabilities involving historical data suitable for representing
 * in graphs.
 *
 * @param <TQueueModel> the queue model type
 */
public abstract class VolumeAndAHTForecastModel <TQueueModel extends IForecastQueueModel> extends ForecastModel<TQueueModel>
{
	
	protected List<ITimeSeries> m_volumeHistoryTimeSeries = new ArrayList<ITimeSeries>();
	protected List<ITimeSeries> m_ahtHistoryTimeSeries = new ArrayList<ITimeSeries>();
	protected ITimeSeries m_ahtForecastTimeSeries;
	protected ITimeSeries m_volumeForecastTimeSeries;
	protected java.util.Map<ProfileEntryHistoryPeriod, ITimeSeries> m_volumeTimeSeriesByInterval = new java.util.HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();
	protected java.util.Map<ProfileEntryHistoryPeriod, ITimeSeries> m_ahtTimeSeriesByInterval = new java.util.HashMap<ProfileEntryHistoryPeriod, ITimeSeries>();
	
	
	public VolumeAndAHTForecastModel(Campaign campaign, SchedulingPeriod sp,
			Media media, TQueueModel spQueueModel,
			Collection<CampaignHOO> hoo,
			ForecastProfileService forecastProfileService) {
		super(campaign, sp, media, spQueueModel, hoo, forecastProfileService);
	
	}	
    
    /**
     * Gets the history time series model (call volume and AHT) for the given history period.
     *
     * @param interval The history period.
     *
     * @return The history time series model for the given history period.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    public TimeSeriesModel getHistoryTimeSeriesModel(ProfileEntryHistoryPeriod interval) throws BbmException
    {       
    	ITimeSeries ahtTimeSeries = getAverageHandlingTimeHistoryTimeSeries(interval);
    	ITimeSeries cvTimeSeries = getCallVolumeHistoryTimeSeries(interval);
    	// Volume comes first and AHT second in the model.
    	return new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(), 
    														new ITimeSeries[]{cvTimeSeries,ahtTimeSeries });
    }
    
    /**
     * Gets the average handling time forecast time series.
     *
     * @return The AHT forecast time series.
     *
     * @throws BbmTimeSeriesException If an error occurs retrieving data.
     */
    public ITimeSeries getAverageHandlingTimeForecastTimeSeries() throws BbmTimeSeriesException
    {
        // The series is built once and reused until clearCachedForecastTimeSeries disposes of it.
        if (m_ahtForecastTimeSeries != null){ return m_ahtForecastTimeSeries; }
    	// The AHT time-series aggregates its values weighted by the call volume forecast
        IValueAggregationStrategy aggregationStrategy = 
	    	new ValueWeightedAverage(getCallVolumeForecastTimeSeries(), m_timeIntervalFactory.getFifteenMinutes());
        TraceCube forecast = m_queueModel.getForecast();
        // enforceHoursOfOperation can mark the forecast cube dirty. Record the state it had
        // before, so that building a view does not look like an unsaved edit.
        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);
        enforceHoursOfOperation(forecast, this.getCampaign().getTimeZone(), this.getOperatingHours());
		// Clear the dirty flag only if the cube was clean before this call. A cube the user had
		// already edited stays dirty.
		if (!isCubeDirty) { TraceUtil.clearDirtyTraceCube(forecast); }
        // The volume and AHT forecasts share one cube. Index 1 reads the AHT trace and index 0
        // reads the volume trace.
        m_ahtForecastTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME, SourceType.FORECASTED), forecast, (short) 1, m_timeIntervalFactory.getFifteenMinutes(), aggregationStrategy);
        // Permissions are fixed when the series is built. A later change to isReadOnly only takes
        // effect after the cached series is cleared and rebuilt.
        m_ahtForecastTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
        return m_ahtForecastTimeSeries;
    }
    
    /**
     * Gets the AHT history time series for the given history period.
     *
     * @param interval The history period.
     *
     * @return The AHT history time series.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    public ITimeSeries getAverageHandlingTimeHistoryTimeSeries(ProfileEntryHistoryPeriod interval) throws BbmException
    {
    	// The cache is keyed by history period, so each period's cube is loaded only once. Because
    	// containsKey is used, a stored null value is returned as well.
    	if (m_ahtTimeSeriesByInterval.containsKey(interval)) { return m_ahtTimeSeriesByInterval.get(interval); }
        // A null start date means the history is used as stored, without time shifting.
        ITimeSeries series = createAHTHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME, SourceType.ACTUAL), interval, null);
        m_ahtTimeSeriesByInterval.put(interval, series);
        return series;
    }
    
    /**
     * Gets the call volume history times series for the given history period.
     *
     * @param interval The history period.
     *
     * @return The call volume history times series for the given history period.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    public ITimeSeries getCallVolumeHistoryTimeSeries(ProfileEntryHistoryPeriod interval) throws BbmException
    {
    	// The volume history cache is keyed by history period in the same way as the AHT cache.
    	if (m_volumeTimeSeriesByInterval.containsKey(interval)) { return m_volumeTimeSeriesByInterval.get(interval); }
    	ITimeSeries series = createCVHistoryTimeSeries(new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.ACTUAL), interval, null);
    	m_volumeTimeSeriesByInterval.put(interval, series);
        return series;
    }
    
    /**
     * Gets the call volume forecast time series.
     *
     * @return The call volume forecast time series.
     *
     * @throws BbmTimeSeriesException If an error occurs retrieving data.
     */
    public ITimeSeries getCallVolumeForecastTimeSeries() throws BbmTimeSeriesException
    {
        if (m_volumeForecastTimeSeries != null){ return m_volumeForecastTimeSeries; }
    	TraceCube forecast = m_queueModel.getForecast();
        boolean isCubeDirty = TraceUtil.isTraceCubeDirty(forecast);
        // This uses the same dirty-flag handling as the AHT forecast, so enforcing hours of
        // operation leaves the cube's edit state as it was.
        enforceHoursOfOperation(forecast, this.getCampaign().getTimeZone(), this.getOperatingHours());
		if (!isCubeDirty) { TraceUtil.clearDirtyTraceCube(forecast); }
	    // The volume forecast sums its values when aggregated, whereas the AHT forecast takes a
	    // weighted average.
	    m_volumeForecastTimeSeries = new TraceCubeTimeSeries(new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.FORECASTED), forecast, (short) 0, m_timeIntervalFactory.getFifteenMinutes(),
                ValueSummation.getInstance());
	    m_volumeForecastTimeSeries.setReadWritePermissions(isReadOnly() ? ReadWritePermissions.READ_ONLY : ReadWritePermissions.READ_WRITE);
        return m_volumeForecastTimeSeries;
    }
    
    //
    // Overrides
    //
    
    @Override
    public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException
    {
    	// Drop the cached series before the profile is applied, so the next getter rebuilds them
    	// from the updated forecast rather than returning stale data.
    	clearCache();
    	super.applyProfile(timeIntervalSelectionProvider, profile);
    }

    @Override
    public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException
    {
    	// Clear the cache before recalculating, for the same reason as in applyProfile.
    	clearCache();
    	super.recalculateForecast(profiles);
    }
    
    @Override
    public void clearForecast(Collection<? extends Profile> profiles) throws BbmTimeSeriesException
    {
    	// Clear the cache before clearing, for the same reason as in applyProfile.
    	clearCache();
    	super.clearForecast(profiles);    	
    }

    @Override
    protected TimeSeriesModel doGetTimeSeriesModel(TimeIntervalAtTime interval)
			throws BbmException
    {
    	// The model lists its series in this order: volume history, AHT history, volume forecast,
    	// AHT forecast.
    	List<ITimeSeries> cvTimeSeries = getVolumeHistoryTimeSeriesFromForecastProfile(interval); 
    	List<ITimeSeries> ahtTimeSeries = getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(interval);
    	List<ITimeSeries> modelTimeSeries = new ArrayList<ITimeSeries>();
    	modelTimeSeries.addAll(cvTimeSeries);
    	modelTimeSeries.addAll(ahtTimeSeries);
    	modelTimeSeries.add(getCallVolumeForecastTimeSeries());
    	modelTimeSeries.add(getAverageHandlingTimeForecastTimeSeries());
		// The series array keeps the list order.
		ITimeSeries [] timeSeriesArray =  modelTimeSeries.toArray(new ITimeSeries[]{});
		return new TimeSeriesModel(m_timeIntervalFactory.getFifteenMinutes(), timeSeriesArray);
    }

	@Override
	protected void clearCachedHistoryTimeSeries() {
		super.clearCachedHistoryTimeSeries();
	    // Setting the field to null makes the next getter regenerate the list. The per-period maps
	    // are not touched here.
	    if (m_volumeHistoryTimeSeries != null) {m_volumeHistoryTimeSeries = null;}
	    if (m_ahtHistoryTimeSeries != null){ m_ahtHistoryTimeSeries = null; }
	}

	@Override
	protected void clearCachedForecastTimeSeries() {
		super.clearCachedForecastTimeSeries();
	     // Dispose of each forecast series before dropping it, and null the field so the getter
	     // builds a new one.
	     if (m_ahtForecastTimeSeries != null) { m_ahtForecastTimeSeries.dispose(); m_ahtForecastTimeSeries = null; }
	     if (m_volumeForecastTimeSeries != null) { m_volumeForecastTimeSeries.dispose(); m_volumeForecastTimeSeries = null; }
	}

    
    /**
     * Gets the call volume history times series for the given interval.
     *
     * @param interval The interval.
     *
     * @return The call volume history times series for the given interval.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    public List<ITimeSeries> getVolumeHistoryTimeSeriesFromForecastProfile(TimeIntervalAtTime interval) throws BbmException
    {
    	// After the list is first built, later calls return it whatever interval they pass. A
    	// different interval only takes effect after clearCachedHistoryTimeSeries sets the field
    	// to null.
    	if (m_volumeHistoryTimeSeries == null) { m_volumeHistoryTimeSeries = generateVolumeHistoryTimeSeries(interval); }
    	return m_volumeHistoryTimeSeries;
   }

    
    /**
     * Gets the average handle time history times series for the given interval.
     *
     * @param interval The interval.
     *
     * @return The average handle time history times series for the given interval.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    public List<ITimeSeries> getAverageHandlingTimeHistoryTimeSeriesFromForecastProfile(TimeIntervalAtTime interval) throws BbmException
    {
    	// This is cached the same way as the volume list, so the interval argument only matters on
    	// the first call after clearing.
    	if (m_ahtHistoryTimeSeries == null) { m_ahtHistoryTimeSeries = generateAverageHandlingTimeHistoryTimeSeries(interval); }
    	return m_ahtHistoryTimeSeries;
    }


	/**
     * Creates one call volume history time series per history period of the
     * profiles that intersect the given interval.
     *
     * @param interval The interval.
     * @return The call volume history time series.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
    private List<ITimeSeries> generateVolumeHistoryTimeSeries(TimeIntervalAtTime interval) throws BbmException {
    	HashMap<ProfileEntryDataId, TraceCube> historyTraceCubeMap = new HashMap<ProfileEntryDataId, TraceCube>();
        for (Profile profile : m_queueModel.getProfiles()) {
        	// Add a reference to the traceCube for every profile's corresponding profileEntry; keyed by data type, profile interval and history period.
        	if (profile.getInterval().intersects(interval)) {
	        	// Only profiles whose interval overlaps the requested interval contribute, and
	        	// only entries for the displayed week intervals are used.
	        	for (ProfileEntry profileEntry : ProfileUtil.getProfileEntriesByHistoryPeriods(profile,displayedWeekIntervals)) {
	        		ProfileEntryDataId dataId = new ProfileEntryDataId(new TraceDataTypeIdentifier(TraceType.VOLUME, SourceType.ACTUAL), profile.getInterval(), profileEntry.getHistoryPeriod());
	        		// Entries that share a data type, profile interval and history period map to
	        		// one key. Only the first one loads a cube, so each key yields one series.
	        		if(historyTraceCubeMap.get(dataId) == null)
	        		{
		        		// Shift the history to the profile's start time so it lines up with the
		        		// forecast period on the graph.
		        		TraceCube history = getTimeShiftedHistory(profileEntry.getHistoryPeriod(), profile.getInterval().getStartTime());
		        		historyTraceCubeMap.put(dataId, history);
	        		}
	        	}
        	}
        }
        List<ITimeSeries> historySeriesPerProfileWeek = new ArrayList<ITimeSeries>();
        // Create a series for each collected traceCube.
        for( ProfileEntryDataId dataId: historyTraceCubeMap.keySet()) {
        	ITimeSeries cvTimeSeries = createCVHistoryTimeSeries(dataId, historyTraceCubeMap.get(dataId));
        	historySeriesPerProfileWeek.add(cvTimeSeries);
        }
        return historySeriesPerProfileWeek;
    }


	/**
     * Creates one average handle time history time series per history period of
     * the profiles that intersect the given interval.
     *
     * @param interval The interval.
     * @return The average handle time history time series.
     *
     * @throws BbmException If an error occurs retrieving data.
     */
	private List<ITimeSeries> generateAverageHandlingTimeHistoryTimeSeries(
			TimeIntervalAtTime interval) throws BbmException {
		
    	// put all corresponding history period TraceCubes into a map of TraceCubes
		HashMap<ProfileEntryDataId, TraceCube> historyTraceCubeMap = new HashMap<ProfileEntryDataId, TraceCube>();
        for (Profile profile : m_queueModel.getProfiles()) {
        	if (profile.getInterval().intersects(interval)) {
	        	for (ProfileEntry profileEntry : ProfileUtil.getProfileEntriesByHistoryPeriods(profile,displayedWeekIntervals)) {
	        		// This uses the same keying as the volume generator, but with the AHT data
	        		// type. The two maps therefore never share keys with each other.
	        		ProfileEntryDataId dataId = new ProfileEntryDataId(new TraceDataTypeIdentifier(TraceType.AVERAGE_HANDLE_TIME, SourceType.ACTUAL), profile.getInterval(), profileEntry.getHistoryPeriod());
	        		if(historyTraceCubeMap.get(dataId) == null)
	        		{
		        		// Shift the history to the profile start, as the volume generator does.
		        		TraceCube history = getTimeShiftedHistory(profileEntry.getHistoryPeriod(), profile.getInterval().getStartTime());
		        		historyTraceCubeMap.put(dataId, history);
	        		}
	        	}
        	}
        }
        List<ITimeSeries> historySeriesPerProfileWeek = new ArrayList<ITimeSeries>();
        // Create a series for each collected traceCube.
        for( ProfileEntryDataId dataId: historyTraceCubeMap.keySet()) {
        	ITimeSeries ahtTimeSeries = createAHTHistoryTimeSeries(dataId, historyTraceCubeMap.get(dataId));
        	historySeriesPerProfileWeek.add(ahtTimeSeries);
        }
        return historySeriesPerProfileWeek;
	}
    
    /**
     * Creates an AHT time series for the requested historyPeriod's traceCube 
     * @param dataId
     */
    private ITimeSeries createAHTHistoryTimeSeries(Serializable dataId, ProfileEntryHistoryPeriod period, Date startDateToShift) throws BbmException
    {
    	TraceCube history = getHistory(period); 
    	// The shifted cube is used in place of the stored history only when a start date is given.
    	if(startDateToShift != null) history=TraceUtil.getTimeShiftedTraceCube(history, startDateToShift,m_timeContext.getTimeZone());
    	// Index 1 reads the AHT trace. Values are plain averaged, with no volume weighting.
    	TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history, (short) 1, m_timeIntervalFactory.getFifteenMinutes(),
    			ValueAverage.getInstance());
    	// History series are always read-only. Only forecast series can be writable.
    	timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);
        return timeSeries;
    }
 
    
    /**
     * Creates an AHT time series for the given traceCube 
     * @param dataId
     */
    private ITimeSeries createAHTHistoryTimeSeries(Serializable dataId, TraceCube history) throws BbmTimeSeriesException
    {
    	// This reads the AHT trace at index 1 of an already shifted cube and aggregates by
    	// averaging.
    	TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history, (short) 1, m_timeIntervalFactory.getFifteenMinutes(),
        ValueAverage.getInstance());
    	timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);
        return timeSeries;
    }
    
    /**
     * Creates a call volume time series for the requested historyPeriod's traceCube 
     * @param dataId
     */
    private  ITimeSeries createCVHistoryTimeSeries(Serializable dataId, ProfileEntryHistoryPeriod period, Date startDateToShift) throws BbmException
    {
    	TraceCube history = getHistory(period); 
    	// Shifting works as in createAHTHistoryTimeSeries.
    	if(startDateToShift != null) history=TraceUtil.getTimeShiftedTraceCube(history, startDateToShift,m_timeContext.getTimeZone());    	
	    // Index 0 reads the volume trace, and volume history is summed when aggregated.
	    TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history, (short) 0, m_timeIntervalFactory.getFifteenMinutes(), ValueSummation.getInstance());
	    timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);
	    return timeSeries;
    }        
    
    /**
     * Creates a call volume time series for the given traceCube 
     * @param dataId
     */
    private ITimeSeries createCVHistoryTimeSeries(Serializable dataId, TraceCube history) throws BbmTimeSeriesException
    {
	    // This is the same as the period-based variant, but takes an already built cube, so no
	    // shift or lookup happens here.
	    TraceCubeTimeSeries timeSeries = new TraceCubeTimeSeries(dataId, history, (short) 0, m_timeIntervalFactory.getFifteenMinutes(), ValueSummation.getInstance());
	    timeSeries.setReadWritePermissions(ReadWritePermissions.READ_ONLY);
	    return timeSeries;
    }
    
   
}
