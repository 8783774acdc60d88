/*
 * Checks the DAO that lists a time-off pool's interval allocations together with the approved and
 * pending minutes booked into them, both for the whole pool and for one employee. Each fixture
 * step runs through run, which opens and releases a Jdmo of its own, so the rows are written
 * before the DAO's separate Jdmo reads them. The same CLEANUP statements run before the test and
 * after it, so rows left behind by a failed run do not disturb the next one.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;

import java.sql.Timestamp;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The interval allocations of an employee's time-off pool with the approved and pending time-off
 * minutes in them, as the interval time-off calendar reads them (RM_ApprovedPendingAllocated_DateRange
 * in wfm-schema.sql).
 */
public class TOIntervalAllocationDAOTest
{
	/**
	 * Deletes run from the dependent rows to the rows they point to: segments name their choice,
	 * choices name their request, and memberships and allocations name the pool, which goes last.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM TIMEOFFINTERVALPAIDSEGMENT WHERE ID IN (-9321, -9322)",
		"DELETE FROM TIMEOFFREQUESTCHOICE WHERE ID IN (-9311, -9312)",
		"DELETE FROM TIMEOFFREQUEST WHERE ID IN (-9301, -9302)",
		"DELETE FROM REQUEST WHERE ID IN (-9301, -9302)",
		"DELETE FROM TOINTERVALALLOCATION WHERE ID IN (-9121, -9122)",
		"DELETE FROM WORKRESOURCETOPOOL WHERE ID IN (-9111, -9112)",
		"DELETE FROM TOPOOL WHERE ID = -9101" };

	@After
	public void deleteRows() throws Exception
	{
		// JUnit runs this after every test, including a failing one, so the fixture rows do not
		// stay behind.
		run(CLEANUP);
	}

	@Test
	public void intervalsOfTheEmployeesPoolWithApprovedAndPendingMinutes() throws Exception
	{
		// employees -9201 and -9202 share the pool -9101 with an hour allocated from 9 to 10 and half
		// an hour from 10 to 11; -9202's approved time off takes 9:00-9:30, -9201 asks 9:00-10:30
		run(CLEANUP);
		// Pool -9101 holds 1 hour at 9-10 and 0.5 hour at 10-11. Choice -9311 (APPROVED 1, request
		// -9301 of -9202) has a 9:00-9:30 segment, and choice -9312 (pending request -9302 of
		// -9201) has a 9:00-10:30 segment.
		run("INSERT INTO TOPOOL (ID, NAME, ORGANIZATIONID) VALUES (-9101, 'interval pool', -9100)",
			"INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME) VALUES (-9111, -9101, -9201, '2030-01-01'), (-9112, -9101, -9202, '2030-01-01')",
			"INSERT INTO TOINTERVALALLOCATION (ID, TOPOOLID, STARTTIME, ENDTIME, ALLOCATEDHOURS) VALUES (-9121, -9101, '2030-03-04 09:00', '2030-03-04 10:00', 1), (-9122, -9101, '2030-03-04 10:00', '2030-03-04 11:00', 0.5)",
			"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID, EXPIRATIONDATE) VALUES (-9301, 'time-off', 'approved', -9202, '2030-03-04'), (-9302, 'time-off', 'pending', -9201, '2030-03-04')",
			"INSERT INTO TIMEOFFREQUEST (ID, ACTIVITYID) VALUES (-9301, -9400), (-9302, -9400)",
			"INSERT INTO TIMEOFFREQUESTCHOICE (ID, TIMEOFFREQUESTID, RANK, APPROVED) VALUES (-9311, -9301, 1, 1), (-9312, -9302, 1, 0)",
			"INSERT INTO TIMEOFFINTERVALPAIDSEGMENT (ID, TIMEOFFCHOICEID, STARTTIME, ENDTIME) VALUES (-9321, -9311, '2030-03-04 09:00', '2030-03-04 09:30'), (-9322, -9312, '2030-03-04 09:00', '2030-03-04 10:30')");

		Jdmo jdmo = new Jdmo(false);
		try {
			// Asks for employee -9201 over the whole of March 4, with the second argument null.
			List<TOIntervalApprovedAndPending> intervals = new TOIntervalAllocationDAO(jdmo).getApprovedAndPendingByInterval(
				new ID(-9201), null, Timestamp.valueOf("2030-03-04 00:00:00"), Timestamp.valueOf("2030-03-05 00:00:00"));

			// Both allocations fall inside the day, and the checks below expect them in start
			// order with -9121 first.
			assertEquals(2, intervals.size());
			TOIntervalApprovedAndPending first = intervals.get(0);
			assertEquals(new ID(-9121), first.getID());
			assertEquals(new ID(-9101), first.getTOPoolID());
			assertEquals(Timestamp.valueOf("2030-03-04 09:00:00").getTime(), first.getStartTime().getTime());
			assertEquals(1f, first.getAllocatedHours(), 0.001f);
			// Pool-wide for 9-10: the 30 approved minutes come from -9202's 9:00-9:30 segment, and
			// the 60 pending minutes are the part of -9201's 9:00-10:30 segment that falls inside
			// the hour.
			assertEquals(30, first.getApprovedMinutes());
			assertEquals(60, first.getPendingMinutes());
			// Counted for -9201 alone: none of its time is approved, and 60 of its pending minutes
			// fall in 9-10.
			assertEquals(0, first.getApprovedMinutesForEmployee());
			assertEquals(60, first.getPendingMinutesForEmployee());
			TOIntervalApprovedAndPending second = intervals.get(1);
			// 10-11 holds the last 30 pending minutes of -9201's segment (10:00-10:30) and no
			// approved time.
			assertEquals(0.5f, second.getAllocatedHours(), 0.001f);
			assertEquals(0, second.getApprovedMinutes());
			assertEquals(30, second.getPendingMinutesForEmployee());
		} finally {
			jdmo.cleanUp();
		}
	}

	/**
	 * Each statement runs in turn, and a failing one stops the rest; the finally releases the Jdmo
	 * even then.
	 */
	private static void run(String... statements) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			for (String sql : statements) {
				jdmo.executeCommand(sql);
			}
		} finally {
			jdmo.cleanUp();
		}
	}
}
