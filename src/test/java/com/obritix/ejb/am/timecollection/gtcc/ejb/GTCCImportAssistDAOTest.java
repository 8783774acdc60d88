package com.obritix.ejb.am.timecollection.gtcc.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;

/**
 * An employee's intervals of an activity category from GTCCImportAssistDAO, whose SQL Server query
 * names a column by "LASTNODE = CASE ... END" and reads the latest event by "SELECT TOP 1".
 */
public class GTCCImportAssistDAOTest
{
	private static final long HOUR = 60 * 60 * 1000L;

	private static final Date NINE = new Date(1709280000000L);

	private static void execute(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executeCommand(sql);
		} finally {
			jdmo.cleanUp();
		}
	}

	private static String at(long offset)
	{
		// The quotes around the formatted value make it an SQL string literal.
		return "'" + JdmoUtil.formatDBString(new Date(NINE.getTime() + offset)) + "'";
	}

	@After
	public void removeRows() throws Exception
	{
		// Every row of the test uses employee -98781, so this removes exactly them, even after a
		// failure halfway through.
		execute("DELETE FROM TIMEENTRYEVENT WHERE EMPLOYEEID = -98781");
	}

	@Test
	public void eventsBecomeIntervalsAndTheLatestStaysOpen() throws Exception
	{
		// None at 9:00, No Activity at 9:30, None again at 10:00 (all of the category System Defined)
		execute("INSERT INTO TIMEENTRYEVENT (ID, EMPLOYEEID, ACTIVITYID, STARTTIME) VALUES (-98781, -98781, -4100, " + at(0) + "), (-98782, -98781, -4001, "
			+ at(HOUR / 2) + "), (-98783, -98781, -4100, " + at(HOUR) + ")");
		GTCCImportAssistDAO dao = new GTCCImportAssistDAO();
		try {
			// The window starts an hour before the first event and ends an hour after the last, so
			// all three fall inside it.
			Date[][] dates = dao.getActivityEventsForWorkResource(new ID(-98781), new ID(-5001), new Date(NINE.getTime() - HOUR), new Date(NINE.getTime() + 2 * HOUR));
			assertEquals(3, dates.length);
			// the join's rows come in no set order (the query has no ORDER BY); the open one is added last
			Arrays.sort(dates, 0, 2, Comparator.comparing((Date[] row) -> row[0]));
			// an interval followed by No Activity ends its last node at its start
			assertEquals(NINE, dates[0][2]);
			assertEquals(new Date(NINE.getTime() + HOUR), dates[1][2]);
			// the latest event (TOP 1 by start time) is open
			assertEquals(new Date(NINE.getTime() + HOUR), dates[2][0]);
			assertNull(dates[2][2]);
		} finally {
			// The DAO is cleaned up even when an assertion fails.
			dao.cleanUp();
		}
	}
}
