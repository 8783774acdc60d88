/*
 * Builds the outbound forecast for a profile's week on a 15-minute grid as four arrays, written to
 * traces 23 to 26 of the returned cube. When the profile is modified and the model has forecast
 * data, the arrays are taken from the given forecast cube. Otherwise, each profile entry's history
 * week is read, brought to the target week's point count and combined by the entries' weights. The
 * arrays go into the given forecast cube, which is changed in place and returned; a new blank
 * client cube is built only when none is given.
 */
package com.calbeno.ejb.bbm.forecast.ejb.calculator;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.ClientForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.timeseries.util.ForecastAlgorithm;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

public class OutboundForecastCalculator implements IForecastCalculator
{
	@Override
	public TraceCube calculate(Profile profile, SchedulingPeriod schedulingPeriod, boolean modelHasForecastData, TraceCube forecastData,
			TraceCube strategicForecast, Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> historyData, boolean useSFWeight,
			boolean forecastUnknownVolume)
	{
		TimeIntervalAtTime spWeek = profile.getInterval();
		TimeContext timeContext = spWeek.getDuration().getTimeContext();
		
		ID queueID = profile.getQueue().getID();
		// Number of 15-minute points in the target week, counted from its start: a 168-hour week
		// gives 7 × 24 × 4 = 672, and a week crossing a DST change gives four points more or
		// fewer. Every history array is brought to this length before it is combined.
		int numDataPointsInSPWeek = profile.getInterval().getDuration().getIntervalSubdivisions(profile.getInterval().getStartTime(),new TimeInterval(TimeUnits.Minute, 15, profile.getInterval().getDuration().getTimeContext())).size();
		
		// The arrays start at zero, so zeros are written when neither branch below fills them; the
		// branches replace whole arrays rather than single points.
		double [] ahtForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(ahtForecast, 0.0);
		double [] crateForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(crateForecast, 0.0);
		double [] rpcahtForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(rpcahtForecast, 0.0);
		double [] rpcrateForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(rpcrateForecast, 0.0);
	
    	// The stored forecast is reused only for a modified profile; if forecastData is null here,
    	// the zero arrays are kept.
    	if (profile.isModified() && modelHasForecastData)
        {
        	TraceCube ftc = forecastData;
        	if (ftc != null)
        	{
        		ahtForecast = ftc.getTraceValueD((short) 24); 
        		crateForecast = ftc.getTraceValueD((short) 23);
        		rpcahtForecast = ftc.getTraceValueD((short) 26);
        		rpcrateForecast = ftc.getTraceValueD((short) 25);
        	}
        }
        else
        {
            // With no profile entries, the zero arrays are kept.
            if (profile.getProfileEntries().size() > 0)
            {
            	Collection<ForecastAlgorithm.ProfileEntry> crateEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
            	Collection<ForecastAlgorithm.ProfileEntry> ahtEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
            	Collection<ForecastAlgorithm.ProfileEntry> rpcrateEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
            	Collection<ForecastAlgorithm.ProfileEntry> rpcahtEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
            	for(ProfileEntry pe : profile.getProfileEntries())
        		{
    				// The code expects history for every entry's period to be loaded under the
    				// profile's queue ID.
    				TraceCube dataForHistoryWeek = historyData.get(profile.getQueue().getID()).get(pe.getHistoryPeriod());
    				// get data from SP history week has 15 mins granularity
    				double [] crateData;
    				// The end is taken one millisecond before the period end, so the read stays
    				// inside the period.
    				crateData = dataForHistoryWeek.getTraceValueD((short) 11, 
    				       										  pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(), 
    				       										  new Date(pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getEndTime().getTime() - 1));
    				// A history week with a different DST shape than the target week yields a
    				// different count, for example 668 instead of 672 when it holds a 23-hour day.
    				// The data is mapped from the history week's DST-aware times to ideal times,
    				// then onto the target week's DST-aware times, with the same marker value for
    				// points that have no data.
    				if(crateData.length != numDataPointsInSPWeek)
    				{
    					// need to convert data
    					crateData = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(crateData,
    							-2.147483648E09, 
    							pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(),
    							Duration.fromMinutes(15),timeContext);
    					crateData = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(crateData,
    							-2.147483648E09, 
    							spWeek.getStartTime(), Duration.fromMinutes(15), timeContext);
    				}
    				// The entry's weight goes with its array into the weighted combination.
    				crateEntries.add(new ForecastAlgorithm.ProfileEntry(crateData,pe.getWeight().floatValue()));

    				double [] ahtData;
    				ahtData = dataForHistoryWeek.getTraceValueD((short) 1, 
    														pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(), 
    				       									 	new Date(pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getEndTime().getTime() - 1));
    				if(ahtData.length != numDataPointsInSPWeek)
    				{
    					// need to convert data
    					ahtData = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(ahtData,
    							-2.147483648E09, 
    							pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(), 
    							Duration.fromMinutes(15),timeContext);
    					ahtData = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(ahtData,
    							-2.147483648E09, 
    							spWeek.getStartTime(), Duration.fromMinutes(15), timeContext);
    				}
    				// AHT entries are built with the same week's rate array as a second array; the
    				// RPC AHT entry below is paired with its RPC rate array in the same way.
    				ahtEntries.add(new ForecastAlgorithm.ProfileEntry(ahtData,crateData,pe.getWeight().floatValue()));

    				double [] rpcrateData;
    				rpcrateData = dataForHistoryWeek.getTraceValueD((short) 13, 
    														pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(), 
    				       									 	new Date(pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getEndTime().getTime() - 1));
    				if(rpcrateData.length != numDataPointsInSPWeek)
    				{
    					// need to convert data
    					rpcrateData = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(rpcrateData,
    							-2.147483648E09, 
    							pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(),
    							Duration.fromMinutes(15),timeContext);
    					rpcrateData = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(rpcrateData,
    							-2.147483648E09, 
    							spWeek.getStartTime(), Duration.fromMinutes(15), timeContext);
    				}
    				rpcrateEntries.add(new ForecastAlgorithm.ProfileEntry(rpcrateData,pe.getWeight().floatValue()));

    				double [] rpcahtData;
    				rpcahtData = dataForHistoryWeek.getTraceValueD((short) 14, 
    														pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(), 
    				       									 	new Date(pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getEndTime().getTime() - 1));
    				if(rpcahtData.length != numDataPointsInSPWeek)
    				{
    					// need to convert data
    					rpcahtData = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(rpcahtData,
    							-2.147483648E09, 
    							pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod().getStartTime(),
    							Duration.fromMinutes(15),timeContext);
    					rpcahtData = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(rpcahtData,
    							-2.147483648E09, 
    							spWeek.getStartTime(), Duration.fromMinutes(15), timeContext);
    				}
    				rpcahtEntries.add(new ForecastAlgorithm.ProfileEntry(rpcahtData,rpcrateData,pe.getWeight().floatValue()));
        		} 
            	// combine the weighted history weeks into the forecast traces
	            ahtForecast = ForecastAlgorithm.getPointWeightedAverageForecastWithSmoothing(ahtEntries,false);
	            // Rate traces are combined as whole series with carryover, while both AHT traces
	            // use per-point weighted averaging with smoothing.
	            crateForecast = ForecastAlgorithm.getSeriesWeightedAverageForecastWithCarryover(crateEntries,false);
	            rpcahtForecast = ForecastAlgorithm.getPointWeightedAverageForecastWithSmoothing(rpcahtEntries,false);
	            rpcrateForecast = ForecastAlgorithm.getSeriesWeightedAverageForecastWithCarryover(rpcrateEntries,false);
            }
        }
        TraceCube ftc = forecastData;
        // Without a forecast cube, a blank cube is built over the target week, ending one
        // millisecond before the week end and holding the four history trace IDs; it is wrapped as
        // a client cube to receive the forecast traces.
        if (ftc == null)
        {
        	
        	ForecastTraceCube blankForecastCube;
        	try
        	{
        		blankForecastCube = new ForecastTraceCube(queueID, spWeek.getStartTime(),
        			    new Date(spWeek.getEndTime().getTime() - 1), new short[]  
    			        { 11,     1,
    			          13, 14});
        		ftc = new ClientForecastTraceCube(blankForecastCube);
        	}
        	catch(BbmTimeSeriesException e)
        	{
        		// calculate declares no checked exceptions, so the cube constructor's
        		// BbmTimeSeriesException cannot pass through unchanged.
        		throw(new RuntimeException(e)); //Rethrow as an unchecked exception
        	} 
        }
       	// All four arrays are written from the week's start into the same trace IDs the
       	// modified-profile branch reads, whichever branch produced them.
       	ftc.setTraceValue((short) 23, crateForecast,spWeek.getStartTime());
       	ftc.setTraceValue((short) 24, ahtForecast,spWeek.getStartTime());
       	ftc.setTraceValue((short) 25, rpcrateForecast,spWeek.getStartTime());
       	ftc.setTraceValue((short) 26, rpcahtForecast,spWeek.getStartTime());
       	
		return ftc;
	}

}
