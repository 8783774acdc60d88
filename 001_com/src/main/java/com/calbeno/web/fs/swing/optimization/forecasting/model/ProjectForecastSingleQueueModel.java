/*
 * Keeps a forecast model for one queue together with a list of project forecasts, each a
 * ProfileProject with an interval and a total duration. setForecastData copies matching trace
 * cubes into m_forecast. It then calls recalculateProfileProjectsForProfile, which splits the
 * forecast into per-day cubes, drops projects overlapping the new interval and creates projects
 * from the daily durations, and finally notifies both listener sets. The weekly flag read in that
 * step is set only by recalculateForecast, so it matters whether that call came first. Manual add
 * and remove edit the same list, and saveForecastAsActive saves the forecast and then the projects
 * grouped by forecast profile.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.VolumeAndAHTForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.provider.QueueHistoryTimeSeriesProvider;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.ProjectMediaForecastProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Queue model whose project forecasts are derived from per-day durations of the loaded forecast,
 * in a daily mode or a weekly mode.
 */
public class ProjectForecastSingleQueueModel extends ForecastSingleQueueModel implements
        IProjectForecastQueueModel, IForecastQueueModelInternal {

    /**
     * Null until loaded, which is what isForecastLoaded reports; the constructor and
     * addNewManualProjectForecast may replace it with a fresh list, and all other methods mutate
     * it in place.
     */
    private List<ProfileProject> m_profileProjects;	

    /**
     * Receives forecastChanged after each matching cube in setForecastData; iteration is
     * synchronized on the set itself.
     */
    private Set<ForecastListener> m_listeners = new ListenerSet<ForecastListener>();
    
    /**
     * Passed to ForecastQueueModelUtil for the recalculated and saved-as-active events.
     */
    private Set<IListenToForecastQueueModels> m_queueModelListeners = new HashSet<IListenToForecastQueueModels>();
    /**
     * 100 * 60 = 6000, the total duration given to every manually added project.
     */
    private static final int NEW_PROJECT_DEFAULT_DURATION = 100 * 60;
    /**
     * Set to true by recalculateForecast and read by setForecastData; nothing in this class sets
     * it back to false, so once set it stays for later calls.
     */
    private boolean isWeeklyProject = false;
    
    
    /**
     * Performs both save steps in saveForecastAsActive.
     */
    private final ProjectMediaForecastProfileService m_projectForecastService;
    
    /**
     * Unit handed to every duration calculation from per-day trace data.
     */
    private final TimeUnit timeUnit;
	
	/**
	 * Passes the shared arguments to the base model with a new VolumeAndAHTForecastCalculator,
	 * then keeps the project list, the time unit and the project service.
	 */
	public ProjectForecastSingleQueueModel(Queue queue, SPQueue spQueue, SchedulingPeriod sp, Collection<? extends HOOAssignment> hoo,
			ForecastDataService forecastService, ForecastProfileService forecastProfileService, ProjectMediaForecastProfileService projectProfileService,
			QueueHistoryTimeSeriesProvider historyProvider, TraceCube forecast,
			List<Profile> profiles, List<ProfileProject> profileProjects,
			boolean useUnknownVolumeInForecast,  TimeContext timeContext, TimeUnit timeUnit) {	
		
		super(queue, spQueue, sp, hoo, forecastService, forecastProfileService, historyProvider, forecast, profiles,
				useUnknownVolumeInForecast, timeContext, new VolumeAndAHTForecastCalculator());
		
		m_profileProjects = profileProjects;
		this.timeUnit = timeUnit;
		
		// if project forecast added and it contains 0 hours, delete it from Project profile list	
		if (this.getProfiles()!= null && m_forecast != null && m_profileProjects!=null && m_profileProjects.size() == 1){
			// Checked only when profiles and forecast are present and exactly one project exists;
			// several projects are never pruned here even if some have zero duration.
			if (m_profileProjects.iterator().next().getDuration()== 0 ){
				// The caller's list is dropped rather than cleared, so the caller's own list keeps
				// its entry.
				m_profileProjects = new ArrayList(); 
			}
		}		
	m_projectForecastService =projectProfileService;	
	}
	
	public List<ProfileProject> getProjectProfiles() {
		// Read-only view that still shows later changes to the list; the wrapper rejects null, so
		// check isForecastLoaded first.
		return Collections.unmodifiableList(m_profileProjects);
	}
	
	public boolean isForecastLoaded() {
		return m_profileProjects != null;
	}
	
	/**
	 * Keeps only profiles for this model's queue. If any entry of such a profile is named "1", the
	 * weekly flag is set and every entry of that profile is renamed "1"; because the flag
	 * persists, entries of later matching profiles are renamed too. The kept profiles then go to
	 * ForecastQueueModelUtil.calculateForecasts with this model's calculator.
	 */
	public void recalculateForecast(final Collection<? extends Profile> profiles)
    throws BbmException {
		
		final Collection<Profile> associatedProfiles = new ArrayList<Profile>();
		for (final Profile profile : profiles) {
		    if (profile.getQueue().getID().equals(getQueue().getID())) {
		        for (ProfileEntry pe : profile.getProfileEntries()){
	            	if (pe.getName().equals("1")){
	            		isWeeklyProject = true;
	            		break;	
	            	}		            	
		        }
		        
		        for (ProfileEntry pe : profile.getProfileEntries()){
	            	if(isWeeklyProject){
	            		pe.setName("1");
	            	}
		        }
		            associatedProfiles.add(profile);
		        }
	    }
		ForecastQueueModelUtil.calculateForecasts(associatedProfiles, this,
	            m_forecastCalculator);
	}	

	public void setForecastData(final Collection<? extends TraceCube> data)
    throws BbmTimeSeriesException {
	    // For each cube of this queue: copies every trace type the forecast supports, recomputes
	    // derived values for the queue's media, marks the forecast dirty, rebuilds projects over
	    // the cube's raw range and fires both notifications. Cubes of other queues are ignored.
	    ID queueID = getQueue().getID();
	    TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(m_timeContext);
		Calendar currIntervalEndTime = Calendar.getInstance();
		
		initForecast();	    
	    
	    for (final TraceCube ftc : data) {
	        if (queueID.equals(ftc.getQueueID())) {
	            for (final short type : ftc.getTraceTypes()) {
	                if (m_forecast.supportType(type)) {
	                    m_forecast.setTraceValue(type, ftc.getTraceValueD(type, ftc.getRawStartDate(), ftc.getRawEndDate()), ftc.getRawStartDate());
	                }
	            }
	            
	            m_forecast.calcComputedTraceValues(getQueue().getMediaID());
	            m_isForecastDirty = true;
	            
	            if (m_forecast != null) { 
					// The end is the raw end plus 1 ms; a raw end of 23:59:59.999 becomes
					// 00:00:00.000 of the next day, so the minute interval covers whole minutes.
					currIntervalEndTime.setTime(ftc.getRawEndDate());
					currIntervalEndTime.add(Calendar.MILLISECOND, 1);
		            recalculateProfileProjectsForProfile(isWeeklyProject,new TimeIntervalAtTime(ftc.getRawStartDate(), timeIntervalFactory.createTimeInterval(TimeUnits.Minute, ftc.getRawStartDate(), currIntervalEndTime.getTime()))); 
	            }
	            
	            try {
					ForecastQueueModelUtil.fireForecastUpdated(this, m_queueModelListeners,
					        QueueModelEvent.QueueModelEventReason.ForecastRecalculated);
	                
	                synchronized(m_listeners) {
	                    for (ForecastListener listener : m_listeners) {
	                        listener.forecastChanged(this, m_forecast);
	                    }    
	                }
	            } catch (BbmException e) {
	                // Listener failures surface unchecked, since this method declares only
	                // BbmTimeSeriesException; cubes after the failing one are not processed.
	                throw new RuntimeException(e);
	            }
	        }
	    }
	}
	
	
	/**
	 * Splits a forecast cube into one cube per day, keyed by a 24-hour interval at each day's
	 * start, using the time zone of the first profile's interval. The LinkedHashMap keeps days in
	 * order, which the weekly running sum depends on. Trace types 0, 1 and 17 are copied for each
	 * day.
	 */
	private Map<TimeIntervalAtTime, ForecastTraceCube> populateDayWiseAggregatedmap(final TraceCube ftc) {
		TimeContext tc = this.getProfiles().iterator().next().getInterval().getDuration().getTimeContext();
		
		TimeZone tz = tc.getTimeZone();
    	Calendar c = Calendar.getInstance();
    	c.setTimeZone(tz);
    	Calendar c1 = Calendar.getInstance();
    	c1.setTimeZone(tz);

		Map<TimeIntervalAtTime, ForecastTraceCube> dayWiseMap = new LinkedHashMap<TimeIntervalAtTime, ForecastTraceCube>();
		//Retrieve no of days in SP
		int noOfDaysinSP = Math.round((ftc.getRawEndDate().getTime()-ftc.getRawStartDate().getTime())/(86400000))+1;
		
		// Day count uses integer division plus one: a range from day 1 00:00 to day 7 23:59:59.999
		// gives 6 + 1 = 7. For day i, c is the start moved forward i days and c1 is the end moved
		// back (n-1-i) days; for i = 0 and n = 7, c1 is day 1 at 23:59:59.999.
		for (int i=0;i<noOfDaysinSP;i++){
			ForecastTraceCube byWeekDayTrace;
			c.setTime(ftc.getRawStartDate());
			c1.setTime(ftc.getRawEndDate());
			c.add(Calendar.DAY_OF_MONTH,i);
			c1.add(Calendar.DAY_OF_MONTH, -(noOfDaysinSP-1-i));
			TimeIntervalAtTime lInterval = new TimeIntervalAtTime(c.getTime(), new TimeInterval(TimeUnits.Minute,24*60, tc));
			
			try {
				byWeekDayTrace = new ForecastTraceCube(m_queue.getID(), c.getTime(), c1.getTime(), new short[] {0, 1});				
			} catch (BbmTimeSeriesException e) {
				throw new RuntimeException(e);				
			}
			byWeekDayTrace.setTraceValue((short) 0, ftc.getTraceValueD((short) 0, c.getTime(),new Date((c1.getTime().getTime()-1))));	
			byWeekDayTrace.setTraceValue((short) 1, ftc.getTraceValueD((short) 1, c.getTime(),new Date((c1.getTime().getTime()-1))));
			byWeekDayTrace.setTraceValue((short) 17, ftc.getTraceValueD((short) 17, c.getTime(),new Date((c1.getTime().getTime()-1))));
			dayWiseMap.put(lInterval, byWeekDayTrace);
		}
		return dayWiseMap;
	}

	/**
	 * Runs in three passes over the given interval. First it updates durations of projects that
	 * intersect it and queues them for removal. Next it removes them from the list and the map.
	 * Last it walks the per-day cubes that intersect the interval: in daily mode it adds one
	 * project per day with non-zero duration, and in weekly mode it adds one project for the whole
	 * interval. Requires getProfiles to be non-null and non-empty, because the per-day split reads
	 * the first profile.
	 */
	public void recalculateProfileProjectsForProfile(final boolean weeklyProjectFlag, final TimeIntervalAtTime profileTimeInterval) {

		TimeIntervalAtTime dayInterval = null;
        int totalDuration = 0;
        
        Collection<ProfileProject> projectsToRemove = new ArrayList<ProfileProject>();
        ForecastProfileProject forecastProfile = null;
        ID forecastProfileID = null;
        
        /*
         * Existing project forecasts need to be checked and if
         * they intersects with this new profile forecast, then project forecasts
         * need to removed and re-calculation needs to be done for new profile intervals
         */
        
        Map<TimeIntervalAtTime, ProfileProject> mapOfExistProfiles = new HashMap<TimeIntervalAtTime, ProfileProject>();

        if (this.getProfiles()!= null){
        	// The first profile's forecast profile ID is attached to every new project; without
        	// profiles the projects get none.
        	forecastProfileID = this.getProfiles().iterator().next().getForecastProfile().getForecastProfileID();
        }
        
        Map<TimeIntervalAtTime, ForecastTraceCube> dayWiseAggregated = populateDayWiseAggregatedmap(m_forecast);
        
    	// get add projects that intersect new interval to the list
        Collection<ProfileProject> projectsIntersectingNewInterval = findProjectsIntersectingInterval(profileTimeInterval);
        
        // recalculate durations of the intersecting projects
        for (ProfileProject projForecast : projectsIntersectingNewInterval) {
        	// One day from the first intersecting project's start, used to tell multi-day projects
        	// from single-day ones.
        	if (dayInterval == null) {
        		TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(projForecast.getInterval().getTimeContext());
        		dayInterval = new TimeIntervalAtTime(projForecast.getInterval().getStartTime(), timeIntervalFactory.getOneDay());
        	}
        	
        	mapOfExistProfiles.put(projForecast.getInterval(), projForecast);

			// collect overlapping project forecasts to be removed
			if (profileTimeInterval.intersects(projForecast.getInterval())) {
				projectsToRemove.add(projForecast);
			}
			
			// Weekly multi-day project: the duration is taken from the last day in map order that
			// the project contains, not summed over those days.
			if (projForecast.getInterval().isLongerThan(dayInterval) && weeklyProjectFlag ){
				for (TimeIntervalAtTime key: dayWiseAggregated.keySet()){
					if (projForecast.getInterval().contains(key)){
						totalDuration = ForecastQueueModelUtil.calculateProjectDurationFromForecastTraceData(dayWiseAggregated.get(key), this.timeUnit);
					}	
				}					
				if ( totalDuration== 0 )
					projectsToRemove.add(projForecast);
				projForecast.getForecastProfileProject().setTotalDuration(totalDuration);				
			} else if (dayWiseAggregated.containsKey(projForecast.getInterval()) && !weeklyProjectFlag) {
				totalDuration = ForecastQueueModelUtil.calculateProjectDurationFromForecastTraceData(dayWiseAggregated.get(projForecast.getInterval()), this.timeUnit);
				if ( totalDuration== 0 )
					projectsToRemove.add(projForecast);
				projForecast.getForecastProfileProject().setTotalDuration(totalDuration);
			}
        }

        // remove project forecasts that overlap the new profile intervals
        for (ProfileProject profileWtZeroHrs : projectsToRemove) {
        	// Removing from the map too means a later day with the same interval is not skipped as
        	// still occupied.
        	m_profileProjects.remove(profileWtZeroHrs);
        	if(mapOfExistProfiles.containsKey(profileWtZeroHrs.getInterval()))
        		mapOfExistProfiles.remove(profileWtZeroHrs.getInterval());
        }  

        // Reset so the first pass's value does not leak into the daily or weekly totals below.
        totalDuration = 0;

        for (TimeIntervalAtTime key: dayWiseAggregated.keySet()){
        	ForecastTraceCube dayWiseTrace = dayWiseAggregated.get(key);        	
        	// In daily mode each day's value replaces the total; in weekly mode values add up.
        	// Example: days with 0, 120 and 60 give weekly projects of 120, then updated to 180.
        	if (profileTimeInterval.intersects(key)){
	        		if (!weeklyProjectFlag)
	        			totalDuration = ForecastQueueModelUtil.calculateProjectDurationFromForecastTraceData(dayWiseTrace, this.timeUnit);	        			
	        		else
	        			totalDuration += ForecastQueueModelUtil.calculateProjectDurationFromForecastTraceData(dayWiseTrace, this.timeUnit);	        			

	        		// total hours or duration is 0 then don't create new project
	            if ( totalDuration!= 0 && !weeklyProjectFlag && !mapOfExistProfiles.containsKey(key)){
	        		forecastProfile = forecastProfileProject(totalDuration,forecastProfileID,key);
	            	m_profileProjects.add(new ProfileProject(forecastProfile, this.m_queue, key.getTimeContext())); 
	            }else if ( totalDuration!= 0 && weeklyProjectFlag){	            	
	            	// In weekly mode the first non-zero day creates one project over the whole
	            	// interval, and each later day updates its duration to the running sum over
	            	// the days.
	            	if(forecastProfile == null){
	            		forecastProfile = forecastProfileProject(totalDuration,forecastProfileID,profileTimeInterval);
	            		m_profileProjects.add(new ProfileProject(forecastProfile, this.m_queue, key.getTimeContext())); 
	            	}else{
	            		forecastProfile.setTotalDuration(totalDuration);
	            	}
	            }
        	}
        }		
	}
	
	/*
	 * Create new forecast profile project for the given interval
	 */
	
	
	private ForecastProfileProject forecastProfileProject(int totalDuration, ID forecastProfileID, TimeIntervalAtTime key){
		// Start and end come straight from the given interval; the profile ID is set only when
		// non-null.
		ForecastProfileProject forecastProfile = new ForecastProfileProject();
		forecastProfile.setQueueID(m_queue.getID());
		forecastProfile.setStartTime(key.getStartTime());
		forecastProfile.setEndTime(key.getEndTime());
		forecastProfile.setTotalDuration(totalDuration);
		forecastProfile.setQueueID(m_queue.getID());
		if(forecastProfileID != null){
			forecastProfile.setForecastProfileID(forecastProfileID);
		}	
		return forecastProfile; 
	}

	/**
	 * Linear scan of the current list; the result order follows the list order.
	 */
	private Collection<ProfileProject> findProjectsIntersectingInterval(TimeIntervalAtTime newProfileTimeInterval) {
		Collection<ProfileProject> intersectingProjects = new ArrayList<ProfileProject>();
		
		for (ProfileProject project : m_profileProjects) {
			if (newProfileTimeInterval.intersects(project.getInterval())) {
				intersectingProjects.add(project);
			}
		}
		
		return intersectingProjects;
	}
	
	/**
	 * With existing projects, adds a 6000-duration project in the earliest free gap of the
	 * selected interval, or of the scheduling period when none is selected, and adds nothing if
	 * there is no gap. With a null or empty list, starts a new list holding one project over that
	 * whole range. Returns the live list, not a copy.
	 */
	public List<ProfileProject> addNewManualProjectForecast(TimeIntervalAtTime currentTimeInterval){
		
		ID forecastProfileID = null;
		
        if (this.getProfiles()!= null){
        	forecastProfileID = this.getProfiles().iterator().next().getForecastProfile().getForecastProfileID();
        }
        
        if(m_profileProjects!=null && !m_profileProjects.isEmpty()){

    		TimeIntervalAtTime newInterval = getEarliestAvailableInterval(m_profileProjects, currentTimeInterval);
    		if(newInterval != null){
		        ForecastProfileProject forecastProfile = new ForecastProfileProject();
		        forecastProfile.setQueueID(m_queue.getID()); 
		        forecastProfile.setStartTime(newInterval.getStartTime());
		        forecastProfile.setEndTime(newInterval.getEndTime());
		        forecastProfile.setTotalDuration(NEW_PROJECT_DEFAULT_DURATION);
		        forecastProfile.setQueueID(m_queue.getID());
		        if(forecastProfileID != null){
		        	forecastProfile.setForecastProfileID(forecastProfileID);
		        }        
		        m_profileProjects.add(new ProfileProject(forecastProfile, this.m_queue, m_timeContext));
    		}
	    }else{
	    	
	    	m_profileProjects = new ArrayList<ProfileProject>();
	        ForecastProfileProject forecastProfile = new ForecastProfileProject();
	        forecastProfile.setQueueID(m_queue.getID());
	        forecastProfile.setStartTime(currentTimeInterval!=null?currentTimeInterval.getStartTime(): this.getSP().getStartTime());
	        forecastProfile.setEndTime(currentTimeInterval!=null?currentTimeInterval.getEndTime(): this.getSP().getEndTime());
	        forecastProfile.setTotalDuration(NEW_PROJECT_DEFAULT_DURATION);
	        forecastProfile.setQueueID(m_queue.getID());
	        if(forecastProfileID != null){
	        	forecastProfile.setForecastProfileID(forecastProfileID);
	        }        
	        m_profileProjects.add(new ProfileProject(forecastProfile, this.m_queue, m_timeContext));
	    }
   
        return m_profileProjects;
		
	}
	
	public void removeProjectForecast(Collection<TimeIntervalAtTime> removedIntervals){
		// For each interval, the first project with an equal interval is collected; removeAll then
		// drops every list element equal to a collected one.
		if(m_profileProjects!=null && !m_profileProjects.isEmpty()){
			List<ProfileProject> removeProfileLst = new ArrayList<ProfileProject>();
			for(TimeIntervalAtTime removedInterval : removedIntervals) {
				for(ProfileProject profileProject : m_profileProjects) {
					if(profileProject.getInterval().equals(removedInterval)) {
						removeProfileLst.add(profileProject);
						break;
					}
				}
			}
			m_profileProjects.removeAll(removeProfileLst);
		}
	}
	
	/**
	 * Walks the project intervals in start order with a cursor that begins at the range start. A
	 * project starting at the cursor, or covering it, moves the cursor to its end. The first
	 * project starting after the cursor closes the gap. Example: range 08:00-18:00 with projects
	 * 08:00-10:00 and 12:00-13:00 gives 10:00-12:00. A project covering 08:00-18:00 leaves the
	 * cursor at 18:00, which is not before the end, so null is returned.
	 */
	private TimeIntervalAtTime getEarliestAvailableInterval(final List<ProfileProject> lstProfiles, TimeIntervalAtTime selectedTimeInterval){
		Date spStartTime = selectedTimeInterval!=null?selectedTimeInterval.getStartTime(): this.getSP().getStartTime();
		Date spEndTime = selectedTimeInterval!=null?selectedTimeInterval.getEndTime(): this.getSP().getEndTime();
		Date newStartTime = null;
        Date newEndTime = spEndTime;
        TimeIntervalFactory timeIntervalFactory = null;
        
        if(lstProfiles != null){

        	List<TimeIntervalAtTime> lstIntervals = new ArrayList<TimeIntervalAtTime>();
        	for(ProfileProject lstProfile : lstProfiles) {
        		lstIntervals.add(lstProfile.getInterval());
        	}
        	// The walk assumes ascending start times; TimeIntervalComparator orders by start only.
        	lstIntervals.sort(new TimeIntervalComparator());
        	timeIntervalFactory = new TimeIntervalFactory(m_timeContext);
        	
        	for(TimeIntervalAtTime forecastPeriod : lstIntervals){

        		if(spStartTime.before(forecastPeriod.getStartTime())){
                	newStartTime = spStartTime;
                	newEndTime = forecastPeriod.getStartTime();
                	break;
                }else if (spStartTime.compareTo(forecastPeriod.getStartTime()) == 0){
                	newStartTime = forecastPeriod.getEndTime();
                	spStartTime = forecastPeriod.getEndTime();
                } else if (spStartTime.after(forecastPeriod.getStartTime())){
                	if(spStartTime.after(forecastPeriod.getEndTime()) || spStartTime.compareTo(forecastPeriod.getEndTime()) == 0){
                    	newStartTime = spStartTime;
                    }else if (spStartTime.before(forecastPeriod.getEndTime())){
                    	newStartTime = forecastPeriod.getEndTime();
                    	spStartTime = forecastPeriod.getEndTime();
                    }
                	newEndTime = spEndTime;
                }   
        	}
        }
        
        if (newStartTime != null && newEndTime != null && newStartTime.before(newEndTime)){
			// timeIntervalFactory is non-null here, because newStartTime is set only inside the
			// loop that follows its creation.
			return new TimeIntervalAtTime(newStartTime, timeIntervalFactory.createTimeInterval(TimeUnits.Minute, newStartTime, newEndTime));
        }else{
        	return null;
        }
	}
	
	public Collection<ForecastInstance> getForecastInstances()
    throws BbmException {
	    return null;
	}
	
	public Collection<ForecastInstance> getForecastInstancesForSelectedQueues()
	    throws BbmException {
	    return null;
	}

	@Override
	protected void doSaveForecastAs(String name) throws BbmException {	

	}

	@Override
	protected void doSaveForecastAsActive() throws BbmException {
		// Active-forecast saving is delegated entirely to the project service.
		m_projectForecastService.saveForecastAsActive(this);
		
	}

	@Override
	protected void doSaveForecastAsBase() throws BbmException {
		
	}

	/**
	 * Saves the active forecast, then the grouped projects, then clears the dirty flag and fires
	 * the event; if either save throws, the model stays dirty and no event is sent.
	 */
	@Override
	public void saveForecastAsActive() throws BbmException {
		doSaveForecastAsActive();
		m_projectForecastService.saveProjectForecast(getProjectsByForecastProfile());
		setDirty(false);
        ForecastQueueModelUtil.fireForecastSavedAsActive(this, m_queueModelListeners);		
	}
	
	/**
	 * A project is listed under every forecast profile whose start and end bound it inclusively,
	 * so it may appear under several profiles or none. Each profile gets a list even when empty.
	 */
	private Map<ForecastProfile, Collection<ForecastProfileProject>> getProjectsByForecastProfile() {
		Map<ForecastProfile, Collection<ForecastProfileProject>> retVal =
			new HashMap<ForecastProfile, Collection<ForecastProfileProject>>();
		
		Collection<ForecastProfile> profiles = ForecastQueueModelUtil.getForecastProfiles(this);
		Collection<ForecastProfileProject> projects = getForecastProfileProjects();
		
		for (ForecastProfile profile : profiles) {
			retVal.put(profile, new ArrayList<ForecastProfileProject>());
			
			for (ForecastProfileProject project : projects) {
				if ((project.getStartTime().after(profile.getStartDate())
							|| project.getStartTime().equals(profile.getStartDate()))
						&& (project.getEndTime().before(profile.getEndDate())
								|| project.getEndTime().equals(profile.getEndDate()))) {
					retVal.get(profile).add(project);	
				}
			}
		}
		
		return retVal;
	}

	private Collection<ForecastProfileProject> getForecastProfileProjects() {
		// The set collapses projects that are equal, so a shared ForecastProfileProject is saved
		// once per matching profile.
		HashSet<ForecastProfileProject> retVal =
			new HashSet<ForecastProfileProject>();
		
		for (ProfileProject p : getProjectProfiles()) {
			retVal.add(p.getForecastProfileProject());
		}
		
		return retVal;
	}
	
}
