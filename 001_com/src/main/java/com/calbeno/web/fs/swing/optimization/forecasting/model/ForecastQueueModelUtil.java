/*
 * Static helpers for a forecast queue model. They apply a stored profile's entries to the matching
 * strategic plan weeks and recalculate, and build a ForecastProfile from one week's profiles for
 * saving. Forecasts are computed per queue by running the calculator on each profile and
 * concatenating the results. Other helpers notify listeners and derive a duration figure or a zero
 * check from TraceCubes. The class holds no state: the model's profiles are read and changed in
 * place, and each apply or clear ends with a recalculation once the entries are set.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.ejb.calculator.IForecastCalculator;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.ejb.bbm.forecast.model.history.MonthlyHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.fs.swing.optimization.IQueueModel;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.data.ForecastProfileService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForecastQueueModelUtil {

	/**
	 * Logic for applying a Profile to a model
	 * @param forecastProfile
	 * @param timeIntervalSelectionProvider
	 * @param model
	 * @throws BbmException
	 */
	public static void applyProfile(ForecastProfileService fps, Profile forecastProfile,
			ITimeIntervalSelectionProvider timeIntervalSelectionProvider,
			IForecastQueueModelInternal model) throws BbmException {

		// Works only when the source profile has no strategic plan queue ID; otherwise the model
		// is left unchanged and no recalculation runs.
		if (forecastProfile.getSPQueueID() == null) { // the strategic plan queue id for the active data matrix is null
			// Gathers every profile touched across all weeks so that one recalculation at the end
			// covers them all.
			Collection<Profile> modifiedProfiles = new ArrayList<Profile>();

			// The time context is read once from the selected interval and is used for every
			// week's entry clones and trace lookup.
			TimeContext timeContext = timeIntervalSelectionProvider.getSelectedInterval().getDuration().getTimeContext();

			List<TimeIntervalAtTime> spWeeksToBeApplied = getSpWeeksForProfileApplication(timeIntervalSelectionProvider);

			for (TimeIntervalAtTime spWeek : spWeeksToBeApplied) {
				Date startDate = spWeek.getStartTime();

				// Within each week, events fire once, after the loop, and only on the last
				// matching profile; a week with no matching profile fires nothing.
				Profile profileToFireEventsOn = null;
				for (Profile p : model.getProfiles()) {
					String queueName = p.getQueue().getName();
					// Matches by date range via areDateRangesEqual, while
					// prepForecastProfileForSave matches with equals.
					if (p.getInterval().areDateRangesEqual(spWeek)) {
						modifiedProfiles.add(p);
						// The source's modified flag is copied; when it is true, the block below
						// replaces model forecast data with the traces stored for the source,
						// placed at p's start date and its queue's media ID.
						p.setIsModified(forecastProfile.isModified());

						// apply the Profile to the current Forecast Matrix
						Collection<ProfileEntry> profileEntries = new ArrayList<ProfileEntry>();
						// Each entry is cloned with the target week's start date and queue name,
						// so one source entry gives a separate entry per queue and week.
						for (ProfileEntry pc : forecastProfile.getProfileEntries()) {
							// clone the weights to the appropriate location
							profileEntries.add(new ProfileEntry(pc, timeContext, startDate, queueName));
						}
						// Replaces the profile's existing entries rather than adding to them.
						p.setProfileEntries(profileEntries);
						profileToFireEventsOn = p;

						if (p.isModified()) {
					          model.setForecastData(fps.getForecastTraceCubesFromProfileTimeSeries(
							  fps.getProfileTimeSeriesForProfile(forecastProfile.getID()), p.getStartDate(),
							  timeContext, p.getQueue().getMediaID()).values());
						}
					}
				}
				if (profileToFireEventsOn != null) {
					profileToFireEventsOn.fireEventsForProfileEntryChange(true);
				}
			}
			// after entries are set calculate the forecast
			model.recalculateForecast(modifiedProfiles);
		}
	}

    /**
     * Determines the strategic plan weeks to which a profile is applied.
     * @param timeIntervalSelectionProvider
     * @return the weeks to apply the profile to
     */
    private static List<TimeIntervalAtTime> getSpWeeksForProfileApplication(ITimeIntervalSelectionProvider timeIntervalSelectionProvider) {
	  List<TimeIntervalAtTime> retVal = new ArrayList<TimeIntervalAtTime>();
	  // The checks are made in order: a multi-week selection takes every week in the model, then a
	  // week or partial week is used as is, and anything else falls back to the containing week.
	  if (timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) {
		// we need to apply the entries for every week in the model
		retVal.addAll(timeIntervalSelectionProvider.getAllWeekIntervalsInModel());
	  } else if (timeIntervalSelectionProvider.isWeekOrPartialWeekIntervalSelected()) {
		// apply profile to selected week or partial week
		retVal.add(timeIntervalSelectionProvider.getSelectedInterval());
	  } else {
		// must be sub week intervals only selected, apply to the containing week
		retVal.add(timeIntervalSelectionProvider.getWeekContainingSelectedInterval());
	  }
	  return retVal;
    }

    /**
     * Only name and description are set here; weights, components and the modified flag are filled
     * by prepForecastProfileForSave.
     */
    protected static ForecastProfile createNewForecastProfileForSave(String name, String description) {
    	ForecastProfile fp = new ForecastProfile();
    	fp.setDescription(description);
        fp.setName(name);
        return fp;
    }

    /**
     * Fills fp from the model profiles whose interval equals spWeek, averaging their common
     * entries into components. It returns trace data for saving only when a profile is modified,
     * and an empty collection otherwise.
     */
    protected static Collection<ProfileTimeSeries> prepForecastProfileForSave(ForecastProfileService fps,
    		ForecastProfile fp, IForecastQueueModelInternal model, TimeIntervalAtTime spWeek, ProfileComponent.Type type) {
    	boolean isModified = false; // true if any profile in model is modified
		Collection<Profile> profilesForWeek = new HashSet<Profile>();
		TimeContext timeContext = null;
		int iStrategicCVWeight = 0;
		int iStrategicAHTWeight = 0;
		int i = 0;
		for (Profile p : model.getProfiles()) { // get profiles for spWeek
			// Taken from spWeek and stays null when the model has no profiles; it is only used
			// once some profile is modified, which needs at least one profile.
			if (timeContext == null) {
				timeContext = spWeek.getDuration().getTimeContext();
			}
			// Any modified profile in the model sets the flag, not only those for spWeek, so a
			// change in another week still causes this week's trace data to be returned.
			if (p.isModified()) {
				isModified = true;
			}
			if (p.getInterval().equals(spWeek)) {
				profilesForWeek.add(p);
			}
			// With i left at 0, each profile that has a forecast profile overwrites the weights,
			// so the last such profile in iteration order supplies them; with none, fp keeps its
			// own values.
			if (p.getForecastProfile() != null && i == 0) {
				iStrategicCVWeight  = p.getStrategicVolumeWeight();
				iStrategicAHTWeight = p.getStrategicAverageHandlingTimeWeight();

				fp.setStrategicCallVolumeWeight(iStrategicCVWeight);
				fp.setStrategicAverageHandlingTimeWeight(iStrategicAHTWeight);
			}
		}

		Collection<ProfileTimeSeries> ptsCol = new ArrayList<ProfileTimeSeries>();
		Collection<ProfileComponent> profileComponents = new ArrayList<ProfileComponent>();
		// One component is built for each history period key in the returned map, from the entries
		// grouped under it.
		Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> commonEntries = ProfileUtil
                    .findCommonEntries(profilesForWeek);
		// apply entries to profile for saving
		ProfileComponent pc = null;
		for (Map.Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entriesForHistoryWeek : commonEntries
                    .entrySet()) {
			pc = new ProfileComponent();
			// Type decides whether the component is anchored to the period's absolute start date
			// or its offset from the strategic plan week; any other type gets neither.
			switch (type) {
			case Absolute:
				ProfileComponentUtil
                                    .setAbsoluteDate(
                                            pc,
                                            entriesForHistoryWeek.getKey()
                                                    .getAbsoluteStartDate());
				break;
			case Relative:
				ProfileComponentUtil
                                    .setRelativeOffset(
                                            pc,
                                            entriesForHistoryWeek.getKey().getRelativeOffsetFromSPWeek());
				break;
			default:
				break;
			}

			// The Month case casts the key to MonthlyHistoryPeriod to read month and year; custom
			// weeks keep only their dates.
			switch(entriesForHistoryWeek.getKey().getIntervalType()){
			case Month:
				pc.setIsMonthly(true);
				pc.setMonth(((MonthlyHistoryPeriod)entriesForHistoryWeek.getKey()).getMonth());
				pc.setYear(((MonthlyHistoryPeriod)entriesForHistoryWeek.getKey()).getYear());
				pc.setCustomDates(entriesForHistoryWeek.getKey().getDatesInPeriod());
				break;
			case CustomWeek:
				pc.setIsCustomWeek(true);
				pc.setCustomDates(entriesForHistoryWeek.getKey().getDatesInPeriod());
				break;
			default:
				//nothing extra
				break;
			}
			// The weight is the mean of the group's entry weights, for example 0.2, 0.4 and 0.6
			// give 1.2 / 3 = 0.4; an empty group would divide 0f by 0 and give NaN.
			float weight = 0f;
			for (ProfileEntry pe : entriesForHistoryWeek.getValue()) {
				weight += pe.getWeight();
			}
			weight /= entriesForHistoryWeek.getValue().size();
			pc.setWeight(weight);
			profileComponents.add(pc);
		}
		fp.setProfileComponents(profileComponents);

		if (isModified) {
			fp.setIsModified(true);
			// One cube per week profile, taken from the model's forecast data for that profile's
			// queue over spWeek.
			Collection<TraceCube> cubes = new ArrayList<TraceCube>(profilesForWeek.size());
			for (Profile p : profilesForWeek) {
				cubes.add(model.getForecastData(p.getQueue().getID(), spWeek));
			}
			ptsCol.addAll(fps.getProfileTimeSeriesFromForecastTraceCubes(cubes, spWeek, timeContext));
		}

		return ptsCol;
    }

    public static void saveForecastProfile(ForecastProfileService fps,
            IForecastQueueModelInternal model, TimeIntervalAtTime spWeek,
            String name, String description, ProfileComponent.Type type) throws BbmException {
		// Build first, then prepare, because prepForecastProfileForSave writes the weights,
		// components and modified flag into this fp before the service saves it with the series.
		ForecastProfile fp = createNewForecastProfileForSave(name, description);
		Collection<ProfileTimeSeries> ptsCol = prepForecastProfileForSave(fps, fp, model, spWeek, type);
		fps.saveForecastProfile(fp, ptsCol);
    }

    /**
     * Clear the forecast from given profiles
     */
    public static void clearForecast(IForecastQueueModelInternal model, Collection<? extends Profile> profiles) {
		// Every listed profile is cleared before any events fire, so listeners never see a mix of
		// cleared and uncleared profiles; membership uses the collection's contains.
		for (Profile p : model.getProfiles()) {
			if (profiles.contains(p)) {
				p.clear();
			}
		}
		// fire events for listeners
		for (Profile p : model.getProfiles()) {
			if (profiles.contains(p)) {
				p.fireEventsForProfileEntryChange(false);
			}
		}
		// The BbmException is wrapped because this method declares no checked exception, so
		// callers get an unchecked failure.
		try {
	            model.recalculateForecast(profiles);
		} catch (BbmException e) {
			throw new RuntimeException(e);
		}
    }

    /**
     * Calculate the Forecasts for the given profiles.
     */
    public static void calculateForecasts(Collection<? extends Profile> profiles,
		IForecastQueueModelInternal model, IForecastCalculator calculator) throws BbmException {
	// An empty collection leaves the model's forecast data untouched.
	if (profiles.isEmpty()) {
		return;
	}
	Map<ID, TraceCube> forecastData = new HashMap<ID, TraceCube>();

	// Passes true for isUseSFWeight; getUnModifiedForecasts passes false, and the calculator
	// receives the flag.
	forecastData = getTacticalAndStrategicCombinedForecast(profiles, model, calculator, true);

	model.setForecastData(forecastData.values());
    }

    public static Collection<TraceCube> getUnModifiedForecasts(Collection<? extends Profile> profiles,
	IForecastQueueModelInternal model, IForecastCalculator calculator) throws BbmException {
	// Returns null rather than an empty collection when no profiles are given, so callers must
	// check for null.
	if (profiles.isEmpty()) {
		return null;
	}
	Map<ID, TraceCube> forecastData = new HashMap<ID, TraceCube>();

	forecastData = getTacticalAndStrategicCombinedForecast(profiles, model, calculator, false);

	return forecastData.values();
    }

    /**
     * Calls the calculator once per profile and combines the results into one cube per queue,
     * keyed by queue ID.
     */
    private static Map<ID, TraceCube> getTacticalAndStrategicCombinedForecast(Collection<? extends Profile> profiles,
        IForecastQueueModelInternal model, IForecastCalculator calculator, boolean isUseSFWeight) throws BbmException {

	// grab the history data from the model
	Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> historyData = model.getHistoryDataByQueueID();

	Map<ID, ArrayList<TraceCube>> profileForecastsByQueue = new HashMap<ID, ArrayList<TraceCube>>();
	// calculate forecasts for the profiles
	for (Profile p : profiles) {
		ID queueID = p.getQueue().getID();

		// The calculator receives the model's strategic plan, whether the queue already has
		// forecast data, the existing and strategic forecasts for the profile's interval, and the
		// full history map; a BbmException here aborts the whole calculation.
		TraceCube profileForecast = calculator.calculate(p, model.getSP(),
				// unified forecast for a week and the sp week data for the queue
				model.hasForecastData(queueID),
				model.getForecastData(queueID, p.getInterval()),
				model.getStrategicForecastData(p.getQueue().getID(), p.getInterval()),
				historyData, isUseSFWeight, model.useUnknownVolumeInForecast());

		// add to concatenation set by queue in a temporary way
		if (profileForecastsByQueue.get(queueID) == null) {
			// A queue's list is created the first time one of its profiles is seen; later profiles
			// for that queue are appended in iteration order.
			profileForecastsByQueue.put(queueID, new ArrayList<TraceCube>());
		}
		profileForecastsByQueue.get(queueID).add(profileForecast);

	}

	// concatenate forecast data by queue so that there is one forecast data set per queue provided no exceptions happen
	Map<ID, TraceCube> forecastData = new HashMap<ID, TraceCube>();
	for (ID queueID : profileForecastsByQueue.keySet()) {
		// Each queue's cubes are concatenated in the order its profiles were visited, so that
		// order decides the layout of the joined cube.
		forecastData.put(queueID, TraceOperator.concatenateTraceCubes(profileForecastsByQueue.get(queueID)));
	}

	return forecastData;
    }

    public static boolean isBaseForecastSet(ForecastProfileService profileService,
            IForecastQueueModelInternal model) throws BbmException {
	// The set removes duplicate strategic plan queue IDs shared by several profiles.
	HashSet<ID> ids = new HashSet<ID>();
	for (Profile p : model.getProfiles()) {
		ids.add(p.getSPQueueID());
	}
	Map<ID, Boolean> boolMap = profileService.isBaseForecastSet(ids);
	// Returns true as soon as any queue is reported as set; an empty map, including one from a
	// model with no profiles, gives false.
	for (Boolean b : boolMap.values()) {
		if (b.equals(Boolean.TRUE)) {
			return true;
		}
	}

	return false;
    }

    public static Collection<ForecastProfile> getForecastProfiles(IForecastQueueModel model) {
		// The set keeps one entry for a forecast profile shared by several profiles.
		HashSet<ForecastProfile> retVal = new HashSet<ForecastProfile>();
		for (Profile p : model.getProfiles()) {
			retVal.add(p.getForecastProfile());
		}
		return retVal;
    }

    public static Collection<ForecastProfile> getForecastProfileCopies(IForecastQueueModel model) throws CloneNotSupportedException {
		HashSet<ForecastProfile> retVal = new HashSet<ForecastProfile>();
		for (Profile p : model.getProfiles()) {
			// The copy is given the profile's current strategic weights, so weights changed on the
			// profile carry into the copy.
			int cvW  = p.getStrategicVolumeWeight();
			int ahtW = p.getStrategicAverageHandlingTimeWeight();
			ForecastProfile copyProfile = p.getForecastProfileCopy();
			copyProfile.setStrategicAverageHandlingTimeWeight(ahtW);
			copyProfile.setStrategicCallVolumeWeight(cvW);
			retVal.add(copyProfile);
		}
		return retVal;
    }

	public static void fireForecastUpdated(IQueueModel model, Set<IListenToForecastQueueModels> modelListeners, QueueModelEvent.QueueModelEventReason eventType) throws BbmException {
		// One event object is shared by all listeners; a BbmException from a listener stops the
		// loop and skips the listeners still to come.
		QueueModelEvent qme = new QueueModelEvent(model, eventType);
		for (IListenToForecastQueueModels listener : modelListeners) {
			listener.forecastUpdated(qme);
		}
	}

	public static void fireForecastSavedAsInstance(IQueueModel model, Set<IListenToForecastQueueModels> modelListeners, String instanceName) throws BbmException {
		QueueModelForecastInstanceSavedEvent qme = new QueueModelForecastInstanceSavedEvent(model, instanceName);
		for (IListenToForecastQueueModels listener : modelListeners) {
			listener.forecastSavedAsInstance(qme);
		}
	}

	public static void fireForecastSavedAsActive(IQueueModel model, Set<IListenToForecastQueueModels> modelListeners) throws BbmException {
		QueueModelEvent qme = new QueueModelEvent(model, QueueModelEvent.QueueModelEventReason.ForecastSavedAsActive);
		for (IListenToForecastQueueModels listener : modelListeners) {
			listener.forecastSavedAsActive(qme);
		}
	}

	public static void fireForecastSavedAsBase(IQueueModel model, Set<IListenToForecastQueueModels> modelListeners) throws BbmException {
		QueueModelEvent qme = new QueueModelEvent(model, QueueModelEvent.QueueModelEventReason.ForecastSavedAsBase);
		for (IListenToForecastQueueModels listener : modelListeners) {
			listener.forecastSavedAsBase(qme);
		}
	}
	
	/**
	 * Sums AHT times volume over the slots where both values are valid, converts the total from
	 * the AHT unit to seconds, then divides by 60 and multiplies by 100. With a total of 7200
	 * seconds this gives 7200 / 60 * 100 = 12000. Integer division truncates first, so 90 seconds
	 * gives 100. A null cube leaves the sum at 0.
	 */
	public static int calculateProjectDurationFromForecastTraceData (TraceCube forecastTraceData, TimeUnit ahtTraceDataUnit){	
	    int totalHrs = 0;
	    // One-element placeholders stay in place when a cube has no trace of that type.
	    int[] ahtData = {0};
	    int[] volumeData = {0};
	    
		if (forecastTraceData != null) {		
			short types[] = forecastTraceData.getTraceTypes();
			int size = -1;  // trace data length        

			for(int k = 0; k < types.length; k++){
				// The first trace's length sets size; a later trace of any other length makes the
				// method return 0 at once.
				if(size == -1){
					size = forecastTraceData.getTraceValue(types[k]).length;
				}
				if (size == -1 || size == forecastTraceData.getTraceValue(types[k]).length) {
					size = forecastTraceData.getTraceValue(types[k]).length;
					// trace type 1 holds the average handle time, type 0 the volume
					if (types[k] == 1){
						ahtData = forecastTraceData.getTraceValue(types[k]);
					} else {
						if ( types[k] == 0){
							volumeData = forecastTraceData.getTraceValue(types[k]);
						}
					}
				} else {// mismatched trace lengths, shouldn't happen
					return 0;
				}					
			}
			
			for (int traceCount = 0; traceCount < size; traceCount++) {// sum data
				// Slots where either value is invalid are skipped rather than counted as zero.
				if (Trace.isValidValue(ahtData[traceCount])
						&& Trace.isValidValue(volumeData[traceCount])) {
					totalHrs = totalHrs + (ahtData[traceCount] * volumeData[traceCount]);// sum of aht times volume in the aht unit
				}
			}
		}		
		// convert the summed trace data to seconds, then to minutes scaled by 100
	    return ahtTraceDataUnit.convertValueToSeconds(totalHrs)/60*100;
	}

	/**
	 * Does the TraceCube data represent a zero forecast (i.e., all trace values are zero) between the given start and end
	 * @param forecast
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean isZeroForecast(TraceCube forecast, Date start, Date end) {
		// For each trace type the slice runs from start's offset up to one before end's offset, so
		// end is exclusive. Any nonzero value returns false, a null slice is treated as all zero,
		// and a cube with no trace types counts as zero.
		for (short type : forecast.getTraceTypes() ) {
			int startOffset = forecast.getTimeOffset(start);
			int endOffset = forecast.getTimeOffset(end);
			double[] traceValues = forecast.getTraceValueD(type, startOffset, endOffset - 1);
			if (traceValues != null) {
				for (double val : traceValues) {
					if (val != 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
