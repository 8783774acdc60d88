/*
 * Runs against the database through Jdmo. A queue is inserted before each test and removed after
 * it, along with its history rows. The test stores three history rows, each with different CREATED
 * and MODIFIED times. getTimeSeriesFromLastUpdate must then return chunks for only the rows
 * created or modified after lastUpdate. A read of the predicted series must come back empty,
 * because the queue has no predicted rows. The rows are stored under the queue's ID string but
 * read back by its SID.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A queue's series changed since the last report dump, as TimeSeriesReportFacadeManagerEJB.dumpTimeSeries
 * reads them through TimeSeriesDAO.getTimeSeriesFromLastUpdate: the history rows created (CREATED,
 * MODIFIED null) or modified since then, and the predicted day rows (PREDICTEDTIMESERIES' columns per
 * quarter hour), of which the queue has none.
 */
public class TimeSeriesDAOFromLastUpdateTest
{
	private static final String QUEUE = "TSDAOLASTUPDATETEST-Q";
	/**
	 * The reads identify the queue by this SID, not by the QUEUE string.
	 */
	private static final int SID = -9207201;
	private static final long T0 = 2871936000000L;
	/**
	 * Fifteen minutes in milliseconds, the spacing of the history rows.
	 */
	private static final long QUARTER = 900000L;
	/**
	 * Earlier than any lastUpdate taken from the current time, so rows stamped with it count as
	 * unchanged.
	 */
	private static final Timestamp LONG_AGO = Timestamp.valueOf("2000-01-01 00:00:00");

	private static void sql(String sql, Object... params) throws Exception
	{
		// Each statement runs on its own Jdmo, which is cleaned up in finally even when the
		// statement fails.
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand(sql, params);
		} finally {
			jdmo.cleanUp();
		}
	}

	@Before
	public void insertQueue() throws Exception
	{
		sql("INSERT INTO QUEUE (ID, SID, NAME, MEDIAID, ORGANIZATIONID) VALUES (?, ?, 'last update test', 'ID_PHONE', -3002)",
			QUEUE, Integer.valueOf(SID));
	}

	@After
	public void deleteRows() throws Exception
	{
		sql("DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID = ?", QUEUE);
		sql("DELETE FROM QUEUE WHERE ID = ?", QUEUE);
	}

	private static void history(long time, Timestamp created, Timestamp modified) throws Exception
	{
		// With no modification, MODIFIED is left out of the insert.
		if (modified == null) {
			sql("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME, CREATED) VALUES (?, ?, 5, ?)", QUEUE, new Timestamp(time), created);
		} else {
			sql("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME, CALLVOLUME, CREATED, MODIFIED) VALUES (?, ?, 5, ?, ?)",
				QUEUE, new Timestamp(time), created, modified);
		}
	}

	@Test
	public void theSeriesChangedSinceTheLastUpdateAreRead() throws Exception
	{
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Created now and never modified, so it is read.
		history(T0, now, null);
		// Created and modified long ago, so it is left out.
		history(T0 + QUARTER, LONG_AGO, LONG_AGO);
		// Created long ago but modified now, so it is read.
		history(T0 + 2 * QUARTER, LONG_AGO, now);
		// One hour before now, which separates the now stamps from LONG_AGO.
		Date lastUpdate = new Date(now.getTime() - 3600000L);

		List<Long> times = new ArrayList<Long>();
		for (Object chunk : TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_ACTUAL, new ID(SID), null, null, lastUpdate, false)) {
			times.add(Long.valueOf(((TraceChunk) chunk).getStartDate().getTime()));
		}
		assertEquals(Arrays.asList(Long.valueOf(T0), Long.valueOf(T0 + 2 * QUARTER)), times);
		// The queue has no predicted rows, so this read returns nothing.
		assertTrue(TimeSeriesDAO.getTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_PREDICT, new ID(SID), null, null, lastUpdate, false).isEmpty());
	}
}
