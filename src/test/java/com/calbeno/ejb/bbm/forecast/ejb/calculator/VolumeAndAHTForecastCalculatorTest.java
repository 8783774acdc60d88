/*
 * Drives the volume and AHT forecast calculator with a mocked profile of two history weeks whose
 * values are constant, so slots of the forecast week can be checked against hand-worked weighted
 * averages. entry() stores each week's cube in m_history under its mocked history period, and
 * calculate() hands that map to the calculator under the queue's ID, which is how the calculator
 * reaches each entry's history. The second test blends in a strategic forecast.
 */
package com.calbeno.ejb.bbm.forecast.ejb.calculator;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class VolumeAndAHTForecastCalculatorTest
{
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * Weeks start Sunday at midnight GMT; 1, 8 and 15 January 2012 are Sundays.
	 */
	private static final TimeContext TC = new TimeContext(GMT, DayOfWeek.fromCalendarConstant(Calendar.SUNDAY), 0);
	private static final ID QUEUE_ID = new ID(7);

	/**
	 * Filled by entry() while the profile is built; JUnit makes a new instance, and so an empty
	 * map, for each test.
	 */
	private final Map<ProfileEntryHistoryPeriod, TraceCube> m_history = new HashMap<ProfileEntryHistoryPeriod, TraceCube>();

	private static TimeIntervalAtTime week(int day)
	{
		Calendar cal = Calendar.getInstance(GMT);
		cal.clear();
		cal.set(2012, Calendar.JANUARY, day, 0, 0, 0);
		return new TimeIntervalAtTime(cal.getTime(), new TimeIntervalFactory(TC).getOneWeek());
	}

	private static TraceCube cube(TimeIntervalAtTime week, double volume, double aht) throws Exception
	{
		// The end is one millisecond before the next week starts, so the cube covers exactly that
		// week.
		TraceCube cube = new ForecastTraceCube(QUEUE_ID, week.getStartTime(), new Date(week.getEndTime().getTime() - 1), new short[] { 0, 1, 17 });
		cube.initTraceValue((short) 0, volume);
		cube.initTraceValue((short) 1, aht);
		// Type 17 also gets the volume, and the first test expects the weighted volume back in it.
		cube.initTraceValue((short) 17, volume);
		return cube;
	}

	/** A profile entry weighing a history week whose volume and AHT are constant. */
	private ProfileEntry entry(int day, float weight, double volume, double aht) throws Exception
	{
		TimeIntervalAtTime historyWeek = week(day);
		ProfileEntryHistoryPeriod period = mock(ProfileEntryHistoryPeriod.class);
		when(period.getTimeIntervalRepresentingPeriod()).thenReturn(historyWeek);
		ProfileEntry pe = mock(ProfileEntry.class);
		when(pe.getHistoryPeriod()).thenReturn(period);
		when(pe.getWeight()).thenReturn(weight);
		m_history.put(period, cube(historyWeek, volume, aht));
		return pe;
	}

	private Profile profile(int strategicVolumeWeight) throws Exception
	{
		// Weights 1 and 3 for the weeks of 1 and 8 January, with volumes 10 and 30 and AHTs 100
		// and 200.
		List<ProfileEntry> entries = Arrays.asList(entry(1, 1f, 10, 100), entry(8, 3f, 30, 200));
		Queue queue = mock(Queue.class);
		when(queue.getID()).thenReturn(QUEUE_ID);
		Profile profile = mock(Profile.class);
		when(profile.getQueue()).thenReturn(queue);
		when(profile.getInterval()).thenReturn(week(15));
		when(profile.getProfileEntries()).thenReturn(entries);
		when(profile.getStrategicVolumeWeight()).thenReturn(strategicVolumeWeight);
		// A strategic AHT weight of 0 keeps AHT at its tactical value even when a strategic cube
		// is passed.
		when(profile.getStrategicAverageHandlingTimeWeight()).thenReturn(0);
		return profile;
	}

	private TraceCube calculate(Profile profile, TraceCube strategic, boolean useSFWeight)
	{
		Map<ID, Map<ProfileEntryHistoryPeriod, TraceCube>> historyData = new HashMap<ID, Map<ProfileEntryHistoryPeriod, TraceCube>>();
		historyData.put(QUEUE_ID, m_history);
		return new VolumeAndAHTForecastCalculator().calculate(profile, null, false, null, strategic, historyData, useSFWeight, false);
	}

	@Test
	public void volumeIsTheWeightedAverageOfTheHistoryWeeksAndAhtIsWeightedByVolume() throws Exception
	{
		TraceCube forecast = calculate(profile(0), null, false);
		double[] volume = forecast.getTraceValueD((short) 0);
		// One value per quarter hour of the week: 7 * 96 = 672.
		assertEquals(672, volume.length);
		// (1 * 10 + 3 * 30) / 4
		assertEquals(25.0, volume[100], 0.0);
		// weights 1 * 10 and 3 * 30: (100 * 10 + 200 * 90) / 100
		assertEquals(190.0, forecast.getTraceValueD((short) 1)[100], 0.0);
		assertEquals(25.0, forecast.getTraceValueD((short) 17)[100], 0.0);
	}

	@Test
	public void strategicForecastCountsByTheProfilesStrategicWeight() throws Exception
	{
		TraceCube strategic = cube(week(15), 45, 500);
		// The strategic cube covers the forecast week itself with volume 45 in every slot.
		TraceCube forecast = calculate(profile(50), strategic, true);
		// (45 * 50 + 25 * 50) / 100; AHT has strategic weight 0 and stays tactical
		assertEquals(35.0, forecast.getTraceValueD((short) 0)[200], 0.0);
		assertEquals(190.0, forecast.getTraceValueD((short) 1)[200], 0.0);
	}
}
