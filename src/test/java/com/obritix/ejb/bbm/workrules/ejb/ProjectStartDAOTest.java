/*
 * Seeds three start rows for two projects whose IDs share a test prefix, asks the DAO for project
 * A's start times, and checks that they come back as 480 then 600. The rows are seeded with 600
 * before 480, so the result's order shows sorting rather than insertion order. Project B's 540
 * would fall between the two if filtering failed.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start times of the projects asked for, and only theirs, sorted by start time.
 */
public class ProjectStartDAOTest
{
	/**
	 * Every seeded project ID begins with this prefix, so the LIKE deletes remove only test rows.
	 */
	private static final String P = "PROJECTSTARTDAOTEST-";

	@Before
	public void rows() throws Exception
	{
		exec("DELETE FROM PROJECTSTART WHERE PROJECTID LIKE '" + P + "%'");
		exec("INSERT INTO PROJECTSTART (ID, PROJECTID, POSSIBLESTARTTIME, DAYSEQ) VALUES (-93101, '" + P + "A', 600, 1),"
			+ " (-93102, '" + P + "A', 480, 2), (-93103, '" + P + "B', 540, 1)");
	}

	@After
	public void deleteRows() throws Exception
	{
		exec("DELETE FROM PROJECTSTART WHERE PROJECTID LIKE '" + P + "%'");
	}

	@Test
	public void startTimesOfTheGivenProjectsOnly() throws Exception
	{
		ProjectStartDAO dao = new ProjectStartDAO();
		List<Integer> starts = new ArrayList<Integer>();
		try {
			// Project IDs are strings here, so the ID is built with fromString from the prefixed
			// name.
			for (ProjectStart start : dao.getProjectStartTimes(Collections.singletonList(ID.fromString(P + "A")))) {
				starts.add(start.getPossibleStartTime());
			}
		} finally {
			// cleanUp runs even when the lookup throws, so the DAO is always released.
			dao.cleanUp();
		}
		assertEquals(Arrays.asList(480, 600), starts);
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
