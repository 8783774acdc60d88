/*
 * Checks against a live database, through Jdmo, that deleting two of three new queues also removes
 * their activity links, history rows and EDM rows, while the third queue keeps its own. Every
 * queue name starts with a per-run prefix, so the after-method can find and delete each row the
 * test made. The helpers open a fresh Jdmo for each statement and release it in a finally block.
 */
package com.obritix.ejb.bbm.workload.ejb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.workload.model.Queue;

/**
 * Queues deleted by QueueDAO.deleteQueues (the schema's BP_DeleteQueues) go with the rows that hang
 * off them; a queue not named stays with its rows.
 */
public class QueueDAODeleteTest
{
	/**
	 * The nanosecond timestamp keeps this run's names apart from rows left by another run, and the
	 * trailing space separates the prefix from the suffix.
	 */
	private static final String NAME = "QueueDAODeleteTest " + System.nanoTime() + " ";

	private static ID create(String name) throws Exception
	{
		Queue queue = new Queue();
		queue.setName(NAME + name);
		queue.setMediaStrID("ID_PHONE");
		queue.setOrganizationID(new ID(-3002));
		// Returns the ID that createQueue assigns to the new queue.
		return QueueDAO.createQueue(queue);
	}

	/**
	 * Reads the first column of each row as a string, in the order the rows arrive; cleanUp runs
	 * even when the query fails.
	 */
	private static List<String> names(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			List<String> names = new ArrayList<String>();
			JdmoRowset rs = jdmo.createRowset(sql);
			while (rs.next()) {
				names.add(rs.getString(1));
			}
			return names;
		} finally {
			jdmo.cleanUp();
		}
	}

	private static void execute(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executeCommand(sql);
		} finally {
			jdmo.cleanUp();
		}
	}

	@After
	public void removeRows() throws Exception
	{
		// Link, history and data source rows are removed first and queues last, so each delete
		// runs while the queue rows its subquery reads still exist.
		execute("DELETE FROM ACTIVITYQUEUE WHERE ID IN (-98101, -98102)");
		execute("DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID IN (SELECT ID FROM QUEUE WHERE NAME LIKE '" + NAME + "%')");
		execute("DELETE FROM EDMDATASOURCEEXT WHERE EXTERNALEDMIDENT IN (SELECT ID FROM QUEUE WHERE NAME LIKE '" + NAME + "%')");
		execute("DELETE FROM EDMDATASOURCE WHERE EDMID IN (SELECT ID FROM EDM WHERE NAME LIKE '" + NAME + "%')");
		execute("DELETE FROM EDM WHERE NAME LIKE '" + NAME + "%'");
		execute("DELETE FROM QUEUE WHERE NAME LIKE '" + NAME + "%'");
	}

	@Test
	public void twoQueuesAreDeletedWithTheirRowsAndTheThirdIsKept() throws Exception
	{
		ID a = create("A");
		ID b = create("B");
		ID c = create("C");
		// A and C get an activity link, and B and C a history row, so each deleted queue has one
		// kind of dependent row and C keeps both.
		execute("INSERT INTO ACTIVITYQUEUE (ID, ACTIVITYID, QUEUEID) VALUES (-98101, 1, " + a + "), (-98102, 1, " + c + ")");
		// The insert selects by SID but stores QUEUE.ID, so the IDs from create match SID while
		// history rows reference the ID column.
		execute("INSERT INTO QUEUEHISTORYTIMESERIES (QUEUEID, TIME) SELECT ID, LOCALTIMESTAMP FROM QUEUE WHERE SID IN (" + b + ", " + c + ")");
		// The three queues' ID values are captured as a quoted list before the delete, so history
		// rows can still be matched after their queue rows are gone.
		String guids = "'" + String.join("', '", names("SELECT ID FROM QUEUE WHERE NAME LIKE '" + NAME + "%'")) + "'";

		QueueDAO.deleteQueues(Arrays.asList(a, b));

		assertEquals(Collections.singletonList(NAME + "C"), names("SELECT NAME FROM QUEUE WHERE NAME LIKE '" + NAME + "%'"));
		assertEquals(Collections.singletonList("-98102"), names("SELECT CAST(ID AS TEXT) FROM ACTIVITYQUEUE WHERE ID IN (-98101, -98102)"));
		assertEquals(Collections.singletonList(NAME + "C"), names("SELECT Q.NAME FROM QUEUEHISTORYTIMESERIES H JOIN QUEUE Q ON Q.ID = H.QUEUEID"
			+ " WHERE Q.NAME LIKE '" + NAME + "%'"));
		// Of the history rows keyed by any of the three queues, only C's is left.
		assertEquals(1, names("SELECT QUEUEID FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID IN (" + guids + ")").size());
		assertEquals(Collections.singletonList(NAME + "C"), names("SELECT NAME FROM EDM WHERE NAME LIKE '" + NAME + "%'"));
	}
}
