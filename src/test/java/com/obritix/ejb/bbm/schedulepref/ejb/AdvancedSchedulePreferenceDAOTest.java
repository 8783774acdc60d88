/*
 * Seeds one simple preference each for two employees with fixed negative IDs. It then creates an
 * advanced preference for the first employee with overriding on and queries which of the two rows
 * are marked overridden. Setup and teardown both delete through the shared ROWS filter, and each
 * statement runs on its own Jdmo, which is cleaned up in a finally block.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedSchedulePreference;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An advanced preference created with overriding marks the overlapping simple preferences of its
 * own employee overridden, and leaves those of other employees alone.
 */
public class AdvancedSchedulePreferenceDAOTest
{
	/**
	 * Seeded rows and any leftovers are matched by employee, so every delete and the final query
	 * see only this test's data.
	 */
	private static final String ROWS = "EMPLOYEEID IN (-93401, -93402)";

	@Before
	public void rows() throws Exception
	{
		exec("DELETE FROM SCHEDULEPREFERENCE WHERE " + ROWS);
		// Both rows start on 2030-01-01 with ISOVERRIDDEN 0, ahead of the advanced preference's
		// start of 2030-02-01.
		exec("INSERT INTO SCHEDULEPREFERENCE (ID, EMPLOYEEID, STARTTIME, ISADVANCEDPREFERENCE, ISOVERRIDDEN)"
			+ " VALUES (-93401, -93401, '2030-01-01', 0, 0), (-93402, -93402, '2030-01-01', 0, 0)");
	}

	@After
	public void deleteRows() throws Exception
	{
		exec("DELETE FROM SCHEDULEPREFERENCE WHERE " + ROWS);
	}

	@Test
	public void onlyTheEmployeesSimplePreferencesAreOverridden() throws Exception
	{
		AdvancedSchedulePreference pref = new AdvancedSchedulePreference();
		pref.setEmployeeID(new ID(-93401));
		pref.setStartTime(Timestamp.valueOf("2030-02-01 00:00:00"));
		AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO();
		try {
			dao.createAdvancedSchedulePreference(pref, true);
		} finally {
			dao.cleanUp();
		}
		Jdmo jdmo = new Jdmo(false);
		try {
			// STRING_AGG joins the IDs of the overridden rows into one string. Expecting exactly
			// "-93401" means the first employee's row was marked and the other employee's row was
			// not.
			assertEquals("-93401", JdmoPreparedStatement.executeScalarString(jdmo, "",
				"SELECT STRING_AGG(ID::TEXT, ',') FROM SCHEDULEPREFERENCE WHERE " + ROWS + " AND ISOVERRIDDEN = 1"));
		} finally {
			jdmo.cleanUp();
		}
	}

	private static void exec(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.execute(sql);
		} finally {
			jdmo.cleanUp();
		}
	}
}
