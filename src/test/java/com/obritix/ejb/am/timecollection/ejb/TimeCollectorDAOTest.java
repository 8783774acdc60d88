/*
 * Inserts one raw time entry through the DAO's batch method and reads its stored time source code
 * back with a direct query. The row is deleted afterwards whether or not the checks pass.
 */
package com.obritix.ejb.am.timecollection.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * TimeCollectorDAO.createRawTimeEntries on the local database.
 */
public class TimeCollectorDAOTest
{
	/** A batched entry is stored with its own time source code. */
	@Test
	public void batchInsertKeepsTheTimeSourceCode() throws Exception
	{
		// Employee ID -9261 is the key that both the check query and the cleanup select on.
		RawTimeEntry rte = new RawTimeEntry(new ID(-9261), null, null, null, 1, new Date());
		rte.setTimeSourceCode(4);
		TimeCollectorDAO.createRawTimeEntries(Collections.singletonList(rte));

		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset("SELECT TIMESOURCECODE FROM RAWTIMEENTRY WHERE EMPLOYEEID = -9261");
			try {
				assertTrue(rs.next());
				assertEquals(4, rs.getInt(1));
			} finally {
				rs.close();
			}
			// After the insert, the entry object itself must also still report 4.
			assertEquals(4, rte.getTimeSourceCode());
		} finally {
			// The delete runs in finally, so a failed assertion does not leave the row behind for
			// the next run.
			jdmo.execute("DELETE FROM RAWTIMEENTRY WHERE EMPLOYEEID = -9261");
			jdmo.cleanUp();
		}
	}
}
