package com.obritix.ejb.bbm.workload.ejb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.workload.model.Queue;

/**
 * The queue lists of QueueDAO on two organizations of the tree (B under A under Your Company): their
 * SQL Server queries (recursive CTEs without RECURSIVE, CROSS APPLY with TOP 1, STUFF(... FOR XML PATH),
 * top-level TOP n) run through the driver's dialect layer.
 */
public class QueueDAOPaginatedTest
{
	/**
	 * A per-run prefix keeps these queues apart from rows of other runs.
	 */
	private static final String NAME = "QueueDAOPaginatedTest " + System.nanoTime() + " ";

	private static final ID ORG_A = new ID(-98741);

	private static final ID ORG_B = new ID(-98742);

	private static void execute(String sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			jdmo.executeCommand(sql);
		} finally {
			jdmo.cleanUp();
		}
	}

	/** The names of the test's queues, without the prefix, sorted. */
	private static List<String> names(Collection<Queue> queues)
	{
		List<String> names = new ArrayList<String>();
		for (Queue queue : queues) {
			// Queues of the organizations that this run did not create are dropped.
			if (queue.getName().startsWith(NAME)) {
				names.add(queue.getName().substring(NAME.length()));
			}
		}
		// The names are sorted here, so the assertions check which queues come back and not the
		// order the DAO sorted them in.
		Collections.sort(names);
		return names;
	}

	@Before
	public void createRows() throws Exception
	{
		// B's parent is A, and A's parent is -3002; the hierarchy check below expects all three.
		execute("INSERT INTO ORGANIZATION (ID, NAME, PARENTID) VALUES (-98741, 'QueueDAOPaginatedTest A', -3002), (-98742, 'QueueDAOPaginatedTest B', -98741)");
		// A2 has QUEUETYPE 1 and the others 0, so a filter on type 1 picks A2 alone.
		execute("INSERT INTO QUEUE (NAME, MEDIAID, QUEUETYPE, ORGANIZATIONID) VALUES ('" + NAME + "A1', 'ID_PHONE', 0, -98741), ('" + NAME + "A2', 'ID_PHONE', 1, -98741)");
		// B1 and B2 are sub queues of A1
		execute("INSERT INTO QUEUE (NAME, MEDIAID, QUEUETYPE, ORGANIZATIONID, PARENTQUEUEID) SELECT '" + NAME + "' || V.N, 'ID_PHONE', 0, -98742, Q.ID"
			+ " FROM QUEUE Q, (VALUES ('B1'), ('B2')) V (N) WHERE Q.NAME = '" + NAME + "A1'");
		// A1 is in two data source groups, B1 in one
		execute("INSERT INTO DATASOURCEGROUP (ID, NAME) VALUES (-98751, 'Zeta'), (-98752, 'Alpha')");
		// Group rows reach each queue's SID by joining on the name; A1 in two groups is the
		// duplicate case.
		execute("INSERT INTO QUEUEGROUP (ID, DATASOURCEGROUPID, QUEUEID) SELECT V.ID, V.GROUPID, Q.SID"
			+ " FROM (VALUES (-98761, -98751, 'A1'), (-98762, -98752, 'A1'), (-98763, -98751, 'B1')) V (ID, GROUPID, QUEUENAME)"
			+ " JOIN QUEUE Q ON Q.NAME = '" + NAME + "' || V.QUEUENAME");
	}

	@After
	public void removeRows() throws Exception
	{
		// Rows go in the reverse order of creation: group links, groups, queues, then
		// organizations.
		execute("DELETE FROM QUEUEGROUP WHERE ID IN (-98761, -98762, -98763)");
		execute("DELETE FROM DATASOURCEGROUP WHERE ID IN (-98751, -98752)");
		execute("DELETE FROM QUEUE WHERE NAME LIKE '" + NAME + "%'");
		execute("DELETE FROM ORGANIZATION WHERE ID IN (-98741, -98742)");
	}

	@Test
	public void queueListsOfTheOrganizationTree() throws Exception
	{
		// up from B: the queues of B and of A, A1 once although it is in two groups
		assertEquals(Arrays.asList("A1", "A2", "B1", "B2"), names(QueueDAO.getPaginatedQueuesByRecursedOrgID(ORG_B, "NAME", "ascending", 1, 1000, false,
			null).getQueues()));
		// Looking up from A leaves out B's queues.
		assertEquals(Arrays.asList("A1", "A2"), names(QueueDAO.getPaginatedQueuesByRecursedOrgID(ORG_A, "DSG", "descending", 1, 1000, false,
			null).getQueues()));
		// down from A, of type 1 only
		assertEquals(Arrays.asList("A2"), names(QueueDAO.getPaginatedQueuesByRecursedOrgID(ORG_A, "NAME", "ascending", 1, 1000, true,
			Collections.singleton(new ID(1))).getQueues()));
		// the parent queue list names each queue once, with the names of its sub queues
		assertEquals(Arrays.asList("A1", "A2", "B1", "B2"), names(QueueDAO.getPaginatedParentQueuesByRecursedOrgID(ORG_A, "DSG", "ascending", 1, 1000,
			true, null).getQueues()));
		// The expected set holds A, its child B and its parent -3002.
		assertEquals(new HashSet<ID>(Arrays.asList(ORG_A, ORG_B, new ID(-3002))), new HashSet<ID>(QueueDAO.getOrganizationHierarchy(ORG_A, true)));
	}

	/**
	 * B2 is left out only by the limit of 2, so the queues must be ordered by name before the cut.
	 */
	@Test
	public void searchGivesTheFirstQueuesByName() throws Exception
	{
		// the normal queues are A1, B1 and B2; two are asked for
		assertEquals(Arrays.asList("A1", "B1"), names(QueueDAO.getQueuesByOrgIdsMediaTypeAndSearchString(NAME, new ID(-1), Arrays.asList(ORG_A, ORG_B), 0,
			new ID(0), 2)));
	}
}
