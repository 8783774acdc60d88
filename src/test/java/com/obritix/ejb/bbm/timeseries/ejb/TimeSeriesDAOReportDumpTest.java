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
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;

/**
 * The time-series report dump of a queue through TimeSeriesDAO.dumpTimeSeriesFromLastUpdate, whose
 * last step (the schema's BP_TIMESERIES_DUMP) moves the session table #TRACEREPORT into TRACEREPORT:
 * a first dump of the actual series adds a row per interval, a second one of a changed interval
 * updates its row and adds none. (The chunk arrays hold the actual series alone: one of all five
 * series of TimeSeriesReportFacadeManagerEJB holds more values than TimeSeriesDAO.FIELDNAMES has
 * room for.)
 */
public class TimeSeriesDAOReportDumpTest
{
	private static final int QUEUE = 9207101;
	private static final long T0 = 2871936000000L;
	private static final long QUARTER = 900000L;

	@Test
	public void aSecondDumpUpdatesTheRowsOfTheFirst() throws Exception
	{
		TreeMap<Date, TraceChunk[]> chunks = new TreeMap<Date, TraceChunk[]>();
		chunks.put(new Date(T0), new TraceChunk[] { actual(T0, 5) });
		chunks.put(new Date(T0 + QUARTER), new TraceChunk[] { actual(T0 + QUARTER, 6) });
		dump(chunks);
		assertEquals(Arrays.asList(T0 + "|5", (T0 + QUARTER) + "|6"), report());

		chunks.remove(new Date(T0 + QUARTER));
		chunks.put(new Date(T0), new TraceChunk[] { actual(T0, 8) });
		dump(chunks);
		assertEquals(Arrays.asList(T0 + "|8", (T0 + QUARTER) + "|6"), report());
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

	/** A chunk of the actual series at the time, its first value (call volume) the given one. */
	private static TraceChunk actual(long time, int callVolume)
	{
		TraceChunk chunk = new TraceChunk(new ID(QUEUE), new Date(time));
		short[] types = TraceUtil.META_REPORT_ACTUAL.getTraceTypes();
		int[] values = new int[types.length];
		values[0] = callVolume;
		chunk.setTraceValues(types, values);
		return chunk;
	}

	private static void dump(TreeMap<Date, TraceChunk[]> chunks) throws Exception
	{
		TimeSeriesDAO.dumpTimeSeriesFromLastUpdate(new ID(QUEUE), null, null, chunks, new HashMap<Date, CombinedQueueStaffing>(),
			chunks.firstKey(), chunks.lastKey(), null);
	}

	/** The queue's report rows as start|actual call volume. */
	private static List<String> report() throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset("SELECT STARTTIME, ACV FROM TRACEREPORT WHERE QUEUEID = " + QUEUE
				+ " AND CAMPAIGNID = -1 AND MEDIAID = -10 ORDER BY STARTTIME");
			while (rs.next()) {
				rows.add(((Timestamp) rs.getObject(1)).getTime() + "|" + rs.getObject(2));
			}
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
		return rows;
	}
}
