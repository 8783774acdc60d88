/*
 * Runs ShiftSwapRequestDAO in an embedded TomEE container, which each test starts with
 * try-with-resources and closes at the end. One test builds a chain of two approved swaps of one
 * 09:00-17:00 shift and checks the limit check for the last and the middle holder. The other test
 * checks which requests of an employee are returned by expiration date. Each test deletes its
 * fixed negative-ID rows before inserting them and again in finally, then releases the DAO.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;

import java.io.File;
import java.sql.Timestamp;
import java.util.Collections;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

/**
 * The limit of approved swaps of a shift (RM_VR_MAX_COUNT_SHIFT_SWAPS_FOR_SHIFT in wfm-schema.sql),
 * as MaxNumberApprovedSwapPerShiftValidationRule asks it. The request DAOs read the application's
 * localization from the DBConfigManager bean when they load, so this runs in the host.
 */
public class ShiftSwapRequestDAOHostTest
{
	/**
	 * Items of swap requests go first, then the requests, then the swap items.
	 */
	private static final String[] CLEANUP = {
		"DELETE FROM SHIFTSWAPREQUESTITEM WHERE ID IN (-9711, -9712, -9713, -9714)",
		"DELETE FROM REQUEST WHERE ID IN (-9701, -9702)",
		"DELETE FROM SHIFTSWAPITEM WHERE ID IN (-9521, -9522, -9523, -9524)" };

	@Test
	public void swapsThatHandedTheShiftOnCountTowardsTheLimit() throws Exception
	{
		Configuration configuration = new Configuration().randomHttpPort();
		// The container is closed when the try block ends, even if an assertion fails.
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			// the 9-17 shift went from -9605 to -9604, then from -9604 to -9603: two approved swaps
			run(CLEANUP);
			// Request -9702 traded -9605's shift (-9523) for -9604's time-off (-9524). Request
			// -9701 then traded -9604's shift (-9521) for -9603's time-off (-9522). In each
			// request, the requester's item has ITEMORDER 0.
			run("INSERT INTO SHIFTSWAPITEM (ID, EMPLOYEEID, STARTTIME, ENDTIME, SHIFTTYPE) VALUES "
					+ "(-9523, -9605, '2030-03-04 09:00', '2030-03-04 17:00', 'shift'), (-9524, -9604, '2030-03-04 09:00', '2030-03-04 17:00', 'time-off'), "
					+ "(-9521, -9604, '2030-03-04 09:00', '2030-03-04 17:00', 'shift'), (-9522, -9603, '2030-03-04 09:00', '2030-03-04 17:00', 'time-off')",
				"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID) VALUES (-9702, 'shift-swap', 'approved', -9605), (-9701, 'shift-swap', 'approved', -9604)",
				"INSERT INTO SHIFTSWAPREQUESTITEM (ID, SHIFTSWAPREQUESTID, SHIFTSWAPITEMID, ITEMORDER) VALUES "
					+ "(-9713, -9702, -9523, 0), (-9714, -9702, -9524, 1), (-9711, -9701, -9521, 0), (-9712, -9701, -9522, 1)");
			ShiftSwapRequestDAO dao = new ShiftSwapRequestDAO(1L);
			try {
				Timestamp start = Timestamp.valueOf("2030-03-04 09:00:00");
				Timestamp end = Timestamp.valueOf("2030-03-04 17:00:00");
				// -9603 holds the shift after two approved swaps, and 2 is below a limit of 3.
				assertTrue(dao.isBelowNumberOfSwapsForShift(3, new ID(-9603), start, end));
				// reaching the limit exactly is no longer below it
				assertFalse(dao.isBelowNumberOfSwapsForShift(2, new ID(-9603), start, end));
				// For -9604, the middle holder, the count is below 2, while for -9603 it is
				// exactly 2.
				assertTrue(dao.isBelowNumberOfSwapsForShift(2, new ID(-9604), start, end));
			} finally {
				// The DAO is released and the rows deleted before the container closes.
				dao.cleanUp();
				run(CLEANUP);
			}
		}
	}

	@Test
	public void unexpiredRequestsOfAnEmployee() throws Exception
	{
		// These IDs differ from the first test's, so the two tests' rows do not overlap.
		String[] cleanup = {
			"DELETE FROM SHIFTSWAPREQUESTITEM WHERE ID IN (-9715, -9716)",
			"DELETE FROM REQUEST WHERE ID IN (-9703, -9704)",
			"DELETE FROM SHIFTSWAPITEM WHERE ID IN (-9525, -9526)" };
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			run(cleanup);
			// one request of the employee expires in the future, the other has expired
			run("INSERT INTO SHIFTSWAPITEM (ID, EMPLOYEEID, STARTTIME, ENDTIME, SHIFTTYPE) VALUES "
					+ "(-9525, -9606, '2030-03-04 09:00', '2030-03-04 17:00', 'shift'), (-9526, -9606, '2030-03-05 09:00', '2030-03-05 17:00', 'shift')",
				"INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID, EXPIRATIONDATE) VALUES "
					+ "(-9703, 'shift-swap', 'pending', -9606, '2099-01-01'), (-9704, 'shift-swap', 'pending', -9606, '2000-01-01')",
				"INSERT INTO SHIFTSWAPREQUESTITEM (ID, SHIFTSWAPREQUESTID, SHIFTSWAPITEMID, ITEMORDER) VALUES "
					+ "(-9715, -9703, -9525, 0), (-9716, -9704, -9526, 0)");
			ShiftSwapRequestDAO dao = new ShiftSwapRequestDAO(1L);
			try {
				// Only -9703, the request whose expiration is still ahead, is expected in the
				// result.
				assertEquals(Collections.singletonList(new ID(-9703)), dao.getRequestIDsByEmployee(new ID(-9606), 0x2001L));
			} finally {
				dao.cleanUp();
				run(cleanup);
			}
		}
	}

	private static void run(String... statements) throws Exception
	{
		// Opens a new Jdmo for the statements and releases it in finally, even if one of them
		// throws.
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
