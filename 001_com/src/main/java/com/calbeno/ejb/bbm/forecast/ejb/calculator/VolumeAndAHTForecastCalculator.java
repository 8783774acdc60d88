package com.calbeno.ejb.bbm.forecast.ejb.calculator;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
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

/**
 * Immediate and deferred media forecast: builds call volume (trace 0) and AHT (trace 1) traces at
 * 15-minute granularity over the profile's week from the weighted history weeks, and blends them
 * with the strategic forecast by the profile's strategic weights when asked to.
 * <p>
 * Unknown volume needs no work here: the history handed in already holds it or not, as the same
 * setting told the history providers.
 */
public class VolumeAndAHTForecastCalculator implements IForecastCalculator
{
	@Override
	public TraceCube calculate(Profile profile, SchedulingPeriod schedulingPeriod, boolean modelHasForecastData, TraceCube forecastData,
			TraceCube strategicForecast, Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> historyData, boolean useSFWeight,
			boolean forecastUnknownVolume)
	{
		TimeIntervalAtTime spWeek = profile.getInterval();
		TimeContext timeContext = spWeek.getDuration().getTimeContext();

		ID queueID = profile.getQueue().getID();
		// One slot per 15 minutes of the profile interval under its time context (672 for a plain week).
		int numDataPointsInSPWeek = spWeek.getDuration().getIntervalSubdivisions(spWeek.getStartTime(),
				new TimeInterval(TimeUnits.Minute, 15, timeContext)).size();

		double [] volumeForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(volumeForecast, 0.0);
		double [] ahtForecast = new double[numDataPointsInSPWeek];
		Arrays.fill(ahtForecast, 0.0);

		// A modified profile that already has forecast data keeps its stored volume and AHT.
		if (profile.isModified() && modelHasForecastData)
		{
			// Without a supplied cube here, both traces stay all zero.
			if (forecastData != null)
			{
				volumeForecast = forecastData.getTraceValueD((short) 0);
				ahtForecast = forecastData.getTraceValueD((short) 1);
			}
		}
		else if (profile.getProfileEntries().size() > 0)
		{
			Collection<ForecastAlgorithm.ProfileEntry> volumeEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
			Collection<ForecastAlgorithm.ProfileEntry> ahtEntries = new HashSet<ForecastAlgorithm.ProfileEntry>();
			for(ProfileEntry pe : profile.getProfileEntries())
			{
				// historyData must hold the queue and every entry's history period; a missing one
				// gives a NullPointerException.
				TraceCube dataForHistoryWeek = historyData.get(queueID).get(pe.getHistoryPeriod());
				double [] volumeData = getHistoryTrace(dataForHistoryWeek, (short) 0, pe, spWeek, numDataPointsInSPWeek, timeContext);
				volumeEntries.add(new ForecastAlgorithm.ProfileEntry(volumeData, pe.getWeight().floatValue()));

				// AHT is averaged by the volume the handle time was measured on (trace 17).
				double [] ahtData = getHistoryTrace(dataForHistoryWeek, (short) 1, pe, spWeek, numDataPointsInSPWeek, timeContext);
				double [] ahtWeightData = getHistoryTrace(dataForHistoryWeek, (short) 17, pe, spWeek, numDataPointsInSPWeek, timeContext);
				ahtEntries.add(new ForecastAlgorithm.ProfileEntry(ahtData, ahtWeightData, pe.getWeight().floatValue()));
			}
			volumeForecast = ForecastAlgorithm.getSeriesWeightedAverageForecastWithCarryover(volumeEntries, false);
			ahtForecast = ForecastAlgorithm.getPointWeightedAverageForecastWithSmoothing(ahtEntries, false);
		}

		// The tactical forecast is blended with the strategic one by the profile's strategic weights.
		if (useSFWeight && strategicForecast != null)
		{
			// A weight of 0 or a strategic cube without the trace leaves the tactical values as
			// they are.
			volumeForecast = combineWithStrategic(strategicForecast.getTraceValueD((short) 0), volumeForecast,
					profile.getStrategicVolumeWeight());
			ahtForecast = combineWithStrategic(strategicForecast.getTraceValueD((short) 1), ahtForecast,
					profile.getStrategicAverageHandlingTimeWeight());
		}

		// A supplied cube is written into and returned, so the caller's cube changes.
		TraceCube ftc = forecastData;
		// Without a supplied cube a new one is made for the week; its end is moved back 1 ms as the
		// interval end is exclusive.
		if (ftc == null)
		{
			try
			{
				ftc = new ForecastTraceCube(queueID, spWeek.getStartTime(), new Date(spWeek.getEndTime().getTime() - 1),
						new short[] { 0, 1, 17 });
			}
			catch(BbmTimeSeriesException e)
			{
				// The interface method declares no checked exceptions.
				throw(new RuntimeException(e));
			}
		}
		// Trace 17 of a forecast is the volume the AHT is weighted by, i.e. the volume itself.
		ftc.setTraceValue((short) 0, volumeForecast, spWeek.getStartTime());
		ftc.setTraceValue((short) 1, ahtForecast, spWeek.getStartTime());
		// A copy, so trace 17 does not share its array with trace 0.
		ftc.setTraceValue((short) 17, Arrays.copyOf(volumeForecast, volumeForecast.length), spWeek.getStartTime());

		return ftc;
	}

	/**
	 * The trace of one history week, mapped onto the target week when a DST change makes the two
	 * differ in length.
	 */
	private static double[] getHistoryTrace(TraceCube history, short type, ProfileEntry pe, TimeIntervalAtTime spWeek,
			int numDataPointsInSPWeek, TimeContext timeContext)
	{
		TimeIntervalAtTime period = pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod();
		// The period end is exclusive, hence 1 ms earlier as the last included instant.
		double [] data = history.getTraceValueD(type, period.getStartTime(), new Date(period.getEndTime().getTime() - 1));
		// Lengths differ when one of the weeks holds a DST change: 672 slots against 668 or 676
		// for an hour lost or gained. The history is first laid onto ideal time from its own
		// start, then onto the target week's DST-aware time.
		if(data.length != numDataPointsInSPWeek)
		{
			data = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(data, -2.147483648E09, period.getStartTime(),
					Duration.fromMinutes(15), timeContext);
			data = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(data, -2.147483648E09, spWeek.getStartTime(),
					Duration.fromMinutes(15), timeContext);
		}
		return data;
	}

	/**
	 * Blends the tactical trace with the strategic one, the strategic one counting weight percent.
	 */
	private static double[] combineWithStrategic(double[] strategic, double[] tactical, int weight)
	{
		// Returns the tactical array itself, not a copy, when there is nothing to blend.
		if (strategic == null || weight == 0)
			return tactical;
		// Both traces are rounded to whole numbers before combining, so fractions are lost: an AHT
		// of 2.5 becomes 3.
		int[] strategicInt = new int[strategic.length];
		for (int i = 0; i < strategic.length; i++)
			strategicInt[i] = (int) Math.round(strategic[i]);
		int[] tacticalInt = new int[tactical.length];
		for (int i = 0; i < tactical.length; i++)
			tacticalInt[i] = (int) Math.round(tactical[i]);
		int[] combined = ForecastAlgorithm.getCombinedStrategicTacticalForecast(strategicInt, tacticalInt, weight);
		double[] retVal = new double[combined.length];
		for (int i = 0; i < combined.length; i++)
			retVal[i] = combined[i];
		return retVal;
	}
}
