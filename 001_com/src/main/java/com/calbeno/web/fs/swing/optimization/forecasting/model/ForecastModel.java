/*
 * Wraps a forecast queue model for the forecasting views: most queries and save, apply and
 * recalculate actions go straight to the queue model, and this class adds a cached time series
 * model, listener notification and dirty-state signalling around them. The cached TimeSeriesModel
 * is built lazily by the subclass and registered with both this object and the queue model. Edits
 * to that series then mark the overlapping profiles as modified and set the queue model dirty.
 * Queue model events drive cache invalidation: a save as active flags the series as stale and it
 * is rebuilt on the next request, and other forecast updates drop it at once. Subclasses provide
 * the series model and the factory that turns history trace cubes into series.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.fs.swing.optimization.IProvideTimeSeries;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.OptimizationModel;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.forecasting.IProvideHistoryTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.TimeSeriesFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog.IStrategicForecastDataProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public abstract class ForecastModel<T extends IForecastQueueModel> extends OptimizationModel<T> implements IForecastModel, IHistoryProvider, ITimeSeriesChangeListener,
																									IListenToForecastQueueModels, IProvideTimeSeries, IProvideHistoryTimeSeries, IStrategicForecastDataProvider{ 

	/**
	 * Set once in the constructor from the subclass and used to turn a history TraceCube into a
	 * list of series.
	 */
	private TimeSeriesFactory timeSeriesFactory;
	/**
	 * Lazily built series model, shared by the forecast and history clearing methods; null means
	 * it must be rebuilt on the next getTimeSeriesModel call.
	 */
	private TimeSeriesModel timeSeriesModel;
	protected ForecastProfileService forecastProfileService;
	/**
	 * History weeks the view shows; clearForecast removes the entries that belong to cleared
	 * profiles.
	 */
	protected List<ProfileEntryHistoryPeriod> displayedWeekIntervals;
	private boolean isForecastView = true;
	private ID selectedForecastInstanceID = null;
	private Set<ForecastListener> forecastListeners = new ListenerSet<ForecastListener>();
	/**
	 * Set by forecastSavedAsActive and read by both getTimeSeriesModel and
	 * clearCachedForecastTimeSeries.
	 */
	private boolean isTimeSeriesModelStale = false;

	
	public ForecastModel(
			Campaign campaign,
			SchedulingPeriod sp,
			Media media,
			T queueModel,
			Collection<CampaignHOO> hoo,
			ForecastProfileService forecsastProfileService) {

		super(campaign, sp, media, queueModel, hoo);
		// Registers for queue model events such as forecastSavedAsActive and forecastUpdated;
		// dispose unregisters.
		queueModel.addQueueModelListener(this);
		this.forecastProfileService = forecsastProfileService;
		// createTimeSeriesFactory is called during construction, before any subclass constructor
		// body runs, so an override cannot rely on fields that its own constructor sets.
		this.timeSeriesFactory = createTimeSeriesFactory();
	}

	public void addForecastListener(ForecastListener listener){
		synchronized(forecastListeners){
			forecastListeners.add(listener);
		}
	}
	public void removeForecastListener(ForecastListener listener){
		synchronized(forecastListeners){
			forecastListeners.remove(listener);
		}
	}
	
	@Override
	public void dispose() {
		((IForecastQueueModel)(super.m_queueModel)).removeQueueModelListener(this);
		((IForecastQueueModel)(super.m_queueModel)).dispose();
		// The queue model is unregistered and disposed before the superclass dispose runs.
		super.dispose();
	}
	
	public TraceCube getHistory(TimeIntervalAtTime period) throws BbmException {
		return ((IForecastQueueModel)(super.m_queueModel)).getHistory(period);
	}

	public TraceCube getHistory(ProfileEntryHistoryPeriod period) throws BbmException {
		return ((IForecastQueueModel)(super.m_queueModel)).getHistory(period);
	}

	public TraceCube getForecast() throws BbmTimeSeriesException {
		return ((IForecastQueueModel)(super.m_queueModel)).getForecast();
	}
	
	public TraceCube getStrategicForecast() throws BbmException{
		return ((IForecastQueueModel)(super.m_queueModel)).getStrategicForecast();
	}

	public TraceCube getTacticalForecast() throws BbmException {
		return ((IForecastQueueModel)(super.m_queueModel)).getTacticalForecast();
	}

	public int getQueueCount(){
		return ((IForecastQueueModel)(super.m_queueModel)).getQueueCount();
	}
	
    public List<AbstractTimeSeries> getHistoryTimeSeries(TimeIntervalAtTime period) throws BbmException {
		TraceCube history = ((IForecastQueueModel)(super.m_queueModel)).getHistory(period);
		// A null history cube gives a new empty list rather than null, so callers can iterate the
		// result directly.
		if (history != null) {
			return timeSeriesFactory.createFrom(history);
		} else {
			return new ArrayList<AbstractTimeSeries>();
		}
	}

	public List<Profile> getProfiles() {
		return ((IForecastQueueModel)(super.m_queueModel)).getProfiles();
	}

	public TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmException {
		// if forecast traceCube is not loaded or the model is stale after a save as active,
		// recreate the time series
		if (!((IForecastQueueModel)(super.m_queueModel)).isForecastLoaded() || isTimeSeriesModelStale) {
			// This call must come before the flag is reset, because clearCachedForecastTimeSeries
			// reads the flag to decide whether to also drop the queue model's forecast trace cube.
			clearCachedForecastTimeSeries();
			isTimeSeriesModelStale = false;
		}

		if (timeSeriesModel == null) {
	    	timeSeriesModel = doGetTimeSeriesModel(interval);
	    	// Both this model and the queue model listen to the new series, so an edit both marks
	    	// profiles modified and reaches the queue model.
	    	timeSeriesModel.addTimeSeriesListener(this);
	    	timeSeriesModel.addTimeSeriesListener((ITimeSeriesChangeListener)(super.m_queueModel));
		}
		return timeSeriesModel;
	}

	protected abstract TimeSeriesModel doGetTimeSeriesModel(TimeIntervalAtTime interval) throws BbmException;
	
    public void saveForecastProfile(TimeIntervalAtTime spWeek, Collection<ProfileEntryHistoryPeriod> historyWeeks, String name, String description, ProfileComponent.Type type) throws BbmException{
    	((IForecastQueueModel)(super.m_queueModel)).saveForecastProfile(spWeek, historyWeeks, name, description, type);
    	fireModelDirtyStateChanged();
    }

    public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException{
    	((IForecastQueueModel)(super.m_queueModel)).applyProfile(timeIntervalSelectionProvider, profile);
    	// The detached model is not disposed here, so the next getTimeSeriesModel call builds a
    	// fresh one over the applied profile.
    	clearTimeSeriesModel();
		fireModelDirtyStateChanged();
		fireForecastChanged();
    }

    public void recalculateForecast(Collection<? extends Profile> profiles) throws BbmException {
    	// Here the series is detached before the queue model recalculates, whereas applyProfile
    	// detaches it after the queue model call.
    	clearTimeSeriesModel();
    	((IForecastQueueModel)(super.m_queueModel)).recalculateForecast(profiles);
    	fireForecastChanged();
    	fireModelDirtyStateChanged();
    }

    public void clearForecast(Collection<? extends Profile> profiles) throws BbmTimeSeriesException {
		//clear displayed historyWeeks if the profiles week is part of the displayed historyWeeks
    	if(this.displayedWeekIntervals!=null && displayedWeekIntervals.size()>0){
			// Each displayed week that equals the history period of any entry of any cleared
			// profile is removed through the iterator, so the list is changed in place without a
			// concurrent modification error.
			for(Profile profile: profiles){
		    	Collection<ProfileEntry> entries = profile.getProfileEntries();
		    	for(ProfileEntry profileEntry : entries){
		    		Iterator<ProfileEntryHistoryPeriod> iter = this.displayedWeekIntervals.iterator();
		    		while(iter.hasNext()){
		    			ProfileEntryHistoryPeriod interval = iter.next();
		    			if(interval.equals(profileEntry.getHistoryPeriod())){
		    				iter.remove();
		    			}
		    		}
		    	}
	
			}
    	}
		((IForecastQueueModel)(super.m_queueModel)).clearForecast(profiles);
		fireForecastChanged();
		fireModelDirtyStateChanged();
	}	    
    
    public void saveForecastAs(String name) throws BbmException {
    	((IForecastQueueModel)(super.m_queueModel)).saveForecastAs(name);
	}
	 
    public void saveForecastAsActive() throws BbmException{
    	((IForecastQueueModel)(super.m_queueModel)).saveForecastAsActive();
    }
    
    public void saveForecastAsBase() throws BbmException{
    	((IForecastQueueModel)(super.m_queueModel)).saveForecastAsBase();
    }
    
    public void setForecastInstanceID(ID fID){
    	((IForecastQueueModel)(super.m_queueModel)).setForecastInstanceID(fID);
    }
    
	public boolean isBaseForecastSet() throws BbmException {
		return ((IForecastQueueModel)(super.m_queueModel)).isBaseForecastSet();
	}
	
	public void deleteForecastInstance(ForecastInstance fi) throws BbmException {
		((IForecastQueueModel)(super.m_queueModel)).deleteForecastInstance(fi);
	}
	
    public void setDirty(boolean dirty){
    	((IForecastQueueModel)(super.m_queueModel)).setDirty(dirty);
	}
      
    public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime period) throws BbmException{
		return ((IForecastQueueModel)(super.m_queueModel)).getNotes(period);
	}
	
    public void timeSeriesChanged(TimeSeriesChangeEvent e) {
    	//mark profiles overlapping the changed range as modified
    	for (Profile profile : ((IForecastQueueModel)(super.m_queueModel)).getProfiles()) {
    		// Both ends are inclusive: a profile ending at 10:00 and a change starting at 10:00
    		// count as overlapping, so that profile is marked modified.
    		if (!profile.getInterval().getEndTime().before(e.getStartTime()) &&
    				!profile.getInterval().getStartTime().after(e.getEndTime())) {
    			profile.setIsModified(true);
         	}
         }
        // Sets the queue model dirty even when no profile overlapped the changed range.
        setDirty(true);
    }
    
    protected TraceCube getTimeShiftedHistory(ProfileEntryHistoryPeriod period, Date startDateToShift) throws BbmException {
    	TraceCube history = getHistory(period);
		// A null start date returns the history unshifted.
		if (startDateToShift != null) {
    		history = TraceUtil.getTimeShiftedTraceCube(history, startDateToShift, m_timeContext.getTimeZone());
    	}
		return history;
    }

	protected Profile getProfile(TimeIntervalAtTime profileInterval) {
		for (Profile profile : ((IForecastQueueModel)(super.m_queueModel)).getProfiles()) {
			// Returns the first profile whose interval equals the argument, or null when none
			// matches.
			if (profile.getInterval().equals(profileInterval)) {
				return profile;
			}
		}
		return null;
	}

    protected void clearCachedForecastTimeSeries() {
    	if (timeSeriesModel != null) {
    		timeSeriesModel.dispose();
        	// Only after a save as active is the forecast trace cube also cleared from the queue
        	// model; the flag is still true at this point when the call comes from
        	// getTimeSeriesModel.
        	if (isTimeSeriesModelStale) {
        		((IForecastQueueModel)(super.m_queueModel)).clearForecastTraceCube();
        	}
    		timeSeriesModel = null;
    	}
	}

    protected void clearCachedHistoryTimeSeries() {
    	// Shares the same field as the forecast clearing, so dropping the history series also
    	// drops the forecast series.
    	if (timeSeriesModel != null) {
    		timeSeriesModel.dispose();
    		timeSeriesModel = null;
    	}
	}
	
    protected void enforceHoursOfOperation(TraceCube forecast, TimeZone campaignTimeZone, Collection<CampaignHOO> campaignHOO){
        // Off-hours are applied first, then the extra hour of the daylight saving end is marked on
        // the same cube.
        TraceOperator.setOffHours(forecast, campaignTimeZone, campaignHOO);
    	markExtraDstHourAsReadOnly(forecast, campaignTimeZone);
	}
	
	/**
	 * Method checks for the Daylight Savings End Date hour in the campaign time zone,
	 * somewhere along the traceCube and marks it as read only.
	 * 
	 */
	protected void markExtraDstHourAsReadOnly(TraceCube forecast, TimeZone campaignTimeZone) {
		// Zones without daylight saving have no repeated hour, so the cube is left as is.
		if (!campaignTimeZone.useDaylightTime()) {
			return;
		}
		
		//check for end of daylight saving at some point in time within the forecast
		int intervalLengthInMinutes = m_timeIntervalFactory.getFifteenMinutes().getUnitCount();
		Date startDate = forecast.getRawStartDate();
		Date endDate = forecast.getRawEndDate();
		
		Calendar cal = Calendar.getInstance(campaignTimeZone);
		cal.setTime(startDate);
		cal.add(Calendar.MINUTE, intervalLengthInMinutes); //check for DST leaving date starting from second interval
		
		// inDST is read once, at the second interval, and is not updated inside the loop, so a
		// transition is detected only when that second timestamp is in daylight time.
		boolean inDST = campaignTimeZone.inDaylightTime(cal.getTime());
		// DST savings is in milliseconds, and it sets how long the marked block lasts after the
		// transition.
		int dstLength = campaignTimeZone.getDSTSavings();
		
		while (cal.getTime().before(endDate)) {
			cal.add(Calendar.MINUTE, intervalLengthInMinutes);
			// With one hour of savings and fifteen-minute steps, the inner loop below marks four
			// intervals starting at the first timestamp outside daylight time.
			boolean transitioningOutOfDST = inDST &&  // was in daylight saving, but next time stamp is no longer in daylight saving 
					!campaignTimeZone.inDaylightTime(cal.getTime());
			
			if (transitioningOutOfDST) {
				Calendar endOfTransitionTime = Calendar.getInstance(campaignTimeZone);
				endOfTransitionTime.setTime(cal.getTime());
				endOfTransitionTime.add(Calendar.MILLISECOND, dstLength);
				// Marking also stops at endDate, so a transition near the end of the cube marks
				// fewer intervals.
				while (cal.getTime().before(endDate) && cal.before(endOfTransitionTime)) {
					for (short type : forecast.getTraceTypes()) {
		   		        // Every trace type at this timestamp gets the same fixed value.
		   		        forecast.setTraceValue(type, -2.147483647E09, cal.getTime(), false);
					}
					cal.add(Calendar.MINUTE, intervalLengthInMinutes);
				}
				
				// Only the first transition found is handled, and the scan ends there.
				break;
			}
		}
	}

	public Collection<ForecastInstance> getForecastInstancesForSP() throws BbmException{
		return forecastProfileService.getForecastInstancesForSP(getSchedulingPeriod().getID());
	}
	
	public Collection<ForecastInstance> getForecastInstancesForSPQueue()  throws BbmException{
		// A Single selection uses the queue model's own forecast instances; any other selection
		// type uses the instances for all selected queues.
		return  ((IForecastQueueModel)(super.m_queueModel)).getSelectionType() == SelectionType.Single ?
				  ((IForecastQueueModel)(super.m_queueModel)).getForecastInstances() :
																			   ((IForecastQueueModel)(super.m_queueModel)).getForecastInstancesForSelectedQueues();
	}
	
	public void forecastSavedAsActive(QueueModelEvent event) throws BbmException {
		fireModelDirtyStateChanged();
		// Only sets the flag; the series is rebuilt the next time getTimeSeriesModel is called.
		isTimeSeriesModelStale = true;
	}
	
	public void forecastUpdated(QueueModelEvent event) throws BbmException {
		fireModelDirtyStateChanged();
		// A manual forecast change leaves the cached series in place; any other update reason
		// disposes the cached series.
		if(!event.getEventType().equals(QueueModelEvent.QueueModelEventReason.ManualForecastChange)){
			clearCache();
		}
	}

	public void forecastSavedAsBase(QueueModelEvent event) throws BbmException {
		
	}

	@Override
	public void forecastSavedAsInstance(QueueModelForecastInstanceSavedEvent event) throws BbmException {
	}

	@Override
	protected void save() throws BbmException {
		// Saving this model is the same as saving the forecast as active, which goes through the
		// queue model.
		saveForecastAsActive();
	}

	public boolean isManuallyModified(){
		// True as soon as any profile is flagged modified; false when there are no profiles.
		for (Profile profile : getProfiles()) {
			if (profile.isModified()) {
				return true;
			}
		}
		return false;
	}
	
	protected abstract TimeSeriesFactory createTimeSeriesFactory();
	
	protected void clearCache(){
		// Both calls share one field, so after the first one the second finds it null and does
		// nothing.
		clearCachedForecastTimeSeries();
		clearCachedHistoryTimeSeries();
	}

	public void setDisplayedWeekIntervals(
			List<ProfileEntryHistoryPeriod> displayedWeekIntervals) {
		// Any cached series is dropped before the new list is stored, so the next request builds
		// the series anew.
		clearCachedHistoryTimeSeries();
		this.displayedWeekIntervals = displayedWeekIntervals;
	}
	public List<ProfileEntryHistoryPeriod> getDisplayedWeekIntervals(){
		return displayedWeekIntervals;
	}
	
	public boolean isForecastView() {
		return isForecastView;
	}

	public void setIsForecastView(boolean isForecastView) {
		this.isForecastView = isForecastView;
	}

	public ID getSelectedForecastInstanceID() {
		return selectedForecastInstanceID;
	}

	public void setSelectedForecastInstanceID(ID instanceID) {
		this.selectedForecastInstanceID = instanceID;
	}

	private void clearTimeSeriesModel() {
		if (timeSeriesModel != null) {
			// Listeners are removed without calling dispose on the series model, unlike the cache
			// clearing methods.
			timeSeriesModel.removeTimeSeriesListener(this);
			timeSeriesModel.removeTimeSeriesListener((ITimeSeriesChangeListener)(super.m_queueModel));
			timeSeriesModel = null;
    	}		
	}

	public void fireForecastChanged() throws BbmTimeSeriesException{
		// The forecast is fetched from the queue model once for each listener while the listener
		// set is locked; an exception from one listener stops notification of the others.
		synchronized(forecastListeners){
			for (ForecastListener listener : forecastListeners) {
				listener.forecastChanged(this, ((IForecastQueueModel)(super.m_queueModel)).getForecast());
			}
		}
    }
	
	public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException{
		return ((IForecastQueueModel)(super.m_queueModel)).getDaysWithHistory(start, end);
	}
}
