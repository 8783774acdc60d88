/*
 * Seeds a one-week source period in a UTC campaign with several rows: hours of operation, a real
 * queue and a placeholder queue, a work resource, 168 hourly service level goals and 7 daily
 * forecasts. It then clones that week through one SchedulingPeriodDAO call. The new period is
 * found by the SID the call returns, and each of its rows is expected to hold the source's values
 * with every time moved from SOURCE_START to TARGET_START. Times are bound as Timestamps and read
 * back as milliseconds, so the expectations are plain sums of the constants.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CloneSPOptions;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

/**
 * A week of a scheduling period cloned into a new period through SchedulingPeriodDAO.CloneSP, which
 * runs the schema's CLONESP for the week (cloneWeek), in the database of wfm.properties.
 */
public class SchedulingPeriodDAOCloneTest
{
	private static final String C = "CLONEWEEKTEST";
	private static final long HOUR = 3600000L;
	/** the source week starts 2061-01-03 00:00 UTC; the clone's week is five weeks later */
	private static final long SOURCE_START = 2871936000000L;
	/**
	 * 35 days of 24 hours: 840 * 3600000 = 3024000000 ms after SOURCE_START.
	 */
	private static final long TARGET_START = SOURCE_START + 35 * 24 * HOUR;

	@Test
	public void theTargetWeekHoldsTheSourceWeeksRowsMovedToIt() throws Exception
	{
		run("INSERT INTO TIMEZONE (ID, STANDARDNAME) VALUES (?, 'UTC')", C + "-TZ");
		run("INSERT INTO CAMPAIGN (ID, SID, NAME, TIMEZONEID, PERIODICITYID) VALUES (?, 9206100, ?, ?, 1)", C + "-C", C, C + "-TZ");
		// 168 hours, one week from SOURCE_START.
		run("INSERT INTO SP (ID, SID, CAMPAIGNID, NAME, FROMDATE, TODATE) VALUES (?, 9206101, ?, 'source', ?, ?)", C + "-SP", C + "-C",
			at(SOURCE_START), at(SOURCE_START + 168 * HOUR));
		run("INSERT INTO SPHOO (ID, SPID, STARTDATE, ENDDATE, DAY1STARTTIME, DAY1ENDTIME) VALUES (?, ?, ?, ?, 480, 1020)", C + "-HOO",
			C + "-SP", at(SOURCE_START), at(SOURCE_START + 168 * HOUR));
		run("INSERT INTO SPQUEUE (ID, SID, SPID, QUEUEID, MEDIAID) VALUES (?, 9206102, ?, ?, '1')", C + "-Q", C + "-SP", C + "-QUEUE");
		// the placeholder queue every period has (no queue, no media)
		run("INSERT INTO SPQUEUE (ID, SID, SPID) VALUES (?, 9206105, ?)", C + "-Q0", C + "-SP");
		run("INSERT INTO SPWORKRESOURCE (ID, SPID, WORKRESOURCEID) VALUES (-9206103, ?, -9206104)", C + "-SP");
		// One goal per hour with SLPERCENT equal to the hour index, so hour h of the clone is
		// expected at TARGET_START + h hours with the value h.
		for (int h = 0; h < 168; h++) {
			run("INSERT INTO SPQUEUEGOALSERIES (ID, SPQUEUEID, DATETIME, SLPERCENT) VALUES (?, ?, ?, ?)", Long.valueOf(-9206200L - h),
				C + "-Q", at(SOURCE_START + h * HOUR), Double.valueOf(h));
		}
		// One forecast per day at SOURCE_START + d days, with CALLVOLUME1 equal to d.
		for (int d = 0; d < 7; d++) {
			run("INSERT INTO FORECASTTIMESERIES (ID, SPQUEUEID, DATETIME, CALLVOLUME1) VALUES (?, ?, ?, ?)", C + "-F" + d, C + "-Q",
				at(SOURCE_START + d * 24 * HOUR), Float.valueOf(d));
		}

		SchedulingPeriod target = new SchedulingPeriod();
		target.setCampaignID(new ID(9206100));
		target.setName(C + " target");
		target.setStartTimeLocal(new LocalDate(2061, 1, 7));
		target.setEndTimeLocal(new LocalDate(2061, 1, 14));
		CampaignHOO week = new CampaignHOO();
		// The week names its source period by SID 9206101 and covers all 168 hours of it.
		week.setSPID(new ID(9206101));
		week.setStartTime(new Timestamp(SOURCE_START));
		week.setEndTime(new Timestamp(SOURCE_START + 168 * HOUR));
		SchedulingPeriodDAO dao = new SchedulingPeriodDAO();
		ID targetSID;
		try {
			// Returns the new period's SID; cleanUp runs even if the clone fails, and the checks
			// run only after it succeeded.
			targetSID = dao.CloneSP(TimeZone.getTimeZone("UTC"), target, Collections.singletonList(week), new CloneSPOptions(true, true), true);
		} finally {
			dao.cleanUp();
		}

		// Subquery giving the new period's ID from its SID, reused by the checks below.
		String targetSP = "(SELECT ID FROM SP WHERE SID = " + targetSID + ")";
		assertEquals(Collections.singletonList(C + " target|" + TARGET_START + "|" + (TARGET_START + 168 * HOUR)),
			rows("SELECT NAME, FROMDATE, TODATE FROM SP WHERE SID = " + targetSID));
		assertEquals(Collections.singletonList(TARGET_START + "|" + (TARGET_START + 168 * HOUR) + "|480"),
			rows("SELECT STARTDATE, ENDDATE, DAY1STARTTIME FROM SPHOO WHERE SPID = " + targetSP));
		// both queues, each with a SID of its own
		assertEquals(Collections.singletonList("2|2"), rows("SELECT COUNT(*), COUNT(DISTINCT SID) FROM SPQUEUE WHERE SPID = " + targetSP));
		// The work resource is copied with the same ID, -9206104.
		assertEquals(Collections.singletonList("-9206104"), rows("SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID = " + targetSP));
		List<String> goals = new ArrayList<String>();
		for (int h = 0; h < 168; h++) {
			// The values are expected to print as decimals, so hour 5 reads "5.0".
			goals.add((TARGET_START + h * HOUR) + "|" + h + ".0");
		}
		assertEquals(goals, rows("SELECT G.DATETIME, G.SLPERCENT FROM SPQUEUEGOALSERIES G, SPQUEUE Q WHERE G.SPQUEUEID = Q.ID AND Q.SPID = "
			+ targetSP + " AND Q.QUEUEID = '" + C + "-QUEUE' ORDER BY G.DATETIME"));
		List<String> forecast = new ArrayList<String>();
		for (int d = 0; d < 7; d++) {
			forecast.add((TARGET_START + d * 24 * HOUR) + "|" + d + ".0");
		}
		// No queue filter here: only the real queue has forecasts, so these are all of the
		// target's forecast rows.
		assertEquals(forecast, rows("SELECT F.DATETIME, F.CALLVOLUME1 FROM FORECASTTIMESERIES F, SPQUEUE Q WHERE F.SPQUEUEID = Q.ID AND Q.SPID = "
			+ targetSP + " ORDER BY F.DATETIME"));
	}

