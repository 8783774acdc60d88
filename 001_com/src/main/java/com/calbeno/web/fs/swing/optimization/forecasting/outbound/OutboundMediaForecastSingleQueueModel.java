/*
 * Keeps one queue's outbound forecast state: outbound call lists grouped by profile-week interval,
 * plus profiles looked up by forecast profile ID and by interval. The constructor builds the
 * profile maps first. It then turns the incoming forecast profile lists, keyed by forecast profile
 * ID, into outbound call lists keyed by each profile's interval. Only lists whose forecast profile
 * belongs to this model's SPQueue are kept. The add, remove, edit and set methods change that
 * shared map in place, and recalculation replaces the reforecasted weeks' lists after the base
 * forecast is recomputed. Saving and applying profiles are handed to the outbound forecast service
 * and to OutboundMediaForecastQueueModelUtil.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.OutboundForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.OutboundHistoryProvider;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastSingleQueueModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutboundMediaForecastSingleQueueModel extends ForecastSingleQueueModel
	   implements IOutboundMediaForecastQueueModel, IOutboundMediaForecastQueueModelInternal
{
	private Collection<QueueList>                               m_allHistoricalLists;
	/**
	 * The same provider object handed to the base class, held under its outbound type so it can
	 * create forecasted lists and reforecast existing ones.
	 */
	private final OutboundHistoryProvider                       outboundHistoryProvider;
	private final OutboundMediaForecastService                  m_outboundForecastService;
	/**
	 * Week interval to that week's call lists; getOutboundCalls returns the stored list for a
	 * single week, so a caller's changes to it change the model.
	 */
	private Map<TimeIntervalAtTime, List<OutboundCallsList>>    m_outboundCallsByProfileWeek;
	/**
	 * Built once in createProfileMaps; used to find a profile's interval when converting the
	 * constructor's lists.
	 */
	private Map<ID, Profile>                                    m_profilesByProfileId;
	/**
	 * Used to find the forecast profile ID for new lists and the profile to mark modified when
	 * lists are added.
	 */
	private Map<TimeIntervalAtTime, Profile>                    m_profilesByProfileWeek;
	
	/**
	 * Persists Outbound Media type-specific information for Forecasting
	 * @param queue
	 * @param spqueue
	 * @param sp
	 * @param hoo
	 * @param forecastService
	 * @param outboundForecastService
	 * @param forecastProfileService
	 * @param historyProvider
	 * @param forecast
	 * @param profiles
	 * @param outboundCalls
	 * @param tcontext
	 */
	public OutboundMediaForecastSingleQueueModel( Queue queue,
			                                      SPQueue spqueue,
			                                      SchedulingPeriod sp,
			                                      Collection<? extends HOOAssignment> hoo,
			                                      ForecastDataService forecastService,
			                                      OutboundMediaForecastService outboundForecastService,
			                                      ForecastProfileService forecastProfileService,
			                                      OutboundHistoryProvider historyProvider,
			                                      TraceCube forecast,
			                                      List<Profile> profiles,
			                                      Map<ID, Collection<ForecastProfileList>> outboundCalls,
			                                      TimeContext tcontext )
	{
		// The outbound calculator passed here is the one the base forecast recalculation works
		// with.
		super(queue, spqueue, sp, hoo, forecastService, forecastProfileService, historyProvider, forecast, profiles, tcontext, new OutboundForecastCalculator());
		this.outboundHistoryProvider = historyProvider;
		
		// convertForecastProfileListsToOutboundCallLists reads m_profilesByProfileId to find each
		// list's interval, so these maps have to exist first.
		createProfileMaps(profiles);
		
		// must be called after create profile maps
		m_outboundCallsByProfileWeek = convertForecastProfileListsToOutboundCallLists(outboundCalls, profiles);
		
		// The outbound service is only used by the save methods, so assigning it after the
		// conversion has no effect on the conversion.
		m_outboundForecastService = outboundForecastService;
	}
	
	/**
	 * @param profileWeek the selected time interval
	 * @return the forecasted lists associated with the period
	 */
	@Override
    public List<OutboundCallsList> getOutboundCalls(TimeIntervalAtTime profileWeek)
    {
		ArrayList<OutboundCallsList> results = new ArrayList<OutboundCallsList>();

		// Only a non-null interval that is not measured in weeks, or spans at most one week,
		// counts as a single key; a 2-week interval or null falls through and gathers every week's
		// lists.
		if ((profileWeek != null) && (!profileWeek.getDuration().getUnits().equals(TimeUnits.Week) || (profileWeek.getDuration().getUnitCount() <= 1)))
		{
			// For a single-key lookup the stored list itself is returned; an interval with no
			// entry, such as a one-day interval that was never used as a key, gets a new empty
			// list.
			if (m_outboundCallsByProfileWeek.containsKey(profileWeek))
			{
				return m_outboundCallsByProfileWeek.get(profileWeek);
			}
			return results;
		}
		
		// No interval or an interval spanning several weeks, add all Lists
		for (TimeIntervalAtTime interval : m_outboundCallsByProfileWeek.keySet())
		{
			results.addAll(m_outboundCallsByProfileWeek.get(interval));
		}
		
		return results;
	}

    /* (non-Javadoc)
     * @see com.calbeno.web.fs.swing.optimization.forecasting.outbound.IOutboundMediaForecastQueueModelInternal#removeOutboundCalls(com.obritix.ejb.bbm.time.TimeIntervalAtTime, java.util.List)
     */
    @Override
	public void removeOutboundCalls(TimeIntervalAtTime profileWeek, List<OutboundCallsList> calls)
    {
		// An interval with no stored lists is ignored.
		if (m_outboundCallsByProfileWeek.containsKey(profileWeek))
    	{
    		List<OutboundCallsList> profileCalls = m_outboundCallsByProfileWeek.get(profileWeek);
    		// removeAll uses OutboundCallsList.equals and removes every stored element equal to
    		// any element of calls.
    		profileCalls.removeAll(calls);
    	}
    }

    /* (non-Javadoc)
     * @see com.calbeno.web.fs.swing.optimization.forecasting.outbound.IOutboundMediaForecastQueueModelInternal#addOutboundCalls(com.obritix.ejb.bbm.time.TimeIntervalAtTime, java.util.Date, java.util.Date, int, int)
     */
    @Override
	public void addOutboundCalls(TimeIntervalAtTime profileWeek, Date startTime, Date endTime, int numberOfCallsToMake, int numberOfAllowedRetries)
    {
    	// Forecast the list to add with the standard forecast
    	ForecastProfileList listToWrap = outboundHistoryProvider.createForecastedListFrom(startTime, endTime, numberOfCallsToMake, numberOfAllowedRetries,
    			                                                                          m_profilesByProfileWeek.get(profileWeek).getForecastProfile().getID());
    	
    	// Wrap the forecast profile list
    	OutboundCallsList calls = new OutboundCallsList(m_queue, listToWrap);
    	
    	// Goes through the collection overload, so the new list is appended to the week's lists
    	// and the week's profile is flagged modified; the forecast profile ID lookup above needs a
    	// profile registered for profileWeek, or it throws NullPointerException.
    	addOutboundCalls(profileWeek, Collections.singletonList(calls));
    }
    
    /**
     * Appends to the week's existing list, or starts a new list for a week that has none, then
     * flags that week's profile as modified.
     */
    public void addOutboundCalls(TimeIntervalAtTime profileWeek, Collection<OutboundCallsList> calls)
    {
    	if (m_outboundCallsByProfileWeek.containsKey(profileWeek))
    	{
    		m_outboundCallsByProfileWeek.get(profileWeek).addAll(calls);
    	}
    	else
    	{
    		// The calls are copied into a model-owned ArrayList, so later adds and removes on this
    		// week do not depend on the caller's collection.
    		List<OutboundCallsList> callsList = new ArrayList<OutboundCallsList>();
    		callsList.addAll(calls);
    		m_outboundCallsByProfileWeek.put(profileWeek, callsList);
    	}
    	
    	// Profile has been edited as a result of adding this list, mark it as modified
    	Profile profile = m_profilesByProfileWeek.get(profileWeek);
    	// A week with no registered profile still stores its lists; only the modified flag is
    	// skipped.
    	if (profile != null)
    	{
    		profile.setIsModified(true);
    	}
    }

    /**
     * Each week the provider returns has its whole list replaced, not merged; weeks it does not
     * return keep their current lists.
     */
    void reforecastOutboundCallLists(Collection<? extends Profile> profiles) throws BbmFinderException
    {
    	Map<TimeIntervalAtTime, List<OutboundCallsList>> reforecastedLists = outboundHistoryProvider.reforecastOutboundCallLists(profiles);
    	for (TimeIntervalAtTime listKey : reforecastedLists.keySet()) 
    	{
			m_outboundCallsByProfileWeek.put(listKey, reforecastedLists.get(listKey));
		}
    }
    
    /**
     * If the base recalculation throws, the call lists are left untouched and the model is not
     * marked dirty; otherwise it is marked dirty even when no lists were reforecast.
     */
    @Override
    public void recalculateForecast( Collection<? extends Profile> profiles ) throws BbmException
    {
    	super.recalculateForecast(profiles);
    	
    	reforecastOutboundCallLists(profiles); // must occur after a base forecast is assigned
    	
    	// Mark as dirty
    	setDirty(true);
    }    
    
    // -------------------------------------------------------------------------------------------
    // Initialization Methods
    // -------------------------------------------------------------------------------------------
    
    private void createProfileMaps(List<Profile> profiles)
    {
    	// Fresh maps on each call; if two profiles share an ID or an interval, the later one in
    	// the list replaces the earlier.
    	m_profilesByProfileId = new HashMap<ID, Profile>();
    	m_profilesByProfileWeek = new HashMap<TimeIntervalAtTime, Profile>();
    	
    	for(Profile p : profiles)
    	{
    		m_profilesByProfileId.put(p.getForecastProfile().getID(), p);
    		m_profilesByProfileWeek.put(p.getInterval(), p);
    	}
    }
    
    /**
     * Returns a new map from profile interval to wrapped call lists; the input map is only read.
     */
    private Map<TimeIntervalAtTime, List<OutboundCallsList>> convertForecastProfileListsToOutboundCallLists(Map<ID, Collection<ForecastProfileList>> forecastedListsByProfileId,
    		                                                                                                Collection<Profile> profiles)
    {
    	Map<TimeIntervalAtTime, List<OutboundCallsList>> result = new HashMap<TimeIntervalAtTime, List<OutboundCallsList>>();
    	
    	// Local lookup from forecast profile ID to forecast profile, used to check which SPQueue
    	// each incoming entry belongs to.
    	Map<ID, ForecastProfile> forecastProfilesByID = new HashMap<ID, ForecastProfile>();
    	for(Profile profile : profiles)
    	{
    		forecastProfilesByID.put(profile.getForecastProfile().getID(), profile.getForecastProfile());	
    	}
    	
    	for(Map.Entry<ID, Collection<ForecastProfileList>> entry : forecastedListsByProfileId.entrySet())
    	{
    		// Entries whose ID matches none of the given profiles are skipped.
    		if(forecastProfilesByID.get(entry.getKey()) != null)
    		{
	    		// Only convert lists of forecast profiles belonging to this model's SPQueue
	    		if(forecastProfilesByID.get(entry.getKey()).getSPQueueID().equals(getSPQueue().getID()))
	    		{
		    		Collection<ForecastProfileList> lists = entry.getValue();
		    		// A new list for each entry, so the result holds lists the model can change
		    		// without touching the input collections.
		    		List<OutboundCallsList> convertedList = new ArrayList<OutboundCallsList>();
					for(ForecastProfileList list : lists)
		    		{
						//Wrap the forecast profile list in an Outbound Calls List
		    			convertedList.add(OutboundMediaForecastQueueModelUtil.createOutboundCallFromForecastProfileList(list, getQueue()));
		    		}
		    		// Keyed by interval, not ID: if two matching profile IDs share an interval,
		    		// the entry visited last in the input map's iteration order wins.
		    		result.put(m_profilesByProfileId.get(entry.getKey()).getInterval(), convertedList);
    			}
    		}
    	}
    	
    	return result;
    }    
	
    // -------------------------------------------------------------------------------------------
    // Abstract Method implementations
    // -------------------------------------------------------------------------------------------
    
    @Override
    protected void doSaveForecastAsActive() throws BbmException
    {
    	// Each save hands the whole model to the outbound forecast service, which reads the state
    	// it needs from it.
    	m_outboundForecastService.saveForecastAsActive(this);
    }

    @Override
    protected void doSaveForecastAsBase() throws BbmException
    {
    	m_outboundForecastService.saveForecastAsBase(this);
    }

    @Override
    protected void doSaveForecastAs(String name) throws BbmException
    {
    	m_outboundForecastService.saveForecastAs(name, this);
    }
    
	@Override
	public void saveForecastProfile(TimeIntervalAtTime spWeek, Collection<ProfileEntryHistoryPeriod> historyWeeks, String name, String description, ProfileComponent.Type type) throws BbmException
	{
		// Uses the outbound profile service and this model.
		OutboundMediaForecastQueueModelUtil.saveOutboundForecastProfile( getOutboundMediaForecastProfileService(), this, spWeek, name, description, type );
	}

	@Override
	public void applyProfile(ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Profile profile) throws BbmException
	{
		OutboundMediaForecastQueueModelUtil.applyOutboundForecastProfile(getOutboundMediaForecastProfileService(), profile, timeIntervalSelectionProvider, this, getQueue() );
	}
	
	private OutboundMediaForecastProfileService getOutboundMediaForecastProfileService()
	{
		// Assumes the ForecastProfileService given to the constructor is an
		// OutboundMediaForecastProfileService; any other type throws ClassCastException here.
		return (OutboundMediaForecastProfileService)m_forecastProfileService;
	}
	
	@Override
	public void setOutboundCallsForProfileWeek( TimeIntervalAtTime profileWeekInterval, List<OutboundCallsList> outboundCalls )
	{
		// Stores the given list object itself, replacing any list already held for that week;
		// unlike addOutboundCalls it leaves the profile's modified flag alone.
		m_outboundCallsByProfileWeek.put(profileWeekInterval, outboundCalls);
	}

	@Override
	public void editOutboundCalls(TimeIntervalAtTime profileWeek,
								  List<OutboundCallsList> outboundCallsToEdit, 
								  Date startDate,
								  Date endDate,
								  int listLength,
								  int numberOfRetries)
	{
		// An interval with no stored lists is ignored.
		if (m_outboundCallsByProfileWeek.containsKey(profileWeek))
    	{
			for (OutboundCallsList list : m_outboundCallsByProfileWeek.get(profileWeek))
			{
				for (OutboundCallsList listToEdit : outboundCallsToEdit) 
				{
					// Matching uses equals, and the break stops the inner scan once a stored list
					// is updated; with stored [A, B, C] and outboundCallsToEdit [B], only B gets
					// the new times, length and retries.
					if (listToEdit.equals(list))
					{
						list.setStartTime(startDate);
						list.setEndTime(endDate);
						list.setAllowedNumberOfRetries(numberOfRetries);
						list.setNumberOfCallsToMake(listLength);
						break;
					}
				}
			}
		}
		
	}
}
