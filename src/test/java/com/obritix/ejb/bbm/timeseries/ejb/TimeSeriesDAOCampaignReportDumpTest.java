package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

/**
 * The time-series report dump of a campaign (TimeSeriesReportFacadeManagerEJB.dumpCampaign): the
 * combined series of the queues of its scheduling periods, read through TimeSeriesDAO's combined-queue
 * reads over the union of the periods' ranges, reach TRACEREPORT under the campaign's SID: a history
 * row of the period's queue created since the last dump, and the forecast day rows of its period queue
 * (the last day's, read by TimeSeriesDAO.convert after its loop, at its own day).
 */
public class TimeSeriesDAOCampaignReportDumpTest
{
	/**
	 * Every key starts with this prefix, so the rows cannot clash with others and are removed
	 * after.
	 */
	private static final String P = "TSDAOCAMPAIGNDUMPTEST";
	private static final int CAMPAIGN = 9207301;
	private static final int SP = 9207302;
	private static final int QUEUE = 9207303;
	private static final long T0 = 2871936000000L;
	private static final long DAY = 86400000L;

	private static void sql(String sql, Object... params) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand(sql, params);
		} finally {
			// cleanUp runs even when the command fails.
			jdmo.cleanUp();
		}
	}

	@Before
	public void insertCampaign() throws Exception
	{
		sql("INSERT INTO TIMEZONE (ID, STANDARDNAME) VALUES (?, 'Eastern Standard Time')", P + "-TZ");
		sql("INSERT INTO CAMPAIGN (ID, SID, NAME, TIMEZONEID) VALUES (?, ?, ?, ?)", P + "-C", Integer.valueOf(CAMPAIGN), P, P + "-TZ");
		// The period runs from one day before T0 to one day after, covering both forecast days.
		sql("INSERT INTO SP (ID, SID, CAMPAIGNID, FROMDATE, TODATE) VALUES (?, ?, ?, ?, ?)", P + "-SP", Integer.valueOf(SP), P + "-C",
			new Timestamp(T0 - DAY), new Timestamp(T0 + DAY));
		sql("INSERT INTO QUEUE (ID, SID, NAME, MEDIAID, ORGANIZATIONID) VALUES (?, ?, ?, 'ID_PHONE', -3002)", P + "-Q", Integer.valueOf(QUEUE), P);
		sql("INSERT INTO SPQUEUE (ID, SPID, QUEUEID, MEDIAID) VALUES (?, ?, ?, 'ID_PHONE')", P + "-SPQ", P + "-SP", P + "-Q");
	}

	@After
	public void deleteRows() throws Exception
	{
		// Each delete is keyed to this test's IDs, so other rows are left.
		sql("DELETE FROM TRACEREPORT WHERE CAMPAIGNID = ?", Integer.valueOf(CAMPAIGN));
		sql("DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID = ?", P + "-Q");
		sql("DELETE FROM SPQUEUE WHERE ID = ?", P + "-SPQ");
		sql("DELETE FROM QUEUE WHERE ID = ?", P + "-Q");
		sql("DELETE FROM SP WHERE ID = ?", P + "-SP");
		sql("DELETE FROM CAMPAIGN WHERE ID = ?", P + "-C");
		sql("DELETE FROM TIMEZONE WHERE ID = ?", P + "-TZ");
		sql("DELETE FROM FORECASTTIMESERIES WHERE SPQUEUEID = ?", P + "-SPQ");
	}

	@Test
	public void aCampaignQueuesChangedSeriesReachTheReport() throws Exception
	{
		// CREATED comes from the JVM clock; the last dump below is one hour earlier, so every row
		// counts as new.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// An actual call volume of 7 at T0.
		sql("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME, CREATED) VALUES (?, ?, 7, ?)", P + "-Q", new Timestamp(T0), now);
		// Forecast day rows: 4 calls on the day before T0 and 3 on T0.
		sql("INSERT INTO FORECASTTIMESERIES (ID, SPQUEUEID, DATETIME, CALLVOLUME1, CREATED) VALUES (?, ?, ?, 4, ?), (?, ?, ?, 3, ?)",
			P + "-F1", P + "-SPQ", new Timestamp(T0 - DAY), now, P + "-F2", P + "-SPQ", new Timestamp(T0), now);

		TimeSeriesReportFacadeManagerEJB.CampaignScope scope = new TimeSeriesReportFacadeManagerEJB.CampaignScope();
		// The scope holds one period, from T0 - DAY to T0 + DAY, with the test queue.
		scope.add(new ID(SP), new Date(T0 - DAY), new Date(T0 + DAY), new ID(QUEUE));
		// The last dump is 3,600,000 ms, one hour, before the rows were created.
		new TimeSeriesReportFacadeManagerEJB().dumpCampaign(new ID(CAMPAIGN), null, scope, new Date(now.getTime() - 3600000L));

		// The day before has only its forecast of 4; T0 has actual 7 and forecast 3.
		assertEquals(Arrays.asList((T0 - DAY) + "|/4", T0 + "|7/3"), report());
	}

	/** The campaign's report rows with a value, as start|actual call volume/forecast call volume. */
	private static List<String> report() throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			// Rows with neither an actual value nor a nonzero forecast are left out.
			JdmoRowset rs = jdmo.createRowset("SELECT STARTTIME, concat(ACV, '/', FCV) FROM TRACEREPORT WHERE CAMPAIGNID = " + CAMPAIGN
				+ " AND (ACV IS NOT NULL OR FCV <> 0) ORDER BY STARTTIME");
			while (rs.next()) {
				// Start times are written as ms since the epoch, to match T0.
				rows.add(((Timestamp) rs.getObject(1)).getTime() + "|" + rs.getObject(2));
			}
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
		return rows;
	}
}
