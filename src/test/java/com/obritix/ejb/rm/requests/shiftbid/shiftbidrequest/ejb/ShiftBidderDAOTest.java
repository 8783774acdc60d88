/*
 * Checks the scores and approval order that ShiftBidderDAO computes for a two-bidder auction
 * against values worked out by hand. The @Before method builds a parent and child organization in
 * which the child overrides only the bonus point factor. It also adds two employees with different
 * seniority, rank and points, plus their bidder rows. The @After method deletes those rows and
 * releases the Jdmo. The rank term depends on the highest rank in the whole EMPLOYEERANK table, so
 * the test builds the expected scores from that maximum at run time.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A shift bid auction's scores and approval order, through ShiftBidderDAO and the schema's
 * RM_GetShiftBidScore and RM_GetShiftBidderApprovalOrder: the factors come from the bidder's
 * organization or its nearest ancestor that sets them, the rank counts from the highest rank down,
 * and the score with bonus also counts the employee's accumulated points.
 */
public class ShiftBidderDAOTest
{
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		// The rows use fixed negative IDs, so leftovers from an interrupted run are removed before
		// inserting, or the inserts would collide.
		delete();
		exec("INSERT INTO ORGANIZATION (ID, NAME, PARENTID) VALUES (-9201, 'SBD parent', NULL), (-9202, 'SBD child', -9201)");
		// The parent sets all three factors: rank 2.0, seniority 1.0 and bonus points 9.0. The
		// child, where both employees work, sets only the bonus point factor to 0.5. So the
		// expected scores use 2, 1 and 0.5.
		exec("INSERT INTO ORGANIZATIONCONFIG (ID, ORGANIZATIONID, PROPERTYNAME, PROPERTYVALUE) VALUES"
			+ " (-9201, -9201, 'obritix/rm/settings/shiftbiding/rankfactor', '2.0'),"
			+ " (-9202, -9201, 'obritix/rm/settings/shiftbiding/seniorityfactor', '1.0'),"
			+ " (-9203, -9201, 'obritix/rm/settings/shiftbiding/bonuspointfactor', '9.0'),"
			+ " (-9204, -9202, 'obritix/rm/settings/shiftbiding/bonuspointfactor', '0.5')");
		exec("INSERT INTO SHIFTBIDAUCTION (ID, ISSCORED, STARTTIME, ENDTIME) VALUES (-9201, '1', '2030-01-01', '2030-02-01')");
		// Three days past 25 and 5 whole months give seniority counts of 25 and 5 in the expected
		// scores. -9201 has 7 accumulated points and -9202 has 40.
		exec("INSERT INTO EMPLOYEEAM (ID, STARTTIME, ASSIGNEDPOINTS) VALUES"
			+ " (-9201, LOCALTIMESTAMP - INTERVAL '25 months 3 days', 7), (-9202, LOCALTIMESTAMP - INTERVAL '5 months 3 days', 40)");
		// Rank 1 is the better rank. With a table maximum of 2, it is worth (2 - 1) * 2 = 2
		// points, and rank 2 is worth 0.
		exec("INSERT INTO EMPLOYEERANK (ID, RANK, EMPLOYEEID, STARTTIME) VALUES (-9201, 1, -9201, '2000-01-01'), (-9202, 2, -9202, '2000-01-01')");
		exec("INSERT INTO WORKRESOURCEORGANIZATION (ID, ORGANIZATIONID, WORKRESOURCEID, STARTTIME) VALUES"
			+ " (-9201, -9202, -9201, '2000-01-01'), (-9202, -9202, -9202, '2000-01-01')");
		// -9201's bonus this auction of 4 is the only points term in the second score. The first
		// score adds it to the 7 accumulated points.
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID, STATUS, BONUSTHISAUCTION) VALUES"
			+ " (-9201, -9201, -9201, 2, 4), (-9202, -9202, -9201, 2, 0)");
	}

	@After
	public void deleteRows() throws Exception
	{
		try {
			delete();
		} finally {
			jdmo.cleanUp();
		}
	}

	private void delete() throws Exception
	{
		// Rows are deleted in reverse insert order, so the rows that refer to others go first.
		exec("DELETE FROM SHIFTBIDDER WHERE ID IN (-9201, -9202)");
		exec("DELETE FROM WORKRESOURCEORGANIZATION WHERE ID IN (-9201, -9202)");
		exec("DELETE FROM EMPLOYEERANK WHERE ID IN (-9201, -9202)");
		exec("DELETE FROM EMPLOYEEAM WHERE ID IN (-9201, -9202)");
		exec("DELETE FROM SHIFTBIDAUCTION WHERE ID = -9201");
		exec("DELETE FROM ORGANIZATIONCONFIG WHERE ID IN (-9201, -9202, -9203, -9204)");
		exec("DELETE FROM ORGANIZATION WHERE ID IN (-9201, -9202)");
	}

	@Test
	public void scoresAndApprovalOrder() throws Exception
	{
		// Other rows in EMPLOYEERANK can raise the maximum, so it is read rather than assumed.
		JdmoRowset max = jdmo.createRowset("SELECT MAX(RANK) FROM EMPLOYEERANK");
		max.next();
		// A bidder of rank r gets rankPoints - 2r. With a maximum of 2, rankPoints is 4, which
		// gives 2 for -9201 and 0 for -9202.
		int rankPoints = 2 * max.getInt(1);
		max.close();

		ShiftBidderDAO dao = new ShiftBidderDAO(jdmo, 1L);
		// With no bidder given, every bidder of the auction is scored. The first value includes
		// accumulated points and the second does not. With rankPoints 4, -9201 gets 2 + 25 + (11 *
		// 0.5 = 5.5, kept as 5) = 32.
		Map<ID, Pair<Integer, Integer>> scores = dao.getShiftBidderScore(new ID(-9201), null);
		assertEquals(2, scores.size());
		// (max - 1) * 2 + 25 months * 1 + (4 + 7 points) * 0.5 (the child's factor, not the parent's)
		assertEquals(Integer.valueOf(rankPoints - 2 + 25 + 5), scores.get(new ID(-9201)).getFirst());
		// Without accumulated points, only the 4 bonus points count: 4 * 0.5 = 2, giving 29 when
		// rankPoints is 4.
		assertEquals(Integer.valueOf(rankPoints - 2 + 25 + 2), scores.get(new ID(-9201)).getSecond());
		// (max - 2) * 2 + 5 months * 1 + (0 + 40 points) * 0.5
		assertEquals(Integer.valueOf(rankPoints - 4 + 5 + 20), scores.get(new ID(-9202)).getFirst());
		// Naming a bidder narrows the result to that one bidder.
		assertEquals(1, dao.getShiftBidderScore(new ID(-9201), new ID(-9202)).size());

		// by score the senior, better ranked bidder comes first; by accumulated points the other
		Pair<Integer, Integer> byScore = dao.getShiftBidderApprovalOrder(new ID(-9201), new ID(-9202), 4);
		// With argument 4, -9202 (25 when rankPoints is 4) comes second behind -9201 (32). The
		// pair's second value is also expected to be 2.
		assertEquals(2, byScore.getFirst().intValue());
		assertEquals(2, byScore.getSecond().intValue());
		// With argument 3, -9202 comes first, since its 40 accumulated points exceed -9201's 7
		// plus 4.
		assertEquals(1, dao.getShiftBidderApprovalOrder(new ID(-9201), new ID(-9202), 3).getFirst().intValue());
		// With argument 2, -9201 is placed first.
		assertEquals(1, dao.getShiftBidderApprovalOrder(new ID(-9201), new ID(-9201), 2).getFirst().intValue());
	}

	private void exec(String sql) throws Exception
	{
		jdmo.executeCommand(sql);
	}
}
