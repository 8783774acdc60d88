/*
 * Writes a run status row with a fixed negative ID straight to the local database, then has the
 * DAO mark that run as ended. It reads the status column back to check that the existing row was
 * updated in place. The After method deletes the row and releases the Jdmo whatever the test's
 * outcome.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.schedule.model.ScheduleRunStatus;

import org.junit.After;
import org.junit.Test;

/**
 * ScheduleRunStatusDAO.updateStatusForScheduleRun on the local database.
 */
public class ScheduleRunStatusDAOTest
{
	/**
	 * One Jdmo is shared by the setup statements, the DAO under test and the read-back query, and
	 * is released only in deleteRows.
	 */
	private Jdmo jdmo = new Jdmo(false);

	@After
	public void deleteRows() throws Exception
	{
		try {
			jdmo.execute("DELETE FROM SCHEDULERUNSTATUS WHERE ID = -9251");
		} finally {
			jdmo.cleanUp();
		}
	}

	/** The end of a started run is written to the run's existing row. */
	@Test
	public void endOfAStartedRunUpdatesItsRow() throws Exception
	{
		// Removes any row left from an earlier failed run, so the insert cannot clash on the fixed
		// ID.
		jdmo.execute("DELETE FROM SCHEDULERUNSTATUS WHERE ID = -9251");
		jdmo.execute("INSERT INTO SCHEDULERUNSTATUS (ID, RUNSTATUS, MODIFIEDBY) VALUES (-9251, 1, 'starter')");

		new ScheduleRunStatusDAO(jdmo).updateStatusForScheduleRun(new ID(-9251), ScheduleRunStatus.STATUS_END_OK, null);

		JdmoRowset rs = jdmo.createRowset("SELECT RUNSTATUS FROM SCHEDULERUNSTATUS WHERE ID = -9251");
		try {
			assertTrue(rs.next());
			assertEquals(ScheduleRunStatus.STATUS_END_OK, rs.getInt(1));
		} finally {
			rs.close();
		}
	}
}
