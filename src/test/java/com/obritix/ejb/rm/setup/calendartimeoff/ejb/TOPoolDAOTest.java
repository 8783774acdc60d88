package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolAssignmentByActivity;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The employees' time-off pools by activity as the people's time-off page reads and sets them
 * (RM_GetTOPoolByActivity and RM_UpdateTOPoolByActivity in wfm-schema.sql).
 */
public class TOPoolDAOTest
{
	private static final ID EMPLOYEE = new ID(-9501);
	private static final ID OWN_ACTIVITY = new ID(-9601);
	private static final ID OTHER_ACTIVITY = new ID(-9602);
	private static final Timestamp AS_OF = Timestamp.valueOf("2030-07-01 00:00:00");

	/**
	 * The rows are deleted by employee, and the same statement also runs before the inserts so
	 * leftovers cannot clash.
	 */
	private static final String[] CLEANUP = { "DELETE FROM WORKRESOURCETOPOOL WHERE WORKRESOURCEID = -9501" };

	@After
	public void deleteRows() throws Exception
	{
		run(CLEANUP);
	}

	@Test
	public void activityPoolWinsOverThePoolForAllActivities() throws Exception
	{
		// -9501 is in pool -9701 for all activities and in pool -9702 for the activity -9601
		run(CLEANUP);
		run("INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME, ENDTIME, ACTIVITYID) VALUES "
			+ "(-9511, -9701, -9501, '2030-01-01', NULL, NULL), (-9512, -9702, -9501, '2030-06-01', '2031-01-01', -9601)");

		Jdmo jdmo = new Jdmo(false);
		try {
			// The map is keyed by activity ID and holds one entry for each activity asked for.
			Map<ID, TOPoolAssignmentByActivity> pools = new TOPoolDAO(jdmo).getTOPoolAssignmentForDisplay(
				Collections.singletonList(EMPLOYEE), AS_OF, Arrays.asList(OWN_ACTIVITY, OTHER_ACTIVITY));

			// The activity's own row, 1 June 2030 to 1 January 2031, covers 1 July, so it wins
			// over the pool for all activities.
			TOPoolAssignmentByActivity own = pools.get(OWN_ACTIVITY);
			assertEquals(new ID(-9702), own.getToPoolID());
			assertEquals(Timestamp.valueOf("2030-06-01 00:00:00").getTime(), own.getStartDate().getTime());
			assertEquals(Timestamp.valueOf("2031-01-01 00:00:00").getTime(), own.getEndDate().getTime());
			assertFalse(own.getIsNew());
			assertFalse(own.isTOPoolIDMultiValue());
			// The other activity has no row of its own. It shows the all-activities pool with no
			// end and is marked new.
			TOPoolAssignmentByActivity other = pools.get(OTHER_ACTIVITY);
			assertEquals(new ID(-9701), other.getToPoolID());
			assertNull(other.getEndDate());
			assertTrue(other.getIsNew());
		} finally {
			jdmo.cleanUp();
		}
	}

	/**
	 * The refresh through updateTOPoolAssignmentsByActivity: JdmoOrm writes the changes into the session
	 * table #ActivityList (DAOUtil.createTempTable's SQL Server temp table SQL, its Boolean column a
	 * "bit", through the driver's rewrites) and RM_UpdateTOPoolByActivity reads them from there.
	 */
	@Test
	public void refreshGivesTheActivityAPoolOfItsOwnUpToItsNextOne() throws Exception
	{
		// -9501 is in pool -9701 for all activities, and in pool -9702 for the activity -9601 from
		// September; as of July the activity -9601 is set to pool -9703, its start and end left open
		run(CLEANUP);
		run("INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME, ENDTIME, ACTIVITYID) VALUES "
			+ "(-9511, -9701, -9501, '2030-01-01', NULL, NULL), (-9512, -9702, -9501, '2030-09-01', NULL, -9601)");

		Jdmo jdmo = new Jdmo(false);
		try {
			// The start and end are passed as null, that is, left open.
			new TOPoolDAO(jdmo).updateTOPoolAssignmentsByActivity(Collections.singletonList(EMPLOYEE), AS_OF,
				Collections.singletonList(new TOPoolAssignmentsByActivityUpdateParameters(OWN_ACTIVITY, new ID(-9703), null, null, false)));

			Map<ID, TOPoolAssignmentByActivity> pools = new TOPoolDAO(jdmo).getTOPoolAssignmentForDisplay(
				Collections.singletonList(EMPLOYEE), AS_OF, Arrays.asList(OWN_ACTIVITY, OTHER_ACTIVITY));
			TOPoolAssignmentByActivity own = pools.get(OWN_ACTIVITY);
			assertEquals(new ID(-9703), own.getToPoolID());
			// The open start takes the as-of date, 1 July, and the open end stops at the
			// activity's next assignment, which starts on 1 September.
			assertEquals(AS_OF.getTime(), own.getStartDate().getTime());
			assertEquals(Timestamp.valueOf("2030-09-01 00:00:00").getTime(), own.getEndDate().getTime());
			assertFalse(own.getIsNew());
			// The activity without its own row still falls back to the all-activities pool.
			assertEquals(new ID(-9701), pools.get(OTHER_ACTIVITY).getToPoolID());
		} finally {
			jdmo.cleanUp();
		}
	}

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
