/*
 * Inserts a queue row, saves service level goals and then ASA goals for it through the bulk DAO,
 * and reads the goal rows back ordered by time as "millis|SLPERCENT|ASA" strings. The @After
 * method deletes the goal rows and then the queue.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.calbeno.ejb.bbm.servicegoals.model.ASATimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceLevelPercentTimeSeriesDataItem;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.SPQueue;

/**
 * Service goals saved in bulk through the schema's BP_BF_CREATEORUPDATESERVICEGOALS, in the database
 * of wfm.properties: a second save of the other goal updates the queue's row at that time, keeping the
 * first goal, and adds a row where there was none.
 */
public class ServiceGoalsTimeSeriesBulkOperationsDAOTest
{
	private static final String QUEUE = "SGBULKTEST-Q";
	/**
	 * Instant in milliseconds shared by the first goal of both saves; the other goals lie one or
	 * two HOURs later.
	 */
	private static final long T0 = 2871936000000L;
	private static final long HOUR = 3600000L;

	@Test
	public void aSecondSaveUpdatesTheRowOfTheQueueAndTimeAndKeepsTheOtherGoal() throws Exception
	{
		// The goal rows are later read by SPQUEUEID = QUEUE, so the save must resolve the SID
		// 9206301 given to the SPQueue to this row's ID.
		run("INSERT INTO SPQUEUE (ID, SID, SPID) VALUES (?, 9206301, 'SGBULKTEST-SP')", QUEUE);
		SPQueue queue = new SPQueue();
		queue.setID(new ID(9206301));

		save(queue, new ServiceLevelPercentTimeSeriesDataItem(new Timestamp(T0), 95.0),
			new ServiceLevelPercentTimeSeriesDataItem(new Timestamp(T0 + HOUR), 90.0));
		save(queue, new ASATimeSeriesDataItem(new Timestamp(T0), 20.0), new ASATimeSeriesDataItem(new Timestamp(T0 + 2 * HOUR), 30.0));

		// T0 has both goals, T0 + HOUR only the service level and T0 + 2 * HOUR only the ASA; a
		// goal never saved reads back as null.
		assertEquals(Arrays.asList(T0 + "|95.0|20.0", (T0 + HOUR) + "|90.0|null", (T0 + 2 * HOUR) + "|null|30.0"), goals());
	}

	@After
	public void deleteRows() throws Exception
	{
		run("DELETE FROM SPQUEUEGOALSERIES WHERE SPQUEUEID = ?", QUEUE);
		// Goal rows are deleted before the queue row they point at.
		run("DELETE FROM SPQUEUE WHERE ID = ?", QUEUE);
	}

	private static void save(SPQueue queue, ServiceGoalsTimeSeriesDataItem... items) throws Exception
	{
		Map<SPQueue, List<ServiceGoalsTimeSeriesDataItem>> goals = Collections.singletonMap(queue, Arrays.asList(items));
		ServiceGoalsTimeSeriesBulkOperationsDAO dao = new ServiceGoalsTimeSeriesBulkOperationsDAO();
		try {
			dao.bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries(goals);
		} finally {
			// cleanUp runs whether or not the save throws.
			dao.cleanUp();
		}
	}

	private static List<String> goals() throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset("SELECT DATETIME, SLPERCENT, ASA FROM SPQUEUEGOALSERIES WHERE SPQUEUEID = '" + QUEUE
				+ "' ORDER BY DATETIME");
			while (rs.next()) {
				// getObject gives null for a goal that was never set, which prints as "null" in
				// the expected strings.
				rows.add(rs.getTimestamp(1).getTime() + "|" + rs.getObject(2) + "|" + rs.getObject(3));
			}
			rs.close();
		} finally {
			jdmo.cleanUp();
		}
		return rows;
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
}
