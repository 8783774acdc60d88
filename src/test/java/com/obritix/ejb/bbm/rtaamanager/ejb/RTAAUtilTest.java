/*
 * Checks RTAAUtil.findOverlapOrgDayID against two back-to-back org days, day 1 over 0 to 1000 ms
 * and day 2 over 1000 to 2000 ms.
 */
package com.obritix.ejb.bbm.rtaamanager.ejb;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDay;

public class RTAAUtilTest
{
	/** The org day holding a time spot is found by [start, end); outside every day gives ID_0. */
	@Test
	public void findOverlapOrgDayIDPicksTheDayHoldingTheTime()
	{
		OrganizationDay day1 = new OrganizationDay( new ID( 1 ), new ID( 9 ), new Date( 0L ), new Date( 1000L ), true );
		OrganizationDay day2 = new OrganizationDay( new ID( 2 ), new ID( 9 ), new Date( 1000L ), new Date( 2000L ), true );

		assertEquals( new ID( 1 ), RTAAUtil.findOverlapOrgDayID( Arrays.asList( day1, day2 ), new Date( 0L ) ) );
		// 1000 ms is both day 1's end and day 2's start; it goes to day 2 because each end is
		// excluded.
		assertEquals( new ID( 2 ), RTAAUtil.findOverlapOrgDayID( Arrays.asList( day1, day2 ), new Date( 1000L ) ) );
		// 2000 ms, day 2's end, lies in no day.
		assertEquals( RTAAUtil.ID_0, RTAAUtil.findOverlapOrgDayID( Arrays.asList( day1, day2 ), new Date( 2000L ) ) );
	}
}