	@After
	public void deleteRows() throws Exception
	{
		// Finds periods by campaign, catching both the source and the clone, whose ID the test
		// never holds.
		String sps = "(SELECT ID FROM SP WHERE CAMPAIGNID = '" + C + "-C')";
		String queues = "(SELECT ID FROM SPQUEUE WHERE SPID IN " + sps + ")";
		// Series and queues go before the period rows they point at; campaign and time zone go
		// last.
		run("DELETE FROM SPQUEUEGOALSERIES WHERE SPQUEUEID IN " + queues);
		run("DELETE FROM FORECASTTIMESERIES WHERE SPQUEUEID IN " + queues);
		run("DELETE FROM SPQUEUE WHERE SPID IN " + sps);
		run("DELETE FROM SPHOO WHERE SPID IN " + sps);
		run("DELETE FROM SPWORKRESOURCE WHERE SPID IN " + sps);
		run("DELETE FROM SP WHERE CAMPAIGNID = ?", C + "-C");
		run("DELETE FROM CAMPAIGN WHERE ID = ?", C + "-C");
		run("DELETE FROM TIMEZONE WHERE ID = ?", C + "-TZ");
	}

	private static Timestamp at(long millis)
	{
		return new Timestamp(millis);
	}

	private static void run(String sql, Object... params) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand(sql, params);
		} finally {
			jdmo.cleanUp();
		}
	}

	/** The rows' values joined by "|", times as milliseconds. */
	private static List<String> rows(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset(sql);
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// Timestamps become milliseconds, so the checks need no date formatting, which
					// would depend on the default time zone.
					row.append(i > 1 ? "|" : "").append(value instanceof Timestamp ? Long.toString(((Timestamp) value).getTime()) : String.valueOf(value));
				}
				rows.add(row.toString());
			}
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
		return rows;
	}
}
