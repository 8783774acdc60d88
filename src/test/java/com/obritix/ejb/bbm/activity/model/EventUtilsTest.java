/*
 * Checks EventUtils.mergeSameEvents on three events whose times are given in milliseconds.
 */
package com.obritix.ejb.bbm.activity.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.obritix.common.datatypes.ID;

public class EventUtilsTest
{
	/**
	 * Only start, end and activity vary; the other arguments are the same for every event.
	 */
	private static SimpleEvent event(long start, long end, int activity)
	{
		return new SimpleEvent( new Date( start ), new Date( end ), new ID( activity ), true, 0, 1, "x" );
	}

	/** Back-to-back events of the same activity are merged into one; a change of activity starts a new one. */
	@Test
	public void mergeSameEventsJoinsAdjacentEventsOfOneActivity()
	{
		// Copied into an ArrayList so the result can be read by index, whatever collection type it
		// is.
		List<SimpleEvent> merged = new ArrayList<SimpleEvent>( EventUtils.mergeSameEvents(
			Arrays.asList( event( 0, 10, 1 ), event( 10, 20, 1 ), event( 20, 30, 2 ) ) ) );

		assertEquals( 2, merged.size() );
		assertEquals( new Date( 0 ), merged.get( 0 ).getStartTime() );
		// 0–10 and 10–20 of activity 1 become 0–20, while 20–30 of activity 2 stays apart.
		assertEquals( new Date( 20 ), merged.get( 0 ).getEndTime() );
		assertEquals( new ID( 2 ), merged.get( 1 ).getActivityID() );
	}
}
