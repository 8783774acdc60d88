/*
 * Checks the lock query that ScheduleLockDAO.checkCampaignAssignmentCanBeModified sends for a
 * campaign and time range. The helper lockQueryFor runs the check on a mocked Jdmo whose rowset, a
 * plain Mockito mock, yields no rows, so the check passes; it then captures the SQL sent to
 * createRowset, and verify fails unless exactly one query was made.
 */
package com.obritix.ejb.bbm.schedulelock.ejb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.Date;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class ScheduleLockDAOTest
{
	private static String lockQueryFor(Date start, Date end) throws Exception
	{
		Jdmo jdmo = mock(Jdmo.class);
		JdmoRowset noLocks = mock(JdmoRowset.class);
		when(jdmo.createRowset(anyString())).thenReturn(noLocks);

		// no lock row overlaps: the campaign assignment may be modified
		new ScheduleLockDAO(jdmo).checkCampaignAssignmentCanBeModified(new ID(5), start, end);

		ArgumentCaptor<String> sql = ArgumentCaptor.forClass(String.class);
		verify(jdmo).createRowset(sql.capture());
		return sql.getValue();
	}

	/** Only locks on the campaign's scheduling periods overlapping the range block the change; a null end leaves it open. */
	@Test
	public void looksForLockedPeriodsOfTheCampaignOverlappingTheRange() throws Exception
	{
		// The two times are one day apart (86,400,000 ms).
		String closed = lockQueryFor(new Date(1000000000000L), new Date(1000086400000L));
		assertTrue(closed, closed.contains("C.STARTTIME < '"));
		assertTrue(closed, closed.contains("C.ENDTIME > '"));
		// Both range bounds appear as conditions, and the campaign ID 5 filters the rows.
		assertTrue(closed, closed.contains("D.ID = 5)"));

		String open = lockQueryFor(new Date(1000000000000L), null);
		// With a null end the start-time bound is dropped, leaving the range open to the future.
		assertFalse(open, open.contains("C.STARTTIME <"));
		assertTrue(open, open.contains("C.ENDTIME > '"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rangeWithoutStartIsRejected() throws Exception
	{
		new ScheduleLockDAO(mock(Jdmo.class)).checkCampaignAssignmentCanBeModified(new ID(5), null, null);
	}
}
