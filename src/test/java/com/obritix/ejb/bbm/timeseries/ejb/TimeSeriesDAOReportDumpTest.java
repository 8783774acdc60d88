package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;

/**
 * The time-series report dump of a queue through TimeSeriesDAO.dumpTimeSeriesFromLastUpdate, whose
 * last step (the schema's BP_TIMESERIES_DUMP) moves the session table #TRACEREPORT into TRACEREPORT:
 * a first dump of the actual series adds a row per interval, a second one of a changed interval
 * updates its row and adds none. Each interval has the five series of TimeSeriesReportFacadeManagerEJB
 * (actual, forecast, predicted, required, service goal), whose values fill the report's columns.
 */
public class TimeSeriesDAOReportDumpTest
{
	private static final int QUEUE = 9207101;
	private static final long T0 = 2871936000000L;
	/**
	 * 900,000 ms, fifteen minutes.
	 */
	private static final long QUARTER = 900000L;

	@Test
	public void aSecondDumpUpdatesTheRowsOfTheFirst() throws Exception
	{
		TreeMap<Date, TraceChunk[]> chunks = new TreeMap<Date, TraceChunk[]>();
		chunks.put(new Date(T0), series(T0, 5));
		chunks.put(new Date(T0 + QUARTER), series(T0 + QUARTER, 6));
		dump(chunks);
		// Actual 5 and service goal 5 + 40 = 45.
		assertEquals(Arrays.asList(T0 + "|5|45", (T0 + QUARTER) + "|6|46"), report());

		// The second dump holds only T0, changed from 5 to 8.
		chunks.remove(new Date(T0 + QUARTER));
		chunks.put(new Date(T0), series(T0, 8));
		dump(chunks);
		// T0's row is updated to 8 and 48; T0 + QUARTER's row is left as it was, and no row is
		// added.
		assertEquals(Arrays.asList(T0 + "|8|48", (T0 + QUARTER) + "|6|46"), report());
	}

	@After
	public void deleteRows() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executePCommand("DELETE FROM TRACEREPORT WHERE QUEUEID = ?", new Object[] { Integer.valueOf(QUEUE) });
		} finally {
			jdmo.cleanUp();
		}
	}

	/**
	 * The chunks of the five series at the time, each value the call volume plus ten times the series'
	 * place (actual call volume v, service goal abandonment v + 40).
	 */
	private static TraceChunk[] series(long time, int callVolume)
	{
		TraceCube[] metas = { TraceUtil.META_REPORT_ACTUAL, TraceUtil.META_FORECAST, TraceUtil.META_REPORT_PREDICT,
			TraceUtil.META_REQUIRE, TraceUtil.META_REPORT_SERVICEGOAL };
		TraceChunk[] chunks = new TraceChunk[metas.length];
		for (int i = 0; i < metas.length; i++) {
			short[] types = metas[i].getTraceTypes();
			int[] values = new int[types.length];
			// Every trace type of a series gets the same value.
			Arrays.fill(values, callVolume + 10 * i);
			chunks[i] = new TraceChunk(new ID(QUEUE), new Date(time));
			chunks[i].setTraceValues(types, values);
		}
		return chunks;
	}

	private static void dump(TreeMap<Date, TraceChunk[]> chunks) throws Exception
	{
		// The dumped range is the first to the last chunk, so the second dump covers T0 alone.
		TimeSeriesDAO.dumpTimeSeriesFromLastUpdate(new ID(QUEUE), null, null, chunks, new HashMap<Date, CombinedQueueStaffing>(),
			chunks.firstKey(), chunks.lastKey(), null);
	}

	/** The queue's report rows as start|actual call volume|service goal abandonment. */
	private static List<String> report() throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset("SELECT STARTTIME, ACV, RABANDONMENT FROM TRACEREPORT WHERE QUEUEID = " + QUEUE
				+ " AND CAMPAIGNID = -1 AND MEDIAID = -10 ORDER BY STARTTIME");
			while (rs.next()) {
				rows.add(((Timestamp) rs.getObject(1)).getTime() + "|" + rs.getObject(2) + "|" + rs.getObject(3));
			}
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
		return rows;
	}
}
