/*
 * Runs against a real database through Jdmo, writing rows for a test queue ID that the @After
 * method deletes again.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.calbeno.ejb.bbm.servicegoals.model.MaxDialsTimeSeriesDataItem;

import java.sql.Timestamp;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * A queue's max dials saved twice for the same time: the first save inserts the row, the second
 * updates it (SQL Server's IF EXISTS .. UPDATE .. ELSE INSERT).
 */
public class MaxDialsTimeSeriesDAOTest
{
	/**
	 * A queue ID used only by this test, so cleanup can delete its rows by SPQUEUEID.
	 */
	private static final String QUEUE = "MAXDIALSTEST-Q";
	/**
	 * One fixed time, so both saves aim at the same row.
	 */
	private static final Timestamp TIME = Timestamp.valueOf("2030-01-02 08:30:00");

	@After
	public void deleteRows() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoPreparedStatement.executeSql(jdmo, "DELETE FROM SPQUEUEGOALSERIES WHERE SPQUEUEID = ?", QUEUE);
		} finally {
			jdmo.cleanUp();
		}
	}

	@Test
	public void firstSaveInsertsSecondUpdates() throws Exception
	{
		SPQueue queue = new SPQueue();
		queue.setFieldValue(0, ID.fromString(QUEUE));
		MaxDialsTimeSeriesDAO dao = new MaxDialsTimeSeriesDAO();
		dao.saveMaxDialsTimeSeries(Collections.singletonList(new MaxDialsTimeSeriesDataItem(TIME, 3.0)), queue, "planner");
		// Right after the insert MODIFIEDBY is null, shown as empty, so the row reads
		// "3:planner:".
		assertEquals("3:planner:", row());
		dao.saveMaxDialsTimeSeries(Collections.singletonList(new MaxDialsTimeSeriesDataItem(TIME, 4.0)), queue, "editor");
		// The update changes MAXDIALS and MODIFIEDBY but keeps the first CREATEDBY.
		assertEquals("4:planner:editor", row());
	}

	/** MAXDIALS:CREATEDBY:MODIFIEDBY of the queue's rows at TIME */
	private static String row() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			// STRING_AGG joins every matching row with commas, so a second row at TIME would show
			// up as a longer string instead of going unnoticed.
			return JdmoPreparedStatement.executeScalarString(jdmo, "", "SELECT STRING_AGG(CONCAT_WS(':', MAXDIALS, CREATEDBY,"
				+ " COALESCE(MODIFIEDBY, '')), ',') FROM SPQUEUEGOALSERIES WHERE SPQUEUEID = ? AND DATETIME = ?", QUEUE, TIME);
		} finally {
			jdmo.cleanUp();
		}
	}
}
