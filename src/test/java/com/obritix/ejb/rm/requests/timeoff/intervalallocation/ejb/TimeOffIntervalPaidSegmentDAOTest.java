/*
 * One Jdmo per test is shared by the setup, the DAO under test and the assertions. @Before opens
 * it, clears the four segment IDs and inserts segments for three choices: two for -9371, one each
 * for -9372 and -9373. @After deletes those rows and releases the Jdmo in finally, so it is freed
 * even if the delete fails.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The paid segments of time-off choices removed by choice, as a request made again over the same
 * days replaces them (SQL Server's DELETE <table> WHERE, without FROM).
 */
public class TimeOffIntervalPaidSegmentDAOTest
{
	private Jdmo jdmo;

	@Before
	public void rows() throws Exception
	{
		jdmo = new Jdmo(false);
		delete();
		jdmo.execute("INSERT INTO TIMEOFFINTERVALPAIDSEGMENT (ID, TIMEOFFCHOICEID, STARTTIME, ENDTIME) VALUES"
			+ " (-9371, -9371, '2030-01-02 08:00', '2030-01-02 12:00'), (-9372, -9371, '2030-01-02 13:00', '2030-01-02 17:00'),"
			+ " (-9373, -9372, '2030-01-02 08:00', '2030-01-02 17:00'), (-9374, -9373, '2030-01-03 08:00', '2030-01-03 17:00')");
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
		jdmo.execute("DELETE FROM TIMEOFFINTERVALPAIDSEGMENT WHERE ID IN (-9371, -9372, -9373, -9374)");
	}

	@Test
	public void deletesTheSegmentsOfTheGivenChoicesOnly() throws Exception
	{
		// Deleting choices -9371 and -9373 removes segments -9371, -9372 and -9374. Only -9373,
		// which belongs to choice -9372, is left, so the minimum ID is -9373 and the count is 1.
		new TimeOffIntervalPaidSegmentDAO(jdmo).deleteTimeOffIntervalsForTimeOffChoices(Arrays.asList(new ID(-9371), new ID(-9373)));
		assertEquals(-9373, JdmoPreparedStatement.executeScalarInt(jdmo, 0,
			"SELECT MIN(ID) FROM TIMEOFFINTERVALPAIDSEGMENT WHERE TIMEOFFCHOICEID IN (?, ?, ?)", -9371, -9372, -9373));
		assertEquals(1, JdmoPreparedStatement.executeScalarInt(jdmo, 0,
			"SELECT COUNT(*) FROM TIMEOFFINTERVALPAIDSEGMENT WHERE TIMEOFFCHOICEID IN (?, ?, ?)", -9371, -9372, -9373));
	}
}
