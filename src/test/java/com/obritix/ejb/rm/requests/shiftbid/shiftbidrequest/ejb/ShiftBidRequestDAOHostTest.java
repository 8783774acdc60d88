package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

/**
 * What an approved shift bid request does to the auction's rows and what its withdrawal undoes,
 * through ShiftBidRequestDAO and the schema's RM_SBRunAfterApprovalProcess and
 * RM_SBRunAfterWithdrawalProcess: the bidder takes an instance of the schedule, pays with the
 * points the request used and is awarded the schedule's bonus points. In the host, as the DAO's class
 * needs the program's beans (RequestDAO reads its texts through the configuration bean).
 */
public class ShiftBidRequestDAOHostTest
{
	private Jdmo jdmo;

	private void rows() throws Exception
	{
		exec("INSERT INTO EMPLOYEEAM (ID, ASSIGNEDPOINTS) VALUES (-9301, 7)");
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID, STATUS) VALUES (-9301, -9301, -9301, 2)");
		exec("INSERT INTO SHIFTBIDREQUEST (ID, SHIFTBIDDERID, SHIFTBIDAUCTIONID, ISBONUSUSED) VALUES (-9301, -9301, -9301, '1')");
		exec("INSERT INTO BIDDABLESCHEDULE (ID, BONUSPOINTS, SHIFTBIDAUCTIONID, NUMOFAVAILINSTANCES, FIRSTAVAILBIDSCHEDINSTID)"
			+ " VALUES (-9301, 3, -9301, 2, -9301)");
		exec("INSERT INTO BIDDABLESCHEDULEINSTANCE (ID, SHIFTBIDAUCTIONID, BIDDABLESCHEDULEID, STATUS) VALUES"
			+ " (-9301, -9301, -9301, 1), (-9302, -9301, -9301, 1)");
		exec("INSERT INTO SHIFTBIDREQSTBIDDABLESCHEDULE (BIDDABLESCHEDULEID, SHIFTBIDREQUESTID) VALUES (-9301, -9301)");
	}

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
		try (Container container = new Container(new Configuration().randomHttpPort())) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
			jdmo = new Jdmo(false);
			try {
				delete();
				rows();
				approveAndWithdraw();
			} finally {
				delete();
				jdmo.cleanUp();
			}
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

		ShiftBidRequestDAO.runAfterWithdrawalProcess(jdmo, new ID(-9301));
		assertEquals("2", value("SELECT NUMOFAVAILINSTANCES FROM BIDDABLESCHEDULE WHERE ID = -9301"));
		assertEquals("1 0", value("SELECT STATUS || ' ' || COALESCE(EMPLOYEEID, 0) FROM BIDDABLESCHEDULEINSTANCE WHERE ID = -9301"));
		assertEquals("7", value("SELECT ASSIGNEDPOINTS FROM EMPLOYEEAM WHERE ID = -9301"));
	}

	private String value(String sql) throws Exception
	{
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
