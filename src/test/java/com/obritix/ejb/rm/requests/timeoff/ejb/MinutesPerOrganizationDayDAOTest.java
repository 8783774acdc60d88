/*
 * Tests MinutesPerOrganizationDayDAO against a real database through Jdmo. Before each test the
 * rows are deleted and then inserted again under negative IDs, so rows left by an aborted run
 * cannot collide with the new ones; after each test they are deleted once more. The single test
 * reads both the minutes still free per pool and organization day and the minutes each choice of
 * the pending request needs, and compares them with values worked out from the inserted rows.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.requests.timeoff.model.MinutesRequiredPerTOChoice;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A time-off request's minutes per daily pool and organization day, as
 * DailyTimeOffPoolHasAvailableHoursValidation reads them (RM_MultiplePoolApprovedAllocatedDaily_DateRange
 * and RM_MultiplePoolChoiceDaily_DateRange in wfm-schema.sql).
 */
public class MinutesPerOrganizationDayDAOTest
{
	/**
	 * The deletes run in the reverse order of the inserts, so rows that name other rows go before
	 * the rows they name.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM TIMEOFFHOURSPERDAY WHERE ID IN (-9681, -9682, -9683)",
		"DELETE FROM TIMEOFFREQUESTCHOICE WHERE ID IN (-9671, -9672, -9673)",
		"DELETE FROM TIMEOFFREQUEST WHERE ID IN (-9661, -9662)",
		"DELETE FROM REQUEST WHERE ID IN (-9661, -9662)",
		"DELETE FROM TIMEOFFALLOCATIONCALENDAR WHERE ID IN (-9631, -9632)",
		"DELETE FROM WORKRESOURCETOPOOL WHERE ID IN (-9641, -9642)",
		"DELETE FROM TOPOOL WHERE ID = -9651" };

	/**
	 * Expected map keys must equal the organization-day dates the DAO returns, so both days are
	 * built through TimeZoneUtil at midnight.
	 */
	private static final Date MARCH_4 = TimeZoneUtil.toDate(Timestamp.valueOf("2030-03-04 00:00:00"));
	private static final Date MARCH_5 = TimeZoneUtil.toDate(Timestamp.valueOf("2030-03-05 00:00:00"));

	@Before
	public void insertRows() throws Exception
	{
		// The pool allocates 8 hours on March 4 and 4 on March 5; another employee's approved request
		// takes 6 hours of March 4. The pending request's first choice asks 8 hours on each day, its
		// second 3 hours on March 5.
		run(CLEANUP);
		// Two employees share the daily pool. Request -9661 is the other employee's approved one,
		// and -9662 is the pending request under test with two ranked choices.
		run("INSERT INTO TOPOOL (ID, NAME) VALUES (-9651, 'daily pool')",
			"INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME) VALUES (-9641, -9651, -9611, '2030-01-01'), (-9642, -9651, -9612, '2030-01-01')",
			"INSERT INTO TIMEOFFALLOCATIONCALENDAR (ID, TOPOOLID, DAYDATE, ALLOCATEDHOURS) VALUES (-9631, -9651, '2030-03-04', 8), (-9632, -9651, '2030-03-05', 4)",
			"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID) VALUES (-9661, 'time-off', 'approved', -9612), (-9662, 'time-off', 'pending', -9611)",
			"INSERT INTO TIMEOFFREQUEST (ID, ACTIVITYID) VALUES (-9661, -9600), (-9662, -9600)",
			"INSERT INTO TIMEOFFREQUESTCHOICE (ID, TIMEOFFREQUESTID, RANK, APPROVED, STARTTIME, ENDTIME) VALUES (-9671, -9661, 1, 1, '2030-03-04', '2030-03-05'), (-9672, -9662, 1, 0, '2030-03-04 09:00', '2030-03-05 17:00'), (-9673, -9662, 2, 0, '2030-03-05 09:00', '2030-03-05 12:00')",
			"INSERT INTO TIMEOFFHOURSPERDAY (ID, EMPLOYEEID, TIMEOFFCHOICEID, STARTTIME, ENDTIME, HOURSPERDAY) VALUES (-9681, -9612, -9671, '2030-03-04', '2030-03-05', '1:6'), (-9682, -9611, -9672, '2030-03-04', '2030-03-06', '1:2|8'), (-9683, -9611, -9673, '2030-03-05', '2030-03-06', '1:3')");
	}

	@After
	public void deleteRows() throws Exception
	{
		run(CLEANUP);
	}

	@Test
	public void availableIsTheDailyAllocationLessOtherRequestsApprovedTimeOffAndChoicesNeedTheirDailyMinutes() throws Exception
	{
		MinutesPerOrganizationDayDAO dao = new MinutesPerOrganizationDayDAO();
		try {
			ID pool = new ID(-9651);
			// March 4: 8 allocated hours are 480 minutes, less the 360 minutes of the approved 6
			// hours, leaving 120. March 5: the approved request's hours-per-day row covers only
			// March 4, so all 4 hours, 240 minutes, stay free. The pending request's own choices
			// are not taken off either day.
			Map<ImmutablePair<ID, Date>, Integer> available = dao.getMinutesAvailablePerOrganizatioDay(new ID(-9662));
			Map<ImmutablePair<ID, Date>, Integer> expected = new HashMap<>();
			expected.put(new ImmutablePair<>(pool, MARCH_4), 120);
			expected.put(new ImmutablePair<>(pool, MARCH_5), 240);
			assertEquals(expected, available);

			// Keyed by choice ID, with one entry for each of the pending request's two choices.
			Map<ID, List<MinutesRequiredPerTOChoice>> required = dao.getMinutesRequiredPerChoice(new ID(-9662));
			assertEquals(2, required.size());
			List<MinutesRequiredPerTOChoice> first = required.get(new ID(-9672));
			assertEquals(2, first.size());
			assertEquals(pool, first.get(0).getTimeoffPoolId());
			assertEquals(MARCH_4, first.get(0).getOrganizationDay());
			// 480 minutes, the first choice's 8 hours on March 4, ahead of its March 5 entry.
			assertEquals(480, first.get(0).getMinutesRequired());
			assertEquals(MARCH_5, first.get(1).getOrganizationDay());
			MinutesRequiredPerTOChoice second = required.get(new ID(-9673)).get(0);
			assertEquals(MARCH_5, second.getOrganizationDay());
			// 180 minutes, the second choice's 3 hours on March 5.
			assertEquals(180, second.getMinutesRequired());
		} finally {
			// cleanUp sits in finally so the DAO's resources are released even when an assertion
			// fails.
			dao.cleanUp();
		}
	}

	/**
	 * Opens its own Jdmo for each batch, runs the statements in the order given and cleans the
	 * Jdmo up even if a statement throws.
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
