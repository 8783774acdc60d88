package com.obritix.ejb.bbm.campaign.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CampaignHOOTest
{
	/** Hours of operation: 24 hours only when every day runs 0..1440; closing a day breaks it; no open day means inactive. */
	@Test
	public void hoursOfOperationDecideOpen24HoursAndActiveWeek()
	{
		CampaignHOO hoo = new CampaignHOO();
		hoo.setOpen24Hours();
		assertTrue( hoo.isOpen24Hours() );

		// Closing day 7 alone ends open-24-hours but leaves the week active.
		hoo.setActive( (short) 7, false );
		assertFalse( hoo.isOpen24Hours() );
		assertFalse( hoo.isActive( (short) 7 ) );
		assertTrue( hoo.isActiveDuringWeek() );

		// With days 1 to 6 closed as well, no day of the week is active.
		for ( short day = 1; day <= 6; day++ )
			hoo.setActive( day, false );
		assertFalse( hoo.isActiveDuringWeek() );
	}
}
