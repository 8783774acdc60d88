/*
 * Checks how the outbound history provider reforecasts call lists for a profile: the list lying in
 * the history week of weight 1 is moved to the same weekday and hours of the profile's week, keeps
 * its number of calls and is tagged with the forecast profile's ID. In this setup the list from
 * the week of weight 0 yields nothing.
 */
package com.calbeno.ejb.bbm.forecast.model.history.provider;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.IOutboundHistoryDataService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class OutboundHistoryProviderTest
{
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * Weeks start Sunday at midnight GMT; 1, 8 and 15 January 2012 are Sundays, so 2, 9 and 16
	 * January are Mondays.
	 */
	private static final TimeContext TC = new TimeContext(GMT, DayOfWeek.fromCalendarConstant(Calendar.SUNDAY), 0);

	private static Date date(int day, int hour)
	{
		Calendar cal = Calendar.getInstance(GMT);
		cal.clear();
		cal.set(2012, Calendar.JANUARY, day, hour, 0, 0);
		return cal.getTime();
	}

	/**
	 * A list from 09:00 to 17:00 on the given day with the given number of calls; the retry count
	 * is fixed and not checked.
	 */
	private static QueueList list(int day, int length)
	{
		QueueList ql = new QueueList();
		ql.setStartTime(date(day, 9));
		ql.setEndTime(date(day, 17));
		ql.setLength(length);
		ql.setRetries(2);
		return ql;
	}

	@Test
	public void historicalListsOfWeighedWeeksMoveIntoTheProfileWeek() throws Exception
	{
		Queue queue = mock(Queue.class);
		when(queue.getID()).thenReturn(new ID(3));
		IOutboundHistoryDataService history = mock(IOutboundHistoryDataService.class);
		// Monday 2 January lies in the weighed week, Monday 9 January in the week of weight 0
		when(history.getHistoricalOutboundCallLists(queue)).thenReturn(Arrays.asList(list(2, 500), list(9, 700)));

		TimeIntervalFactory factory = new TimeIntervalFactory(TC);
		ProfileEntryHistoryPeriod weighed = mock(ProfileEntryHistoryPeriod.class);
		// The weighed history week runs from Sunday 1 January to Sunday 8 January.
		when(weighed.getTimeIntervalRepresentingPeriod()).thenReturn(new TimeIntervalAtTime(date(1, 0), factory.getOneWeek()));
		ProfileEntryHistoryPeriod unweighed = mock(ProfileEntryHistoryPeriod.class);
		when(unweighed.getTimeIntervalRepresentingPeriod()).thenReturn(new TimeIntervalAtTime(date(8, 0), factory.getOneWeek()));
		ProfileEntry pe1 = mock(ProfileEntry.class);
		when(pe1.getHistoryPeriod()).thenReturn(weighed);
		when(pe1.getWeight()).thenReturn(1f);
		ProfileEntry pe2 = mock(ProfileEntry.class);
		when(pe2.getHistoryPeriod()).thenReturn(unweighed);
		when(pe2.getWeight()).thenReturn(0f);
		ForecastProfile fp = mock(ForecastProfile.class);
		when(fp.getID()).thenReturn(new ID(11));
		// The profile week starts two weeks after the weighed week, so Monday 2 January lands on
		// Monday 16 January.
		TimeIntervalAtTime profileWeek = new TimeIntervalAtTime(date(15, 0), factory.getOneWeek());
		Profile profile = mock(Profile.class);
		when(profile.getInterval()).thenReturn(profileWeek);
		when(profile.getProfileEntries()).thenReturn(Arrays.asList(pe1, pe2));
		when(profile.getForecastProfile()).thenReturn(fp);

		// The notes service mock has no stubbing, so any call on it returns Mockito's defaults.
		OutboundHistoryProvider provider = new OutboundHistoryProvider(queue, TC, history, mock(INotesDataService.class));
		Map<TimeIntervalAtTime, List<OutboundCallsList>> lists = provider.reforecastOutboundCallLists(Collections.singleton(profile));

		// The result is keyed by the profile's interval.
		List<OutboundCallsList> week = lists.get(profileWeek);
		assertEquals(1, week.size());
		assertEquals(date(16, 9), week.get(0).getStartTime());
		assertEquals(date(16, 17), week.get(0).getEndTime());
		// The 500 calls of the 2 January list carry over; the 700 of the 9 January list appear
		// nowhere in the week.
		assertEquals(500, week.get(0).getNumberOfCallsToMake());
		// The moved list names forecast profile 11, the ID of the profile's forecast profile.
		assertEquals(new ID(11), week.get(0).getForecastProfileList().getProfileId());
	}
}
