package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What an approved shift bid request does to the auction's rows and what its withdrawal undoes,
 * through ShiftBidRequestDAO and the schema's RM_SBRunAfterApprovalProcess and
 * RM_SBRunAfterWithdrawalProcess: the bidder takes an instance of the schedule, pays with the
 * points the request used and is awarded the schedule's bonus points. In the host, as the DAO's class
 * needs the program's beans (RequestDAO reads its texts through the configuration bean). Also the
 * requests' ranks and scores (RM_GetRankingRequestList, RM_GetRankingUncreatedRequest) and the
 * manager's filtered list (RM_GetShiftBidFilteredRequestList).
 */
public class ShiftBidRequestDAOHostTest
{
	private static Container container;
	private Jdmo jdmo;

	@BeforeClass
	public static void start() throws Exception
	{
		// One container serves the whole class, on a random HTTP port so it does not clash with
		// another server on the machine. The DAO needs the program's beans deployed here.
		container = new Container(new Configuration().randomHttpPort());
		container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// container is still null if start() threw before creating it.
		if (container != null)
			container.close();
	}

	private void rows() throws Exception
	{
		// The employee holds 7 points. The request uses its points ('1'). The schedule awards 3
		// bonus points and has 2 available instances, -9301 being the first.
		exec("INSERT INTO EMPLOYEEAM (ID, ASSIGNEDPOINTS) VALUES (-9301, 7)");
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID, STATUS) VALUES (-9301, -9301, -9301, 2)");
		exec("INSERT INTO SHIFTBIDREQUEST (ID, SHIFTBIDDERID, SHIFTBIDAUCTIONID, ISBONUSUSED) VALUES (-9301, -9301, -9301, '1')");
		exec("INSERT INTO BIDDABLESCHEDULE (ID, BONUSPOINTS, SHIFTBIDAUCTIONID, NUMOFAVAILINSTANCES, FIRSTAVAILBIDSCHEDINSTID)"
			+ " VALUES (-9301, 3, -9301, 2, -9301)");
		exec("INSERT INTO BIDDABLESCHEDULEINSTANCE (ID, SHIFTBIDAUCTIONID, BIDDABLESCHEDULEID, STATUS) VALUES"
			+ " (-9301, -9301, -9301, 1), (-9302, -9301, -9301, 1)");
		exec("INSERT INTO SHIFTBIDREQSTBIDDABLESCHEDULE (BIDDABLESCHEDULEID, SHIFTBIDREQUESTID) VALUES (-9301, -9301)");
	}

	/**
	 * Rows go in the reverse of the insert order, so each row is removed before the rows it refers
	 * to.
	 */
	private void delete() throws Exception
	{
		exec("DELETE FROM SHIFTBIDREQSTBIDDABLESCHEDULE WHERE SHIFTBIDREQUESTID = -9301");
		exec("DELETE FROM BIDDABLESCHEDULEINSTANCE WHERE ID IN (-9301, -9302)");
		exec("DELETE FROM BIDDABLESCHEDULE WHERE ID = -9301");
		exec("DELETE FROM SHIFTBIDREQUEST WHERE ID = -9301");
		exec("DELETE FROM SHIFTBIDDER WHERE ID = -9301");
		exec("DELETE FROM EMPLOYEEAM WHERE ID = -9301");
	}

	@Test
	public void approvalTakesTheScheduleAndWithdrawalGivesItBack() throws Exception
	{
		jdmo = new Jdmo(false);
		try {
			// Clears rows an interrupted run may have left on these fixed IDs, which would make
			// the inserts collide.
			delete();
			rows();
			approveAndWithdraw();
		} finally {
			// Runs on failure too, so no rows are left for the next run.
			delete();
			jdmo.cleanUp();
		}
	}

	private void approveAndWithdraw() throws Exception
	{
		new ShiftBidRequestDAO(jdmo, 1L).runAfterApprovalProcess(new ID(-9301));
		// the first available instance is taken: one left, which is now the first available
		assertEquals("2 -9301 7", value("SELECT STATUS || ' ' || EMPLOYEEID || ' ' || POINTSUSED FROM BIDDABLESCHEDULEINSTANCE WHERE ID = -9301"));
		assertEquals("1 -9302", value("SELECT NUMOFAVAILINSTANCES || ' ' || FIRSTAVAILBIDSCHEDINSTID FROM BIDDABLESCHEDULE WHERE ID = -9301"));
		// the 7 points the request used are spent, the schedule's 3 bonus points awarded
		assertEquals("3", value("SELECT ASSIGNEDPOINTS FROM EMPLOYEEAM WHERE ID = -9301"));

		// Withdrawal undoes each step: 2 instances are available again, instance -9301 is free
		// with no employee, and the 7 points are back.
		ShiftBidRequestDAO.runAfterWithdrawalProcess(jdmo, new ID(-9301));
		assertEquals("2", value("SELECT NUMOFAVAILINSTANCES FROM BIDDABLESCHEDULE WHERE ID = -9301"));
		// EMPLOYEEID is NULL after withdrawal, and NULL in || makes the whole text NULL, hence the
		// COALESCE to 0.
		assertEquals("1 0", value("SELECT STATUS || ' ' || COALESCE(EMPLOYEEID, 0) FROM BIDDABLESCHEDULEINSTANCE WHERE ID = -9301"));
		assertEquals("7", value("SELECT ASSIGNEDPOINTS FROM EMPLOYEEAM WHERE ID = -9301"));
	}

	/**
	 * An auction with three bidders: -9401 scores 200 (20 months at the default factor 10), -9402
	 * 100, -9403 20 without and 120 with his 20 accumulated points, which his request -9403 uses.
	 * Schedule -9401 (a Monday shift) has the pending requests -9401, -9402 and -9403; schedule
	 * -9402 (a Tuesday shift) the approved -9404 of -9402. The manager -9410 may view requests in
	 * organization -9401 and so in its child -9402, where -9401 and -9402 work; -9403 works in
	 * -9403. -9410 supervises -9402.
	 */
	private void biddingRows() throws Exception
	{
		exec("INSERT INTO ORGANIZATION (ID, NAME, PARENTID) VALUES (-9401, 'SBR parent', NULL), (-9402, 'SBR child', -9401), (-9403, 'SBR other', NULL)");
		exec("INSERT INTO SHIFTBIDAUCTION (ID, ISSCORED, STARTTIME, ENDTIME) VALUES (-9401, '1', '2030-01-01', '2030-02-01')");
		// Each start date lies 3 days past whole months, so the months served are 20, 10 and 2
		// whatever today's day of the month.
		exec("INSERT INTO EMPLOYEEAM (ID, STARTTIME, ASSIGNEDPOINTS) VALUES (-9401, LOCALTIMESTAMP - INTERVAL '20 months 3 days', 0),"
			+ " (-9402, LOCALTIMESTAMP - INTERVAL '10 months 3 days', 0), (-9403, LOCALTIMESTAMP - INTERVAL '2 months 3 days', 20)");
		exec("INSERT INTO WORKRESOURCEORGANIZATION (ID, ORGANIZATIONID, WORKRESOURCEID, STARTTIME) VALUES"
			+ " (-9401, -9402, -9401, '2000-01-01'), (-9402, -9402, -9402, '2000-01-01'), (-9403, -9403, -9403, '2000-01-01')");
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID, STATUS, BONUSTHISAUCTION) VALUES"
			+ " (-9401, -9401, -9401, 2, 0), (-9402, -9402, -9401, 2, 0), (-9403, -9403, -9401, 2, 0)");
		exec("INSERT INTO REQUEST (ID, REQUESTTYPE, REQUESTSTATUS, EMPLOYEEID) VALUES (-9401, 'shift-bid', 'pending', -9401),"
			+ " (-9402, 'shift-bid', 'pending', -9402), (-9403, 'shift-bid', 'pending', -9403), (-9404, 'shift-bid', 'approved', -9402)");
		exec("INSERT INTO SHIFTBIDREQUEST (ID, SHIFTBIDDERID, SHIFTBIDAUCTIONID, ISBONUSUSED, PREFERENCE) VALUES"
			+ " (-9401, -9401, -9401, '0', 1), (-9402, -9402, -9401, '0', 1), (-9403, -9403, -9401, '1', 1), (-9404, -9402, -9401, '0', 2)");
		exec("INSERT INTO BIDDABLESCHEDULE (ID, SHIFTBIDAUCTIONID) VALUES (-9401, -9401), (-9402, -9401)");
		// 2030-01-07 is a Monday and 2030-01-08 a Tuesday. The day filter below counts Sunday as
		// day 1.
		exec("INSERT INTO BIDDABLESHIFTASSIGNMENT (ID, BIDDABLESCHEDULEID, STARTTIME) VALUES (-9401, -9401, '2030-01-07 09:00'), (-9402, -9402, '2030-01-08 09:00')");
		exec("INSERT INTO SHIFTBIDREQSTBIDDABLESCHEDULE (BIDDABLESCHEDULEID, SHIFTBIDREQUESTID) VALUES"
			+ " (-9401, -9401), (-9401, -9402), (-9401, -9403), (-9402, -9404)");
		exec("INSERT INTO BPUSER (ID, USERNAME, EMPLOYEEID) VALUES (-9410, 'sbr-manager', -9410)");
		exec("INSERT INTO AUTHROLE (ID, NAME) VALUES (-9410, 'SBR role')");
		exec("INSERT INTO AUTHROLEPRIVILEGE (ID, AUTHROLEID, AUTHPRIVILEGEID) VALUES (-9410, -9410, -30056)");
		// The access is scoped to organization -9401. The filtered list then also admits its child
		// -9402.
		exec("INSERT INTO AUTHACCESSRIGHT (ID, BPUSERID, AUTHROLEID, SCOPEID, SCOPETYPE) VALUES (-9410, -9410, -9410, -9401, 2)");
		exec("INSERT INTO SUPERVISOR (ID, SUPERVISOREMPLOYEEID, EMPLOYEEID, STARTTIME) VALUES (-9410, -9410, -9402, '2000-01-01')");
	}

	private void deleteBiddingRows() throws Exception
	{
		exec("DELETE FROM SUPERVISOR WHERE ID = -9410");
		exec("DELETE FROM AUTHACCESSRIGHT WHERE ID = -9410");
		exec("DELETE FROM AUTHROLEPRIVILEGE WHERE ID = -9410");
		exec("DELETE FROM AUTHROLE WHERE ID = -9410");
		exec("DELETE FROM BPUSER WHERE ID = -9410");
		// BETWEEN takes the lower bound first, hence -9404 before -9401.
		exec("DELETE FROM SHIFTBIDREQSTBIDDABLESCHEDULE WHERE SHIFTBIDREQUESTID BETWEEN -9404 AND -9401");
		exec("DELETE FROM BIDDABLESHIFTASSIGNMENT WHERE ID IN (-9401, -9402)");
		exec("DELETE FROM BIDDABLESCHEDULE WHERE ID IN (-9401, -9402)");
		exec("DELETE FROM SHIFTBIDREQUEST WHERE ID BETWEEN -9404 AND -9401");
		exec("DELETE FROM REQUEST WHERE ID BETWEEN -9404 AND -9401");
		exec("DELETE FROM SHIFTBIDDER WHERE ID BETWEEN -9403 AND -9401");
		exec("DELETE FROM WORKRESOURCEORGANIZATION WHERE ID BETWEEN -9403 AND -9401");
		exec("DELETE FROM EMPLOYEEAM WHERE ID BETWEEN -9403 AND -9401");
		exec("DELETE FROM SHIFTBIDAUCTION WHERE ID = -9401");
		exec("DELETE FROM ORGANIZATION WHERE ID BETWEEN -9403 AND -9401");
	}

	@Test
	public void ranksAndFilteredList() throws Exception
	{
		jdmo = new Jdmo(false);
		try {
			deleteBiddingRows();
			biddingRows();
			ranks();
			filteredList();
		} finally {
			deleteBiddingRows();
			jdmo.cleanUp();
		}
	}

	private void ranks() throws Exception
	{
		// loadRequestRankAndScore fills in the requests held in this map.
		Map<ID, ShiftBidRequest> requests = new HashMap<ID, ShiftBidRequest>();
		for (int id = -9404; id <= -9401; id++)
			requests.put(new ID(id), new ShiftBidRequest(1L));
		new ShiftBidRequestDAO(jdmo, 1L).loadRequestRankAndScore(requests);
		// every score has the points of the rank the employees lack: (highest rank - 1) * 2
		int k = 2 * (Integer.parseInt(value("SELECT COALESCE(MAX(RANK), 1) FROM EMPLOYEERANK")) - 1);
		// -9403 with bonus (120) is behind -9401 (200) only; without (20) behind -9402 (100) too
		assertEquals("2/3 3/3 " + (120 + k), rank(requests.get(new ID(-9403))));
		assertEquals("1/3 1/3 " + (200 + k), rank(requests.get(new ID(-9401))));
		// the others are ranked by the score their bonus flag gives: -9403's 120 is ahead of -9402
		assertEquals("3/3 3/3 " + (100 + k), rank(requests.get(new ID(-9402))));
		// an approved request does not compete
		assertEquals("0/0 0/0 " + (100 + k), rank(requests.get(new ID(-9404))));

		// a new bid of -9403 for schedule -9401 joins his own pending one
		ShiftBidRequest uncreated = new ShiftBidRequest(1L);
		uncreated.setShiftBidderID(new ID(-9403));
		uncreated.setBiddableScheduleIDs(Arrays.asList(new ID(-9401)));
		new ShiftBidRequestDAO(jdmo, 1L).setRankForUncreatedRequest(uncreated);
		// It is counted among the 4 requests on schedule -9401, and its score is left at 0.
		assertEquals("3/4 4/4 0", rank(uncreated));
	}

	/**
	 * Gives the rank with bonus and the rank without, each as position/count, then the score. For
	 * example "2/3 3/3 120" when k is 0.
	 */
	private static String rank(ShiftBidRequest request)
	{
		Pair with = request.getOptMethods().getRankWithBonus();
		Pair without = request.getOptMethods().getRankWithoutBonus();
		return with.getFirst() + "/" + with.getSecond() + " " + without.getFirst() + "/" + without.getSecond() + " " + request.getScore();
	}

	private void filteredList() throws Exception
	{
		ShiftBidRequestDAO dao = new ShiftBidRequestDAO(jdmo, 1L);
		FilterAndSortParams p = new FilterAndSortParams();
		p.setUserEmployeeID(new ID(-9410));
		p.setOrganizations(Arrays.asList(new ID(-9402), new ID(-9403)));
		p.setStartDate(Timestamp.valueOf("2030-01-01 00:00:00"));
		p.setEndDate(Timestamp.valueOf("2030-01-31 00:00:00"));
		// The expected order is -9401 (200), then -9402 (100, preference 1), then -9404 (100,
		// preference 2): higher score first.
		p.setSortByScore(2);
		// -9403's request is in an organization the manager may not view; equal scores by preference
		assertEquals(Arrays.asList(new ID(-9401), new ID(-9402), new ID(-9404)), dao.getFilteredRequestIds(p));
		p.setSortByScore(null);
		// Day 3 is Tuesday, so only schedule -9402 matches, which is requested by -9404.
		p.setDayOfWeek(3);
		assertEquals(Arrays.asList(new ID(-9404)), dao.getFilteredRequestIds(p));
		p.setDayOfWeek(2);
		// On Monday -9401 scores 200 and -9402 scores 100, so operator 1 with 150 keeps the scores
		// below 150.
		p.setFilterScore(150);
		p.setFilterScoreOperator(1);
		assertEquals(Arrays.asList(new ID(-9402)), dao.getFilteredRequestIds(p));
		p.setDayOfWeek(null);
		p.setFilterScore(null);
		p.setFilterScoreOperator(null);
		// -9410 supervises only employee -9402, who made requests -9402 and -9404.
		p.setSupervisorID(new ID(-9410));
		assertEquals(Arrays.asList(new ID(-9402), new ID(-9404)), dao.getFilteredRequestIds(p));
		// The shifts fall on 7 and 8 January, outside February.
		p.setStartDate(Timestamp.valueOf("2030-02-01 00:00:00"));
		p.setEndDate(Timestamp.valueOf("2030-03-01 00:00:00"));
		assertEquals(0, dao.getFilteredRequestIds(p).size());
	}

	private String value(String sql) throws Exception
	{
		// Returns the first column of the first row as text. The rowset is closed even when the
		// read throws.
		JdmoRowset rs = jdmo.createRowset(sql);
		try {
			rs.next();
			return rs.getString(1);
		} finally {
			rs.close();
		}
	}

	private void exec(String sql) throws Exception
	{
		jdmo.executeCommand(sql);
	}
}
