/*
 * Exercises the three UnsubmittedSchedulePreferenceDao operations in sequence on one pending
 * request: copy out, copy back, delete. A control row for another bidder checks that each step
 * touches only -9331's rows. Setup deletes and reinserts the fixture with fixed negative IDs, and
 * teardown deletes it again and releases the connection. The helper joins -9331's preferences into
 * one string, so both the count and the values of his rows can be asserted at once.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A bidder's unsubmitted preferences kept with his pending shift-bid request: copied from it (SQL
 * Server's MERGE), copied back onto it (UPDATE .. FROM alias JOIN) and removed with it (DELETE
 * alias FROM .. JOIN). Bidder -9331 has request -9331 on schedule -9331; bidder -9332's
 * preference for the same schedule must stay untouched.
 */
public class UnsubmittedSchedulePreferenceDaoTest
{
	/**
	 * The same value -9331 serves as the request, bidder, employee and auction ID in the fixture.
	 */
	private static final ID REQUEST = new ID(-9331);
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		delete();
		exec("INSERT INTO SHIFTBIDDER (ID, EMPLOYEEID, SHIFTBIDAUCTIONID) VALUES (-9331, -9331, -9331), (-9332, -9332, -9331)");
		exec("INSERT INTO REQUEST (ID, EMPLOYEEID, REQUESTSTATUS) VALUES (-9331, -9331, 'pending')");
		exec("INSERT INTO SHIFTBIDREQUEST (ID, SHIFTBIDDERID, PREFERENCE, SHIFTBIDAUCTIONID) VALUES (-9331, -9331, 3, -9331)");
		exec("INSERT INTO SHIFTBIDREQSTBIDDABLESCHEDULE (BIDDABLESCHEDULEID, SHIFTBIDREQUESTID) VALUES (-9331, -9331)");
		// This row belongs to -9332 on the same schedule and must still hold 7 after the delete.
		exec("INSERT INTO UNSUBMITTEDSHIFTBIDPREFERENCE (BIDDABLESCHEDULEID, EMPLOYEEID, PREFERENCE) VALUES (-9331, -9332, 7)");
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
		exec("DELETE FROM UNSUBMITTEDSHIFTBIDPREFERENCE WHERE BIDDABLESCHEDULEID = -9331");
		exec("DELETE FROM SHIFTBIDREQSTBIDDABLESCHEDULE WHERE BIDDABLESCHEDULEID = -9331");
		exec("DELETE FROM SHIFTBIDREQUEST WHERE ID = -9331");
		exec("DELETE FROM REQUEST WHERE ID = -9331");
		exec("DELETE FROM SHIFTBIDDER WHERE ID IN (-9331, -9332)");
	}

	@Test
	public void preferencesFollowThePendingRequest() throws Exception
	{
		// No unsubmitted row exists yet for -9331, so the first call creates one carrying the
		// request's preference, 3.
		UnsubmittedSchedulePreferenceDao.updateUnsubmittedPreferences(jdmo, REQUEST);
		assertEquals("3", preferences());
		exec("UPDATE SHIFTBIDREQUEST SET PREFERENCE = 4 WHERE ID = -9331");
		// After the request changes to 4, a second call updates the existing row. The result is
		// "4", not "3,4", so no duplicate row is added.
		UnsubmittedSchedulePreferenceDao.updateUnsubmittedPreferences(jdmo, REQUEST);
		assertEquals("4", preferences());

		// The unsubmitted value is changed to 5 so that copying back can be seen on
		// SHIFTBIDREQUEST.
		exec("UPDATE UNSUBMITTEDSHIFTBIDPREFERENCE SET PREFERENCE = 5 WHERE EMPLOYEEID = -9331");
		UnsubmittedSchedulePreferenceDao dao = new UnsubmittedSchedulePreferenceDao();
		try {
			// Unlike the static calls, which take the test's Jdmo, this instance method runs
			// through the DAO object, and cleanUp releases it afterwards.
			dao.updatePendingPreferences(new ID(-9331), new ID(-9331));
		} finally {
			dao.cleanUp();
		}
		assertEquals(5, JdmoPreparedStatement.executeScalarInt(jdmo, 0, "SELECT PREFERENCE FROM SHIFTBIDREQUEST WHERE ID = ?", REQUEST));

		UnsubmittedSchedulePreferenceDao.deleteUnsubmittedPreferences(jdmo, REQUEST);
		// An empty string means no rows remain for -9331.
		assertEquals("", preferences());
		assertEquals(7, JdmoPreparedStatement.executeScalarInt(jdmo, 0,
			"SELECT PREFERENCE FROM UNSUBMITTEDSHIFTBIDPREFERENCE WHERE BIDDABLESCHEDULEID = -9331 AND EMPLOYEEID = -9332"));
	}

	/** bidder -9331's unsubmitted preferences, comma separated */
	private String preferences() throws Exception
	{
		// COALESCE turns the NULL that STRING_AGG gives over no rows into '', so "no rows"
		// compares as an empty string.
		return JdmoPreparedStatement.executeScalarString(jdmo, "", "SELECT COALESCE(STRING_AGG(PREFERENCE::TEXT, ','), '')"
			+ " FROM UNSUBMITTEDSHIFTBIDPREFERENCE WHERE EMPLOYEEID = ?", -9331);
	}

	private void exec(String sql) throws Exception
	{
		jdmo.execute(sql);
	}
}
