/*
 * Saves one conflict for one employee and pay period through WorkRulesDAO, then loads that
 * employee's posted conflicts back with a second DAO. It checks that the earning type survives the
 * round trip. Rows are removed by pay period after the test.
 */
package com.obritix.ejb.bbm.workrules.model;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

/**
 * An employee's posted conflicts of a pay period, saved and loaded again, keep the earning type
 * their amount applies to.
 */
public class WorkRulesDAOPostedConflictsTest
{
	private static final ID EMPLOYEE = new ID(-93201);
	/**
	 * The employee and the pay period share the value -93201; the delete in deleteRows matches on
	 * pay period only.
	 */
	private static final ID PAY_PERIOD = new ID(-93201);

	@After
	public void deleteRows() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.execute("DELETE FROM WORKRULEALERT WHERE PAYPERIODID = -93201");
		} finally {
			jdmo.cleanUp();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reloadedConflictKeepsItsEarningType() throws Exception
	{
		// -11002 is the earning type whose round trip is checked; the two dates make a one-hour
		// conflict starting at the epoch.
		CommonConflict conflict = new CommonConflict(1, EMPLOYEE, new Date(0), new Date(3600000), "overtime",
			new ID(-11002), 1.5, 0, null);
		HashMap conflicts = new HashMap();
		conflicts.put(EMPLOYEE, Collections.singletonList(conflict));
		new WorkRulesDAO().updatePostedConflicts(conflicts, PAY_PERIOD);

		// A fresh DAO reads the conflicts back, so the value must come from the stored row. The
		// result maps each employee ID to that employee's conflicts.
		Collection<CommonConflict> loaded = (Collection<CommonConflict>) new WorkRulesDAO()
			.getPostedConflicts(Collections.singletonList(EMPLOYEE), PAY_PERIOD).get(EMPLOYEE);
		assertEquals(1, loaded.size());
		assertEquals(new ID(-11002), loaded.iterator().next().getEarningType());
	}
}
