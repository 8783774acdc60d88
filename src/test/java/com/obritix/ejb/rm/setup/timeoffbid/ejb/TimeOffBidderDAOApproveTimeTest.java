/*
 * Checks that updateBiddersApproveTimeAndUnits changes only the bidder whose person has the given
 * last and first name. The @Before method builds one bid with two bidders, each linked to a person
 * through EMPLOYEEAM, both set to one period of unit 1. The @After method deletes these rows and
 * releases the shared Jdmo.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A bidder's approved time set by his name (SQL Server's UPDATE .. SET .. FROM target alias JOIN,
 * which PostgreSQL would run as a self cross join over every bidder).
 */
public class TimeOffBidderDAOApproveTimeTest
{
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		delete();
		exec("INSERT INTO TIMEOFFBID (ID) VALUES (-9321)");
		exec("INSERT INTO PERSON (ID, LASTNAME, FIRSTNAME) VALUES (-9321, 'Bidderone', 'Ann'), (-9322, 'Biddertwo', 'Bob')");
		exec("INSERT INTO EMPLOYEEAM (ID, PERSONID) VALUES (-9321, -9321), (-9322, -9322)");
		exec("INSERT INTO TIMEOFFBIDDER (ID, TIMEOFFBIDID, EMPLOYEEID, MAXNUMOFPERIODS, PERIODUNIT) VALUES"
			+ " (-9321, -9321, -9321, 1, 1), (-9322, -9321, -9322, 1, 1)");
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

	/**
	 * Bidders go first, then the EMPLOYEEAM rows that point to persons, then the persons and the
	 * bid.
	 */
	private void delete() throws Exception
	{
		exec("DELETE FROM TIMEOFFBIDDER WHERE ID IN (-9321, -9322)");
		exec("DELETE FROM EMPLOYEEAM WHERE ID IN (-9321, -9322)");
		exec("DELETE FROM PERSON WHERE ID IN (-9321, -9322)");
		exec("DELETE FROM TIMEOFFBID WHERE ID = -9321");
	}

	@Test
	public void updateChangesOnlyTheNamedBidder() throws Exception
	{
		// The arguments are last name, first name, bid ID, periods and unit; the reads below show
		// 5 landing in MAXNUMOFPERIODS and 2 in PERIODUNIT.
		assertTrue(new TimeOffBidderDAO(jdmo).updateBiddersApproveTimeAndUnits("Biddertwo", "Bob", -9321, 5, 2));
		// MAXNUMOFPERIODS * 10 + PERIODUNIT packs both columns into one number: Bob's row now
		// reads 5 and 2, giving 52, while Ann's keeps 1 and 1, giving 11.
		assertEquals(52, JdmoPreparedStatement.executeScalarInt(jdmo, 0,
			"SELECT MAXNUMOFPERIODS * 10 + PERIODUNIT FROM TIMEOFFBIDDER WHERE ID = ?", -9322));
		assertEquals(11, JdmoPreparedStatement.executeScalarInt(jdmo, 0,
			"SELECT MAXNUMOFPERIODS * 10 + PERIODUNIT FROM TIMEOFFBIDDER WHERE ID = ?", -9321));
	}

	private void exec(String sql) throws Exception
	{
		jdmo.execute(sql);
	}
}
