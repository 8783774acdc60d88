/*
 * Checks QueueGroupDAO.getLinkedGroupIDsForQueues, which fetches the queue/group link rows for the
 * given queues and builds a map from each queue ID to its group IDs. The DAO subclass returns
 * fixed rows whatever the where clause is, and the mocked Jdmo answers any in-clause request, so
 * only the grouping is tested, not the SQL.
 */
package com.obritix.ejb.bbm.queuegroup.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;

public class QueueGroupDAOTest
{
	private static QueueGroup link(int queue, int group)
	{
		QueueGroup qg = new QueueGroup();
		qg.setQueueID( new ID( queue ) );
		qg.setGroupID( new ID( group ) );
		return qg;
	}

	/** The queue/group link rows are gathered into one group list per queue. */
	@Test
	public void linkedGroupsAreGroupedPerQueue() throws Exception
	{
		Jdmo jdmo = mock( Jdmo.class );
		when( jdmo.createInClause( any( Collection.class ) ) ).thenReturn( "(1,2)" );
		QueueGroupDAO dao = new QueueGroupDAO( jdmo )
		{
			public Collection getObjects(String where)
			{
				return Arrays.asList( link( 1, 10 ), link( 2, 20 ), link( 1, 11 ) );
			}
		};

		HashMap map = dao.getLinkedGroupIDsForQueues( Arrays.asList( new ID( 1 ), new ID( 2 ) ) );

		assertEquals( 2, map.size() );
		// Groups keep the order of their rows: 10 before 11 for queue 1.
		assertEquals( Arrays.asList( new ID( 10 ), new ID( 11 ) ), map.get( new ID( 1 ) ) );
		assertEquals( Arrays.asList( new ID( 20 ) ), map.get( new ID( 2 ) ) );
		// A null queue list gives an empty map rather than an error.
		assertEquals( 0, dao.getLinkedGroupIDsForQueues( null ).size() );
	}
}
