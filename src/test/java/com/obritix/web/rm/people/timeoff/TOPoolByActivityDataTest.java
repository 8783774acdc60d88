/*
 * Checks TOPoolByActivityData.fromStateString on a comma-separated row state whose two date fields
 * are empty: neither a start nor an end time is set, yet the end is still flagged for update.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TOPoolByActivityDataTest
{
	@Test
	public void changedRowWithEmptyDatesKeepsStartAndClearsEnd()
	{
		TOPoolAssignmentsByActivityUpdateParameters update =
				TOPoolByActivityData.fromStateString("0,5,3,,,1", TimeZone.getTimeZone("UTC"));

		assertNull(update.getStartTime());
		assertNull(update.getEndTime());
		assertTrue(update.getUpdateEnd());
	}
}
