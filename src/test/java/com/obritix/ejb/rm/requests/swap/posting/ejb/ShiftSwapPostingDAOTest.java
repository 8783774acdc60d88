/*
 * Checks that deleting shift swap postings also deletes each posted item, except an item that a
 * swap request item still references. Cleanup statements run before the test and after it, and
 * each helper opens and releases its own Jdmo.
 */
package com.obritix.ejb.rm.requests.swap.posting.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Shift swap postings taken off the board (bp_updateSSItem in wfm-schema.sql).
 */
public class ShiftSwapPostingDAOTest
{
	/**
	 * The statements run in this order, so request items go before their request and postings go
	 * before their items.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM SHIFTSWAPREQUESTITEM WHERE ID = -9715",
		"DELETE FROM REQUEST WHERE ID = -9703",
		"DELETE FROM SHIFTSWAPPOSTING WHERE ID IN (-9511, -9512)",
		"DELETE FROM SHIFTSWAPITEM WHERE ID IN (-9501, -9502)" };

	@After
	public void deleteRows() throws Exception
	{
		run(CLEANUP);
	}

	@Test
	public void deletedPostingsTakeTheirItemsUnlessASwapRequestHoldsThem() throws Exception
	{
		// This clears rows an interrupted run may have left, since the inserts reuse these IDs.
		run(CLEANUP);
		// Items -9501 and -9502 are each posted once. Only -9502 is also referenced by item -9715
		// of the pending swap request -9703.
		run("INSERT INTO SHIFTSWAPITEM (ID, EMPLOYEEID, STARTTIME, ENDTIME, EXPIRATIONDATE, SHIFTTYPE) VALUES "
				+ "(-9501, -9601, '2030-03-04 09:00', '2030-03-04 17:00', '2030-03-04', 'shift'), "
				+ "(-9502, -9602, '2030-03-04 09:00', '2030-03-04 17:00', '2030-03-04', 'shift')",
			"INSERT INTO SHIFTSWAPPOSTING (ID, SHIFTSWAPITEMID) VALUES (-9511, -9501), (-9512, -9502)",
			"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID) VALUES (-9703, 'shift-swap', 'pending', -9603)",
			"INSERT INTO SHIFTSWAPREQUESTITEM (ID, SHIFTSWAPREQUESTID, SHIFTSWAPITEMID, ITEMORDER) VALUES (-9715, -9703, -9502, 1)");

		ShiftSwapPostingDAO dao = new ShiftSwapPostingDAO(1L);
		try {
			dao.deleteSSPostings(Arrays.asList(new ID(-9511), new ID(-9512)));
		} finally {
			dao.cleanUp();
		}

		// Both postings are gone.
		assertEquals(Arrays.asList(), ids("SELECT ID FROM SHIFTSWAPPOSTING WHERE ID IN (-9511, -9512)"));
		// -9501 was deleted with its posting, while -9502 remains because the request item holds
		// it.
		assertEquals(Arrays.asList(-9502), ids("SELECT ID FROM SHIFTSWAPITEM WHERE ID IN (-9501, -9502)"));
	}

	private static List<Integer> ids(String sql) throws Exception
	{
		List<Integer> ids = new ArrayList<Integer>();
		// Each query opens its own Jdmo and releases it in finally, including when the query
		// throws.
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset(sql);
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		} finally {
			jdmo.cleanUp();
		}
		return ids;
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
