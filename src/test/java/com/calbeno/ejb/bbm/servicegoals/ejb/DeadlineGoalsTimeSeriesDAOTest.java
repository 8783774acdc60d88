/*
 * Runs the deadline goals DAO's save against a mocked Jdmo and captures the inserted items through
 * an overridden createObjects, so no database is touched.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.calbeno.ejb.bbm.servicegoals.model.DeadlineGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItemFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DeadlineGoalsTimeSeriesDAOTest {

	/**
	 * Saving a queue's goal series replaces it: the queue's stored rows are deleted first, then each
	 * item is inserted stamped with the queue and the saving user.
	 */
	@Test
	public void saveDeletesQueueSeriesThenInsertsStampedItems() throws Exception {
		final Jdmo dmo = mock(Jdmo.class);
		// The DAO takes the IN list of its delete from createInClause, so the stub's "(7)" appears
		// verbatim in the expected command.
		when(dmo.createInClause(anyCollection())).thenReturn("(7)");
		final List<DeadlineGoalsTimeSeriesDataItem> inserted = new ArrayList<DeadlineGoalsTimeSeriesDataItem>();
		DeadlineGoalsTimeSeriesDAO dao = new DeadlineGoalsTimeSeriesDAO() {
			{
				// The instance initializer sets the inherited m_dmo, so the DAO sends its SQL to
				// the mock.
				m_dmo = dmo;
			}

			@Override
			public Collection<ID> createObjects(Collection<DeadlineGoalsTimeSeriesDataItem> items) {
				// Records the items handed over for insertion and returns no IDs.
				inserted.addAll(items);
				return Collections.emptyList();
			}
		};
		SPQueue queue = new SPQueue();
		// Field 0 of SPQueue holds its ID, 7 here, which the save stamps on each item.
		queue.setFieldValue(0, new ID(7));
		DeadlineGoalsTimeSeriesDataItem item = new DeadlineGoalsTimeSeriesDataItem(new Date(0L), 80.0, 20.0);

		dao.saveServiceGoalsTimeSeries(Collections.singletonList(item), queue, "planner");

		// The expected command is built from the DAO's own field info, so it follows the table and
		// column names the DAO maps to.
		verify(dmo).executeCommand("DELETE " + dao.getDaoFieldInfo().getTableName() + " WHERE "
				+ dao.getDaoFieldInfo().getFieldName(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SPQUEUEID)
				+ " IN (7)");
		assertEquals(1, inserted.size());
		assertEquals(new ID(7), item.getFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SPQUEUEID));
		assertEquals("planner", item.getFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_CREATEDBY));
		assertEquals(80.0, item.getValue(), 0.0);
	}
}
