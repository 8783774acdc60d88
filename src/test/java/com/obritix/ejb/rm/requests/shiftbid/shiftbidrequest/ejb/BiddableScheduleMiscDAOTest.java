/*
 * Runs against the database that new Jdmo(false) opens, using fixed negative IDs from -9301 to
 * -9304 so that only its own rows are touched. Before each test, delete clears leftovers, then an
 * auction, three phantoms in org -9301, four shifts and two bidders are inserted. After each test
 * they are deleted again and the Jdmo is released. The tests call the DAOs, then read the outcome
 * back with plain SQL through scalar and availability.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An auction's biddable schedules made from its phantoms' shifts (RM_AddSchedulesToAuction through
 * BiddableScheduleMiscDAO) and its bid options (RM_GetBidOptionsbyBidder and RM_GetBidOptionsbyAuction
 * through BiddableScheduleLoaderDAO): equal schedules of phantoms share one biddable schedule, a
 * changed one makes the requests and preferences for its old schedule invalid, only when updating.
 */
public class BiddableScheduleMiscDAOTest
{
	/**
	 * IDs of this auction's biddable schedules, used by delete to reach rows that hang off them.
	 */
	private static final String SCHEDS = "(SELECT ID FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301)";
	/**
	 * One connection per test, opened in rows and released in deleteRows.
	 */
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		// Deleting first clears rows an aborted earlier run left behind, which would otherwise
		// make the inserts on these fixed IDs fail.
		delete();
		exec("INSERT INTO SHIFTBIDAUCTION (ID, SPID, ISFORSINGLESHIFTS, ISNATIVEORGANIZATION, ISSCORED, STARTTIME, ENDTIME)"
			+ " VALUES (-9301, -9301, '0', '0', '0', '2030-01-01', '2030-01-08')");
		exec("INSERT INTO PHANTOM (ID, NAME) VALUES (-9301, 'SBO 1'), (-9302, 'SBO 2'), (-9303, 'SBO 3')");
		// Each phantom becomes a work resource of organization -9301 from 2000-01-01 on.
		exec("INSERT INTO WORKRESOURCEORGANIZATION (ID, ORGANIZATIONID, WORKRESOURCEID, STARTTIME) VALUES"
			+ " (-9301, -9301, -9301, '2000-01-01'), (-9302, -9301, -9302, '2000-01-01'), (-9303, -9301, -9303, '2000-01-01')");
		// phantoms 1 and 2 work the same shift, phantom 3 another; one shift lies outside the auction
		exec("INSERT INTO SHIFTASSIGNMENT (ID, STARTTIME, DURATION, ACTIVITYID, WORKRESOURCEID, SPID) VALUES"
			+ " (-9301, '2030-01-02 08:00', 480, -9301, -9301, -9301), (-9302, '2030-01-02 08:00', 480, -9301, -9302, -9301),"
			+ " (-9303, '2030-01-03 12:00', 240, -9301, -9303, -9301), (-9304, '2030-02-03 12:00', 240, -9301, -9303, -9301)");
		// Bidders -9301 and -9302, the tests' bidder 1 and bidder 2, are employees -9301 and -9302
		// in auction -9301.
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID) VALUES (-9301, -9301, -9301), (-9302, -9302, -9301)");
	}

	@After
	public void deleteRows() throws Exception
	{
		// The connection is released even when deleting throws.
		try {
			delete();
		} finally {
			jdmo.cleanUp();
		}
	}

	private void delete() throws Exception
	{
		// Rows are deleted before the rows they point to: shift events before their biddable shift
		// assignments, then the other schedule children, instances, schedules, requests, bidders,
		// source shifts, memberships, phantoms and the auction last.
		exec("DELETE FROM BIDDABLESHIFTEVENTASSIGNMENT WHERE BIDDABLESHIFTASSIGNMENTID IN"
			+ " (SELECT ID FROM BIDDABLESHIFTASSIGNMENT WHERE BIDDABLESCHEDULEID IN " + SCHEDS + ")");
		exec("DELETE FROM BIDDABLESHIFTASSIGNMENT WHERE BIDDABLESCHEDULEID IN " + SCHEDS);
		exec("DELETE FROM BIDDABLESCHEDULESKILL WHERE BIDDABLESCHEDULEID IN " + SCHEDS);
		exec("DELETE FROM UNSUBMITTEDSHIFTBIDPREFERENCE WHERE BIDDABLESCHEDULEID IN " + SCHEDS);
		exec("DELETE FROM SHIFTBIDREQSTBIDDABLESCHEDULE WHERE BIDDABLESCHEDULEID IN " + SCHEDS);
		exec("DELETE FROM BIDDABLESHIFT WHERE BIDDABLESCHEDULEINSTANCEID IN"
			+ " (SELECT ID FROM BIDDABLESCHEDULEINSTANCE WHERE SHIFTBIDAUCTIONID = -9301)");
		exec("DELETE FROM BIDDABLESCHEDULEINSTANCE WHERE SHIFTBIDAUCTIONID = -9301");
		exec("DELETE FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301");
		// The request() helper gives a request and its shift bid request the same ID, so both are
		// cleared by the same IDs.
		exec("DELETE FROM SHIFTBIDREQUEST WHERE ID IN (-9301, -9302)");
		exec("DELETE FROM REQUEST WHERE ID IN (-9301, -9302)");
		exec("DELETE FROM SHIFTBIDDER WHERE ID IN (-9301, -9302)");
		exec("DELETE FROM SHIFTASSIGNMENT WHERE ID IN (-9301, -9302, -9303, -9304)");
		exec("DELETE FROM WORKRESOURCEORGANIZATION WHERE ID IN (-9301, -9302, -9303)");
		exec("DELETE FROM PHANTOM WHERE ID IN (-9301, -9302, -9303)");
		exec("DELETE FROM SHIFTBIDAUCTION WHERE ID = -9301");
	}

	@Test
	public void addAndResynchronizeSchedules() throws Exception
	{
		BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO(jdmo);
		// createBiddableSchedules is static and takes the connection itself; the dao above is used
		// later for resynchronizing.
		BiddableScheduleMiscDAO.createBiddableSchedules(jdmo, new ID(-9301));
		// Phantoms 1 and 2 have the same 08:00, 480-minute shift and share one schedule with two
		// instances. Phantom 3's 12:00, 240-minute shift makes a schedule with one. The February
		// shift lies outside the auction and adds nothing.
		assertEquals("2:1,1:1", availability());
		long shared = scalar("SELECT ID FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301 AND NUMOFAVAILINSTANCES = 2");
		long single = scalar("SELECT ID FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301 AND NUMOFAVAILINSTANCES = 1");
		// Only phantom 3's shift inside the auction window belongs to its schedule.
		assertEquals(1, scalar("SELECT COUNT(*) FROM BIDDABLESHIFTASSIGNMENT WHERE BIDDABLESCHEDULEID = " + single));

		// phantom 3's shift changes while bidder 1 bids and bidder 2 saved a preference for his old schedule
		exec("UPDATE SHIFTASSIGNMENT SET DURATION = 300 WHERE ID = -9303");
		// Bidder 1's pending request with preference 1 on phantom 3's old schedule.
		request(-9301, -9301, "pending", 1, single);
		exec("INSERT INTO UNSUBMITTEDSHIFTBIDPREFERENCE (BIDDABLESCHEDULEID, EMPLOYEEID, PREFERENCE) VALUES (" + single + ", -9302, 1)");

		// With false the call reports one invalid preference and one invalid request, yet the
		// availability below is unchanged.
		Map<String, String> counts = dao.resynchronizeAuctionSchedules(new ID(-9301), false);
		assertEquals("1", counts.get("PREFERENCES_INVALID"));
		assertEquals("1", counts.get("REQUESTS_INVALID"));
		assertEquals("2:1,1:1", availability());

		// With true the changes are applied: the request becomes invalid, the preference is
		// removed, the old schedule keeps 0 instances and a new one-instance schedule appears,
		// giving 2:1,1:1,0:1.
		counts = dao.resynchronizeAuctionSchedules(new ID(-9301), true);
		assertEquals("1", counts.get("REQUESTS_INVALID"));
		assertEquals(1, scalar("SELECT COUNT(*) FROM REQUEST WHERE ID = -9301 AND REQUESTSTATUS = 'invalid'"));
		assertEquals(0, scalar("SELECT COUNT(*) FROM UNSUBMITTEDSHIFTBIDPREFERENCE WHERE BIDDABLESCHEDULEID = " + single));
		// the old schedule stays for its request without instances; the new shift is a new schedule
		assertEquals(0, scalar("SELECT NUMOFAVAILINSTANCES FROM BIDDABLESCHEDULE WHERE ID = " + single));
		assertEquals(2, scalar("SELECT NUMOFAVAILINSTANCES FROM BIDDABLESCHEDULE WHERE ID = " + shared));
		assertEquals("2:1,1:1,0:1", availability());
	}

	@Test
	public void bidOptions() throws Exception
	{
		// The shared schedule gets bidder 1's pending bid with preference 3 and bidder 2's denied
		// bid with preference 1, and bidder 1 also has an unsubmitted preference of 4.
		BiddableScheduleMiscDAO.createBiddableSchedules(jdmo, new ID(-9301));
		long shared = scalar("SELECT ID FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301 AND NUMOFAVAILINSTANCES = 2");
		long single = scalar("SELECT ID FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301 AND NUMOFAVAILINSTANCES = 1");
		request(-9301, -9301, "pending", 3, shared);
		request(-9302, -9302, "denied", 1, shared);
		exec("INSERT INTO UNSUBMITTEDSHIFTBIDPREFERENCE (BIDDABLESCHEDULEID, EMPLOYEEID, PREFERENCE) VALUES (" + shared + ", -9301, 4)");

		BiddableScheduleLoaderDAO loader = new BiddableScheduleLoaderDAO(jdmo);
		BiddableSchedulesForAuctionParameter param = new BiddableSchedulesForAuctionParameter();
		param.setAuctionID(new ID(-9301));
		param.setShiftBidderID(new ID(-9301));
		List<BidOptionRow> options = loader.getBidOptionsForBidder(param);
		assertEquals(2, options.size());
		// The order of the options is not assumed, so the shared one is picked by ID.
		BidOptionRow mine = options.get(0).getID().toInt() == shared ? options.get(0) : options.get(1);
		assertEquals(2, mine.getNumOfAvailableInstances());
		assertEquals(1, mine.getSubmittedBids()); // the denied bid does not count
		assertEquals(true, mine.hasPendingRequest());
		assertEquals(Integer.valueOf(3), mine.getSubmittedPreference());
		assertEquals(Integer.valueOf(4), mine.getUnSubmittedPreference());
		// Bidder 1's pending bid is expected to rank 1, while bidder 2's denied bid ranks 0.
		assertEquals(1, mine.getBidRankWithBonus());
		// The shared schedule's shifts carry the 480-minute duration of phantoms 1 and 2.
		assertEquals(480, mine.getShiftAssignments().get(0).getDuration());

		// bidder 2's only bid was denied; the page load by IDs gives the other schedule alone
		List<BidOptionRow> page = loader.getBidOptionsRows(new ID(-9301), new ID(-9302), Collections.singletonList(new ID((int) single)));
		// Bidder 2 has no request on the single schedule, so it has no valid request and no
		// submitted preference.
		assertEquals(1, page.size());
		assertEquals(false, page.get(0).hasValidRequest());
		assertNull(page.get(0).getSubmittedPreference());
		// With a null auction ID the row is loaded by schedule ID alone. The denied request counts
		// as valid but not pending or escalated.
		BidOptionRow denied = loader.getBidOptionsRows(null, new ID(-9302), Collections.singletonList(new ID((int) shared))).get(0);
		assertEquals(false, denied.hasPendingOrEscalatedRequest());
		assertEquals(true, denied.hasValidRequest());
		assertEquals(0, denied.getBidRankWithBonus());

		BiddableSchedulesForAuctionParameter byAuction = new BiddableSchedulesForAuctionParameter();
		byAuction.setAuctionID(new ID(-9301));
		// Every phantom belongs to organization -9301, so a parent organization of -9302 matches
		// no schedule.
		byAuction.setParentOrganizationID(new ID(-9302));
		assertEquals(0, loader.getBiddableScheduleRowsForAuction(byAuction, new ID(-9301)).size());
		// The assertions expect rows in the order of the IDs passed: the single schedule, then the
		// shared one.
		List<BiddableScheduleRow> rows = loader.getBiddableScheduleRows(java.util.Arrays.asList(new ID((int) single), new ID((int) shared)));
		assertEquals(1, rows.get(0).getNumOfAvailableInstances());
		assertEquals(2, rows.get(1).getNumOfAvailableInstances());
	}

	/**
	 * Writes a REQUEST row with the status, a SHIFTBIDREQUEST with the same ID for the bidder with
	 * the bonus unused, and the link to one schedule.
	 */
	private void request(int id, int bidderID, String status, int preference, long scheduleID) throws Exception
	{
		exec("INSERT INTO REQUEST (ID, REQUESTSTATUS) VALUES (" + id + ", '" + status + "')");
		exec("INSERT INTO SHIFTBIDREQUEST (ID, SHIFTBIDDERID, PREFERENCE, SHIFTBIDAUCTIONID, ISBONUSUSED) VALUES ("
			+ id + ", " + bidderID + ", " + preference + ", -9301, '0')");
		exec("INSERT INTO SHIFTBIDREQSTBIDDABLESCHEDULE (BIDDABLESCHEDULEID, SHIFTBIDREQUESTID) VALUES (" + scheduleID + ", " + id + ")");
	}

	/** available instances : schedules with that many, most first */
	private String availability() throws Exception
	{
		// Written in PostgreSQL syntax; it yields for example 2:1,1:1,0:1, and null when the
		// auction has no schedules.
		JdmoRowset rs = jdmo.createRowset("SELECT STRING_AGG(N || ':' || C, ',' ORDER BY N DESC) FROM (SELECT NUMOFAVAILINSTANCES N, COUNT(*) C"
			+ " FROM BIDDABLESCHEDULE WHERE SHIFTBIDAUCTIONID = -9301 GROUP BY NUMOFAVAILINSTANCES) X");
		rs.next();
		String value = rs.getString(1);
		rs.close();
		return value;
	}

	private long scalar(String sql) throws Exception
	{
		// Only the first column of the first row is read, so the query must return at least one
		// row.
		JdmoRowset rs = jdmo.createRowset(sql);
		rs.next();
		long value = rs.getLong(1);
		rs.close();
		return value;
	}

	private void exec(String sql) throws Exception
	{
		// Runs the statement as given, with no parameters.
		jdmo.execute(sql);
	}
}
