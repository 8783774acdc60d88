/*
 * Tests TimeoffIntervalAllocationUtilDAO against a real database through Jdmo. Each test starts
 * and ends by deleting rows under fixed negative IDs, and @Before inserts a pool with two
 * hour-long interval allocations. One test checks which of a pending request's choices fail for
 * lack of minutes left by approved time off; the other reads the minutes still free in each
 * interval for that request. Both call cleanUp on the DAO in finally.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalAllocation;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A time-off request's choices checked against its pool's interval allocations, as
 * AvaliableHoursValidationRule checks them (RM_PendingRequest_AvailableTime in wfm-schema.sql), and the
 * minutes left in the intervals for the request (RM_AvailableTime_ForRequest).
 */
public class TimeoffIntervalAllocationUtilDAOTest
{
	/**
	 * Deletes run in the reverse order of the inserts, so segments and choices go before the
	 * requests, allocations and pool they name.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM TIMEOFFINTERVALPAIDSEGMENT WHERE ID IN (-9331, -9332, -9333)",
		"DELETE FROM TIMEOFFREQUESTCHOICE WHERE ID IN (-9341, -9342, -9343)",
		"DELETE FROM TIMEOFFREQUEST WHERE ID IN (-9351, -9352)",
		"DELETE FROM REQUEST WHERE ID IN (-9351, -9352)",
		"DELETE FROM TOINTERVALALLOCATION WHERE ID IN (-9131, -9132)",
		"DELETE FROM WORKRESOURCETOPOOL WHERE ID IN (-9141, -9142)",
		"DELETE FROM TOPOOL WHERE ID = -9151" };

	@Before
	public void insertRows() throws Exception
	{
		// an hour allocated from 9 to 10, of which another employee's approved time off takes half;
		// half an hour from 10 to 11. The request's first choice asks 9:00-10:00, its second 10:00-10:30.
		run(CLEANUP);
		run("INSERT INTO TOPOOL (ID, NAME) VALUES (-9151, 'interval pool')",
			"INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME) VALUES (-9141, -9151, -9211, '2030-01-01'), (-9142, -9151, -9212, '2030-01-01')",
			"INSERT INTO TOINTERVALALLOCATION (ID, TOPOOLID, STARTTIME, ENDTIME, ALLOCATEDHOURS) VALUES (-9131, -9151, '2030-03-04 09:00', '2030-03-04 10:00', 1), (-9132, -9151, '2030-03-04 10:00', '2030-03-04 11:00', 0.5)",
			"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID) VALUES (-9351, 'time-off', 'approved', -9212), (-9352, 'time-off', 'pending', -9211)",
			"INSERT INTO TIMEOFFREQUEST (ID, ACTIVITYID) VALUES (-9351, -9400), (-9352, -9400)",
			"INSERT INTO TIMEOFFREQUESTCHOICE (ID, TIMEOFFREQUESTID, RANK, APPROVED) VALUES (-9341, -9351, 1, 1), (-9342, -9352, 1, 0), (-9343, -9352, 2, 0)",
			"INSERT INTO TIMEOFFINTERVALPAIDSEGMENT (ID, TIMEOFFCHOICEID, STARTTIME, ENDTIME) VALUES (-9331, -9341, '2030-03-04 09:00', '2030-03-04 09:30'), (-9332, -9342, '2030-03-04 09:00', '2030-03-04 10:00'), (-9333, -9343, '2030-03-04 10:00', '2030-03-04 10:30')");
	}

	@After
	public void deleteRows() throws Exception
	{
		run(CLEANUP);
	}

	@Test
	public void choiceFailsWhereTheIntervalLacksMinutesLeftByApprovedTimeOff() throws Exception
	{
		TimeoffIntervalAllocationUtilDAO dao = new TimeoffIntervalAllocationUtilDAO();
		try {
			// Interval 9 to 10 holds 60 minutes, less the approved 30 of segment -9331, leaving
			// 30; choice -9342 asks 60, so it fails. Interval 10 to 11 holds 0.5 hours, 30
			// minutes, and choice -9343 asks exactly 30, so it passes. Only -9342 is a key, as an
			// Integer.
			Map<Integer, TimeOffRequestChoiceSegment> failures = dao.checkAllocation(Collections.singletonList(new ID(-9352)));

			assertEquals(Collections.singleton(Integer.valueOf(-9342)), failures.keySet());
			TimeOffRequestChoiceSegment failed = failures.get(Integer.valueOf(-9342));
			assertEquals(-9352, failed.getRequestID());
			// The failure reports the start of the segment that did not fit, 9:00.
			assertEquals(Timestamp.valueOf("2030-03-04 09:00:00").getTime(), failed.getStart().getTime());
			assertFalse(failed.isPassValidation());
		} finally {
			dao.cleanUp();
		}
	}

	@Test
	public void availableMinutesAreTheAllocationLessOtherRequestsApprovedTimeOff() throws Exception
	{
		TimeoffIntervalAllocationUtilDAO dao = new TimeoffIntervalAllocationUtilDAO();
		try {
			// The window from midnight March 4 to midnight March 5 covers both intervals.
			List<TimeOffIntervalAllocation> intervals = dao.getAvailableMinutesForRequest(new ID(-9352),
				Timestamp.valueOf("2030-03-04 00:00:00"), Timestamp.valueOf("2030-03-05 00:00:00"));

			assertEquals(2, intervals.size());
			assertEquals(Timestamp.valueOf("2030-03-04 09:00:00").getTime(), intervals.get(0).getStartTime().getTime());
			// 60 allocated minus the other employee's approved 30 is 30. The pending request's own
			// 60-minute segment is not taken off, or nothing would be left.
			assertEquals(30, intervals.get(0).getAvailableMinutes());
			assertEquals(Timestamp.valueOf("2030-03-04 11:00:00").getTime(), intervals.get(1).getEndTime().getTime());
			// The second interval ends at 11:00. Its 0.5 hours are 30 minutes, and the request's
			// own 10:00 to 10:30 segment is again not taken off.
			assertEquals(30, intervals.get(1).getAvailableMinutes());
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * A fresh Jdmo for each batch runs the statements in order and is cleaned up even if one
	 * throws.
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
