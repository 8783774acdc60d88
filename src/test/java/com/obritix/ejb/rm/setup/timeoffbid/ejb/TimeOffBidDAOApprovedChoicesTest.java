/*
 * Checks two TimeOffBidDAO queries against a single approved request inside an open bid: the
 * bidder's total approved minutes, and the approved choices found during the bid. One Jdmo serves
 * the whole test and is released in deleteRows. The test deletes first, so rows left by an earlier
 * run cannot skew the counts. Every fixture row uses ID -9341, and choice -9342 is the same
 * request's unapproved choice.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;

import java.util.Collection;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * The approved choice of a bidder's approved time-off request in an open bid (TIMEOFFREQUESTCHOICE.APPROVED):
 * its minutes count and it is found; the request's other choice is not.
 */
public class TimeOffBidDAOApprovedChoicesTest
{
	private Jdmo jdmo = new Jdmo(false);

	@After
	public void deleteRows() throws Exception
	{
		// The finally releases the Jdmo even when a delete throws.
		try {
			delete();
		} finally {
			jdmo.cleanUp();
		}
	}

	private void delete() throws Exception
	{
		// These six tables hold only row -9341; the choice table is handled on its own because it
		// holds two rows.
		for (String table : new String[] {"TIMEOFFBID", "TIMEOFFBIDACTIVITY", "TIMEOFFBIDDER", "REQUEST", "TIMEOFFREQUEST", "WORKRESOURCEORGANIZATION"}) {
			jdmo.execute("DELETE FROM " + table + " WHERE ID = -9341");
		}
		jdmo.execute("DELETE FROM TIMEOFFREQUESTCHOICE WHERE ID IN (-9341, -9342)");
	}

	@Test
	public void approvedChoiceCountsAndIsFound() throws Exception
	{
		delete();
		// Bidding runs in January 2031 and requests are taken from March to December 2031, so both
		// choices fall inside the request window.
		jdmo.execute("INSERT INTO TIMEOFFBID (ID, STATUS, BIDSTARTTIME, BIDENDTIME, REQUESTSTARTTIME, REQUESTENDTIME)"
			+ " VALUES (-9341, 0, '2031-01-01', '2031-02-01', '2031-03-01', '2031-12-31')");
		jdmo.execute("INSERT INTO TIMEOFFBIDACTIVITY (ID, TIMEOFFBIDID, ACTIVITYID) VALUES (-9341, -9341, -9341)");
		jdmo.execute("INSERT INTO TIMEOFFBIDDER (ID, TIMEOFFBIDID, EMPLOYEEID, STATUS) VALUES (-9341, -9341, -9341, 0)");
		jdmo.execute("INSERT INTO WORKRESOURCEORGANIZATION (ID, WORKRESOURCEID, STARTTIME) VALUES (-9341, -9341, '2030-01-01')");
		jdmo.execute("INSERT INTO REQUEST (ID, EMPLOYEEID, REQUESTTYPE, REQUESTSTATUS) VALUES (-9341, -9341, 'time-off', 'approved')");
		jdmo.execute("INSERT INTO TIMEOFFREQUEST (ID, ACTIVITYID) VALUES (-9341, -9341)");
		// The approved choice spans 9:00-17:00, which is 480 minutes; the unapproved 9:00-12:00
		// would add 180 if it counted.
		jdmo.execute("INSERT INTO TIMEOFFREQUESTCHOICE (ID, TIMEOFFREQUESTID, STARTTIME, ENDTIME, APPROVED) VALUES"
			+ " (-9341, -9341, '2031-05-04 09:00', '2031-05-04 17:00', 1), (-9342, -9341, '2031-06-04 09:00', '2031-06-04 12:00', 0)");

		TimeOffBidDAO dao = new TimeOffBidDAO(jdmo);
		assertEquals(480, dao.getTotalMinutesBidRequestApprovedPerEmployee(new ID(-9341), new ID(-9341), new ID(-9341)));
		Collection<TOChoice> choices = dao.getApprovedTimeOffRequestChoiceDuringOpenBid(new ID(-9341), new ID(-9341),
			Collections.singletonList(new ID(-9341)));
		// Only the choice with APPROVED 1 comes back.
		assertEquals(1, choices.size());
		assertEquals(new ID(-9341), choices.iterator().next().getID());
	}
}
