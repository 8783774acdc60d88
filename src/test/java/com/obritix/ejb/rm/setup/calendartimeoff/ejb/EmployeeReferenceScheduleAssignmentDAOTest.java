/*
 * Tests EmployeeReferenceScheduleAssignmentDAO against a real database for one employee. @Before
 * inserts the employee, two scheduling periods and two assignments of SP1, from 1 January to 1
 * March and from 1 April with no end; @After deletes them. The test writes two updates in turn,
 * each through a new DAO that is cleaned up in finally. After each update it reads back the one
 * assignment valid on chosen dates, so the second update starts from the state the first one left.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reference schedules set through RM_UPDATE_REF_SCHEDULE_ASSIGNMENTS of the set-up schema: an
 * employee has one reference schedule at a time, so the one written pushes his others aside.
 */
public class EmployeeReferenceScheduleAssignmentDAOTest
{
	/**
	 * A negative employee ID and scheduling period IDs named after the test keep these rows apart
	 * from other data.
	 */
	private static final ID EMP = new ID(-9201);
	private static final String SP1 = "ERSADAOTEST-SP1";
	private static final String SP2 = "ERSADAOTEST-SP2";

	/**
	 * Runs one parameterized statement on its own Jdmo and cleans it up even if the statement
	 * fails.
	 */
	private static void sql(String sql, Object... params) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand(sql, params);
		} finally {
			jdmo.cleanUp();
		}
	}

	private static Timestamp t(String date)
	{
		return Timestamp.valueOf(date + " 00:00:00");
	}

	@Before
	public void employeeWithTwoAssignments() throws Exception
	{
		sql("INSERT INTO EMPLOYEEAM (ID, STARTTIME) VALUES (-9201, ?)", t("2020-01-01"));
		sql("INSERT INTO SP (ID, SID, FROMDATE, TODATE) VALUES (?, -9201, ?, ?), (?, -9202, ?, ?)",
			SP1, t("2026-01-01"), t("2027-01-01"), SP2, t("2026-01-01"), t("2027-01-01"));
		sql("INSERT INTO WORKRESOURCEREFSCHEDULE (ID, WORKRESOURCEID, SPID, STARTTIME, ENDTIME) VALUES"
			+ " (-9201, -9201, ?, ?, ?), (-9202, -9201, ?, ?, NULL)", SP1, t("2026-01-01"), t("2026-03-01"), SP1, t("2026-04-01"));
	}

	@After
	public void deleteRows() throws Exception
	{
		sql("DELETE FROM WORKRESOURCEREFSCHEDULE WHERE WORKRESOURCEID = -9201");
		sql("DELETE FROM SP WHERE ID IN (?, ?)", SP1, SP2);
		sql("DELETE FROM EMPLOYEEAM WHERE ID = -9201");
	}

	/**
	 * Each update flag is set only when its value is given, so passing null for sp, start or end
	 * leaves that field as it is.
	 */
	private static void update(Date asOf, String sp, Date start, Date end) throws Exception
	{
		EmployeeReferenceScheduleAssignmentUpdateParameters update = new EmployeeReferenceScheduleAssignmentUpdateParameters();
		update.setUpdateSpID(sp != null);
		update.setSchedulingPeriodDEID(sp == null ? null : ID.fromString(sp));
		update.setUpdateStartTime(start != null);
		update.setStartTime(start);
		update.setUpdateEndTime(end != null);
		update.setEndTime(end);
		EmployeeReferenceScheduleAssignmentDAO dao = new EmployeeReferenceScheduleAssignmentDAO();
		try {
			dao.updateEmployeeReferenceScheduleEffectivity(Collections.singleton(EMP), asOf, update);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * Asserts that exactly one assignment is valid on the date, then returns it.
	 */
	private static EmployeeReferenceScheduleAssignment on(Date date) throws Exception
	{
		EmployeeReferenceScheduleAssignmentDAO dao = new EmployeeReferenceScheduleAssignmentDAO();
		try {
			List<EmployeeReferenceScheduleAssignment> valid = dao.getValidAssignments(Collections.singleton(EMP), date);
			assertEquals(1, valid.size());
			return valid.get(0);
		} finally {
			dao.cleanUp();
		}
	}

	/**
	 * The scheduling period is compared through its string form, and a null end means the
	 * assignment has no end.
	 */
	private static void assertAssignment(String sp, Date start, Date end, EmployeeReferenceScheduleAssignment a)
	{
		assertEquals(sp, a.getSchedulingPeriodDEID().toString());
		assertEquals(start.getTime(), a.getStartTime().getTime());
		if (end == null) {
			assertNull(a.getEndTime());
		} else {
			assertEquals(end.getTime(), a.getEndTime().getTime());
		}
	}

	@Test
	public void theAssignmentWrittenCutsBackOrRemovesTheEmployeesOthers() throws Exception
	{
		// no reference schedule on 15 March: a new one, into the next one, which now starts after it
		update(t("2026-03-15"), SP2, t("2026-03-15"), t("2026-04-15"));
		assertAssignment(SP2, t("2026-03-15"), t("2026-04-15"), on(t("2026-04-10")));
		assertAssignment(SP1, t("2026-04-15"), null, on(t("2026-04-20")));

		// the January one extended to August (the end only): the March one is gone, the last starts later
		update(t("2026-01-10"), null, null, t("2026-08-01"));
		assertAssignment(SP1, t("2026-01-01"), t("2026-08-01"), on(t("2026-03-20")));
		assertAssignment(SP1, t("2026-08-01"), null, on(t("2026-08-02")));
		EmployeeReferenceScheduleAssignmentDAO dao = new EmployeeReferenceScheduleAssignmentDAO();
		try {
			// Over all of 2026 only the extended January assignment and the open one from August
			// remain.
			assertEquals(2, dao.getValidAssignments(Collections.singleton(EMP), t("2026-01-01"), t("2027-01-01")).size());
		} finally {
			dao.cleanUp();
		}
	}
}
