/*
 * Tests that a campaign's hours of operation which close earlier in the day than they open run
 * across midnight. Each open period found within the requested day is clipped to that range.
 */
package com.obritix.ejb.bbm.campaign.model;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.bbm.effectivity.TimePeriod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class CampaignHOOPeriodTest
{
	/**
	 * One hour in milliseconds, used to turn period bounds into whole hours counted from MONDAY.
	 */
	private static final long HOUR = 3600000L;
	/** 2021-01-04 00:00 UTC */
	private static final long MONDAY = 1609718400000L;

	/** A day open from 22:00 to 02:00 stays open past midnight into the next day. */
	@Test
	public void openPeriodClosingBeforeItsOpeningRunsIntoTheNextDay()
	{
		CampaignHOO hoo = new CampaignHOO();
		hoo.setStartTime( new Date( MONDAY ) );
		// The hours stay effective for a full week, so they cover the whole range tested.
		hoo.setEndTime( new Date( MONDAY + 7 * 24 * HOUR ) );
		for ( short day = 1; day <= 7; day++ )
		{
			// Open and close are minutes after midnight: 1320 is 22:00 and 120 is 02:00.
			hoo.setDayOpen( day, (short) 1320 );
			hoo.setDayClose( day, (short) 120 );
		}
		Date start = new Date( MONDAY + 24 * HOUR );
		Date end = new Date( MONDAY + 48 * HOUR );
		// UTC keeps the minute offsets aligned with the millisecond bounds, so the expected hours
		// come out whole.
		CampaignHOOPeriod period = new CampaignHOOPeriod( start, end, TimeZone.getTimeZone( "UTC" ), Collections.singletonList( hoo ) );

		List<String> open = new ArrayList<String>();
		// Each period is written as "startHour-endHour" counted from MONDAY; 24-26 is the previous
		// night clipped at the range start, and 46-48 opens at 22:00 and is cut at the range end.
		for ( TimePeriod tp : period.getOpenPeriods( start, end ) )
			open.add( ( tp.getStartTime().getTime() - MONDAY ) / HOUR + "-" + ( tp.getEndTime().getTime() - MONDAY ) / HOUR );
		// Monday 22:00 to Tuesday 02:00, then Tuesday 22:00 to the end of the range
		assertEquals( Arrays.asList( "24-26", "46-48" ), open );
	}
}
