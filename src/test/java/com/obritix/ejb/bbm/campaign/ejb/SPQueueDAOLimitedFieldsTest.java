/*
 * Seeds two periods, two queues and a skill through parameterised inserts. It then calls create
 * and update on one SPQueueDAO and reads the tables back with rows() after the DAO is cleaned up.
 * Every string ID carries the prefix P and every SID lies in the 92070xx range, so @After deletes
 * exactly what the test made, even when an assertion fails.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueIDMap;

/**
 * Scheduling period queues created and then updated in bulk through SPQueueDAO's
 * createSPQueuesWithLimitedFields and updateSPQueuesWithLimitedFields (the schema's
 * BP_BF_CREATEORUPDATESPQUEUES), in the database of wfm.properties: the created queues come back in
 * the ID map with the period's combined queue made beside them, a queue that an overlapping period
 * holds is not created, and an update changes the fields of the period's queue.
 */
public class SPQueueDAOLimitedFieldsTest
{
	private static final String P = "SPQLIMITEDTEST";

	@Test
	public void queuesOfAPeriodAreCreatedThenUpdated() throws Exception
	{
		// SP1 runs 2061-01-01 to 2061-02-01 and SP2 runs 2061-01-15 to 2061-03-01, so the two
		// overlap from mid-January.
		run("INSERT INTO SP (ID, SID, FROMDATE, TODATE) VALUES (?, 9207001, '2061-01-01', '2061-02-01'),"
			+ " (?, 9207002, '2061-01-15', '2061-03-01')", P + "-SP1", P + "-SP2");
		run("INSERT INTO QUEUE (ID, SID, MEDIAID) VALUES (?, 9207011, 'ID_PHONE'), (?, 9207012, 'ID_PHONE')", P + "-Q1", P + "-Q2");
		run("INSERT INTO SKILL (ID, SID) VALUES (?, 9207021)", P + "-SK");

		// q1 alone has a skill, so only its service level goal type is on.
		SPQueue q1 = queue(9207001, 9207011, 30, 9207021);
		SPQueue q2 = queue(9207001, 9207012, 10, 0);
		SPQueue overlapping = queue(9207002, 9207011, 10, 0);
		SPQueueDAO dao = new SPQueueDAO();
		try {
			SPQueueIDMap ids = dao.createSPQueuesWithLimitedFields(Arrays.asList(q1, q2, overlapping));
			// The map is asked by queue SID then period SID; QUEUEID IS NOT NULL leaves out the
			// combined queue, and ORDER BY QUEUEID puts Q1 before Q2.
			assertEquals(Arrays.asList(ids.getSPQueueID(new ID(9207011), new ID(9207001)).toString(), ids.getSPQueueID(new ID(9207012), new ID(9207001)).toString()),
				rows("SELECT SID FROM SPQUEUE WHERE SPID = '" + P + "-SP1' AND QUEUEID IS NOT NULL ORDER BY QUEUEID"));
			assertNull(ids.getSPQueueID(new ID(9207011), new ID(9207002)));

			q1.setPatience(45);
			// The update gets an empty skill list; the check below still expects q1's skill link.
			q1.setSkills(new ArrayList<ID>());
			dao.updateSPQueuesWithLimitedFields(Collections.singletonList(q1));
		} finally {
			dao.cleanUp();
		}

		// NULLS FIRST puts the combined queue, whose QUEUEID reads as "null", first. MEDIAID is
		// expected as the queue's ID_PHONE, not the -1 set on each SPQueue. Q1 is the only row
		// whose patience changed, to 45.
		assertEquals(Arrays.asList("null|ID_PHONE|0|0", P + "-Q1|ID_PHONE|1|45", P + "-Q2|ID_PHONE|0|10"),
			rows("SELECT QUEUEID, MEDIAID, SERVICELEVELGOALTYPE, PATIENCE FROM SPQUEUE WHERE SPID = '" + P + "-SP1' ORDER BY QUEUEID NULLS FIRST"));
		assertEquals(Collections.singletonList(P + "-SK|" + P + "-Q1"),
			rows("SELECT K.SKILLID, S.QUEUEID FROM SPQUEUESKILL K JOIN SPQUEUE S ON S.ID = K.SPQUEUEID WHERE S.SPID LIKE '" + P + "%'"));
		// SP2 gets no row at all, not even a combined queue.
		assertEquals(Collections.emptyList(), rows("SELECT ID FROM SPQUEUE WHERE SPID = '" + P + "-SP2'"));
	}

	@After
	public void deleteRows() throws Exception
	{
		// Rows that refer to others go first: skill links, then period queues, then the skills,
		// queues and periods they name.
		run("DELETE FROM SPQUEUESKILL WHERE SKILLID = ?", P + "-SK");
		run("DELETE FROM SPQUEUE WHERE SPID IN (?, ?)", P + "-SP1", P + "-SP2");
		run("DELETE FROM SKILL WHERE ID = ?", P + "-SK");
		run("DELETE FROM QUEUE WHERE ID IN (?, ?)", P + "-Q1", P + "-Q2");
		run("DELETE FROM SP WHERE ID IN (?, ?)", P + "-SP1", P + "-SP2");
	}

	/** The queue of the period with the patience (service level goal type 1 with a skill), phone medium. */
	private static SPQueue queue(int spSID, int queueSID, int patience, int skillSID)
	{
		SPQueue queue = new SPQueue();
		queue.setSpID(new ID(spSID));
		queue.setQueueID(new ID(queueSID));
		queue.setMediaID(new ID(-1));
		queue.setServiceLevelGoalType(skillSID != 0);
		queue.setPatience(patience);
		queue.setSlAnswerWaitingTime(20);
		queue.setSkills(skillSID != 0 ? Collections.singletonList(new ID(skillSID)) : new ArrayList<ID>());
		return queue;
	}

	private static List<String> rows(String sql) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoRowset rs = jdmo.createRowset(sql);
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// StringBuilder.append writes a null value as "null", which the expectations
					// rely on.
					row.append(i > 1 ? "|" : "").append(rs.getObject(i));
				}
				rows.add(row.toString());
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
			// Each ? mark is bound to params in order, with a fresh Jdmo for every statement.
			jdmo.executePCommand(sql, params);
		} finally {
			jdmo.cleanUp();
		}
	}
}
