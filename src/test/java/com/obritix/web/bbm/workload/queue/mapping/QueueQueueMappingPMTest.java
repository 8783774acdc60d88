/*
 * Builds a QueueQueueMappingPM for queue 9 with a mocked workload manager, and checks that the
 * assign box's source list offers only queues not already mapped under 9. The manager returns 3
 * and 4 both as sub-queues and as the queues fetched by ID, while the search returns 1 to 4, so
 * the model must drop 3 and 4 from the search result. tearDown removes the home.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AdvancedAssignBoxPC;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManagerEJBHome;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.organization.OrganizationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class QueueQueueMappingPMTest {

	@After
	public void tearDown() throws Exception {
		homes().remove("obritix/workloadmanager");
	}

	/**
	 * Builds a queue named Q plus its ID with type 1; every queue here shares that type.
	 */
	private static Queue queue(int id) {
		Queue queue = new Queue();
		queue.setID(new ID(id));
		queue.setName("Q" + id);
		queue.setQueueType(1);
		return queue;
	}

	/**
	 * Queue 9 has the sub-queues 3 and 4; the fetched queues list the unmapped 1 and 2 first. Only
	 * 1 and 2 are offered as available, 3 and 4 are on the mapped side alone.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void mappedQueuesAreNotOfferedAsAvailable() throws Exception {
		WorkloadManager workloadManager = mock(WorkloadManager.class);
		when(workloadManager.getQueueByID(new ID(9))).thenReturn(queue(9));
		when(workloadManager.getSubQueues(anyCollection())).thenReturn(Arrays.asList(new ID(3), new ID(4)));
		// Any search arguments return all four queues, so the filtering has to come from the
		// model, not from the search.
		when(workloadManager.getQueuesByOrgIdTypeAndSearchString(any(), any(), any(), anyInt(), any(), anyInt()))
				.thenReturn(Arrays.asList(queue(1), queue(2), queue(3), queue(4)));
		when(workloadManager.getQueuesByIDs(anyCollection())).thenReturn(Arrays.asList(queue(3), queue(4)));
		WorkloadManagerEJBHome home = mock(WorkloadManagerEJBHome.class);
		when(home.create()).thenReturn(workloadManager);
		homes().put("obritix/workloadmanager", home);
		WebTestSupport web = new WebTestSupport("/queuequeue_mapping");
		// performActionOnID names the queue being mapped, 9, the ID getQueueByID is stubbed for.
		web.params.put("performActionOnID", "9");
		RequestContext context = web.context();
		// An organization is selected before the model is built.
		OrganizationUtil.setSelectedOrganizationID(context, "1");

		QueueQueueMappingPM model = QueueQueueMappingPM.getInstance(context);

		// The assign box is the container's first component, and its source list is the available
		// side.
		AdvancedAssignBoxPC box = (AdvancedAssignBoxPC) ((ContainerPC) model.getContainerPC()).getComponents().get(0);
		List<String> available = new ArrayList<String>();
		// IDs are collected in list order, so the assertion also fixes the order 1 then 2.
		for (MultiColumnNodeData data : box.getSrcListPC().getListModel())
			available.add(data.getID());
		assertEquals(Arrays.asList("1", "2"), available);
	}
}
