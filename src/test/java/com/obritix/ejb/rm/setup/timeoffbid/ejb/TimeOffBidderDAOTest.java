package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

/**
 * A bid's bidders among more than ten employees: JdmoPreparedStatement puts a list of more than ten
 * values for "IN ?" into a session temp table through SQL Server SQL (the tempdb check, SELECT ... INTO
 * #X FROM DelimitedSplit8K(?,','), the query on the next line), whose "?" is bound ahead of the query's
 * own.
 */
public class TimeOffBidderDAOTest
{
	/**
	 * This range covers all fourteen inserted rows, -9900 to -9912 and -9913.
	 */
	private static final String CLEANUP = "DELETE FROM TIMEOFFBIDDER WHERE ID BETWEEN -9913 AND -9900";

	@After
	public void deleteRows() throws Exception
	{
		run(CLEANUP);
	}

	@Test
	public void biddersOfTheBidAmongTwelveEmployees() throws Exception
	{
		// the employees -9800 to -9812 bid in -9901; -9800 also bids in -9902
		run(CLEANUP);
		// -9800's bid in -9902 must not be returned for -9901.
		StringBuilder insert = new StringBuilder("INSERT INTO TIMEOFFBIDDER (ID, TIMEOFFBIDID, EMPLOYEEID, STATUS) VALUES (-9913, -9902, -9800, 0)");
		// Thirteen bidders in -9901, employees -9800 to -9812.
		for (int i = 0; i <= 12; i++) {
			insert.append(", (").append(-9900 - i).append(", -9901, ").append(-9800 - i).append(", 0)");
		}
		run(insert.toString());
		List<ID> employees = new ArrayList<ID>();
		// Twelve employees, -9800 to -9811, more than ten, so the list goes through the temp
		// table. -9812 bids but is not asked for.
		for (int i = 0; i <= 11; i++) {
			employees.add(new ID(-9800 - i));
		}

		Jdmo jdmo = new Jdmo(false);
		try {
			TimeOffBidderDAO dao = new TimeOffBidderDAO(jdmo);
			// twice on one connection: the second drops the first one's temp table
			for (int call = 0; call < 2; call++) {
				Set<Integer> found = new TreeSet<Integer>();
				for (TimeOffBidder bidder : dao.getTimeOffBidderByBidIDandEmployeeIDs(new ID(-9901), employees)) {
					assertEquals(new ID(-9901), bidder.getTimeOffBidId());
					found.add(bidder.getEmployeeId().toInt());
				}
				assertEquals(12, found.size());
				// A lowest of -9811 shows that -9812, which bids but was not asked for, is left
				// out.
				assertEquals(Integer.valueOf(-9811), ((TreeSet<Integer>) found).first());
				assertEquals(Integer.valueOf(-9800), ((TreeSet<Integer>) found).last());
			}
		} finally {
			jdmo.cleanUp();
		}
	}

	private static void run(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executeCommand(sql);
		} finally {
			jdmo.cleanUp();
		}
	}
}
